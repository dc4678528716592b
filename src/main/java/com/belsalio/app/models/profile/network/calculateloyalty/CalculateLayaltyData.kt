/*
 * Maps one linked loyalty membership entry from its snake_case JSON keys, carrying codes, ids, the
 * names of both memberships and two mile counts.
 */
package com.belsalio.app.models.profile.network.calculateloyalty

import com.google.gson.annotations.SerializedName

/**
 * The image URL is the only property with a default, so Kotlin callers may leave it out when
 * building an instance.
 */
data class CalculateLayaltyData(
    @SerializedName("linked_loyalti_code")
    val linkedLoyaltiCode: String,
    @SerializedName("linked_loyalti_id")
    val linkedLoyaltiId: Int,
    @SerializedName("linked_loyalti_image_url")
    val linkedLoyaltiImageUrl: String = "",
    @SerializedName("linked_loyalti_name")
    val linkedLoyaltiName: String,
    @SerializedName("linked_member_id")
    val linkedMemberId: Int,
    @SerializedName("miles_equal_to_redeem")
    val milesEqualToRedeem: Int,
    @SerializedName("miles_to_redeem")
    val milesToRedeem: Int,
    @SerializedName("other_membership_code")
    val otherMembershipCode: String,
    @SerializedName("other_membership_name")
    val otherMembershipName: String
)
