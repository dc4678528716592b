/*
 * Describes one linked loyalty entry decoded from JSON by Gson; each SerializedName ties a Kotlin
 * property to its snake_case key, so renaming a property leaves the mapping intact.
 */
package com.belsalio.app.models.profile.network.layalty

import com.google.gson.annotations.SerializedName

/**
 * Every field is a String, including the miles counts and ids, so callers must parse
 * miles_to_redeem and miles_equal_to_redeem before doing arithmetic.
 */
data class GetLinkedLayaltyData(
    @SerializedName("linked_loyalti_code")
    val linkedLoyaltiCode: String,
    @SerializedName("linked_loyalti_id")
    val linkedLoyaltiId: String,
    @SerializedName("linked_loyalti_image_url")
    val linkedLoyaltiImageUrl: String,
    @SerializedName("linked_loyalti_name")
    val linkedLoyaltiName: String,
    @SerializedName("linked_member_id")
    val linkedMemberId: String,
    @SerializedName("miles_equal_to_redeem")
    val milesEqualToRedeem: String,
    @SerializedName("miles_to_redeem")
    val milesToRedeem: String,
    @SerializedName("other_membership_code")
    val otherMembershipCode: String,
    @SerializedName("other_membership_name")
    val otherMembershipName: String
)
