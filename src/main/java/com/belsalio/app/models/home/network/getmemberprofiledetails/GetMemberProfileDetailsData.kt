/*
 * Holds one member's profile as parsed from JSON, with Gson matching each key named in a
 * SerializedName annotation to the property below it, so a Kotlin property can be renamed freely
 * but the annotation string must keep matching the server's key.
 */
package com.belsalio.app.models.home.network.getmemberprofiledetails

import com.google.gson.annotations.SerializedName

/**
 * Miles, savings, popup counts and coordinates arrive as strings and are kept as text, so any
 * caller doing arithmetic must convert them itself. Gson fills the fields reflectively, which
 * skips Kotlin's non-null checks: a key absent from the JSON leaves its String property null and
 * its Boolean flag false. Equality and copy come from the data class and cover all the properties.
 */
data class GetMemberProfileDetailsData(
    @SerializedName("combined_total_miles")
    val combinedTotalMiles: String,
    @SerializedName("currentcity")
    val currentcity: String,
    @SerializedName("currentcountry")
    val currentcountry: String,
    @SerializedName("currentcurrency")
    val currentcurrency: String,
    @SerializedName("currentlanguage")
    val currentlanguage: String,
    @SerializedName("is_member_mobile_missing")
    val isMemberMobileMissing: Boolean,
    @SerializedName("is_member_name_missing")
    val isMemberNameMissing: Boolean,
    @SerializedName("member_class")
    val memberClass: String,
    @SerializedName("member_current_latitude")
    val memberCurrentLatitude: String,
    @SerializedName("member_current_longitude")
    val memberCurrentLongitude: String,
    @SerializedName("member_dob")
    val memberDob: String,
    @SerializedName("member_email")
    val memberEmail: String,
    @SerializedName("member_gender")
    val memberGender: String,
    @SerializedName("member_id")
    val memberId: String,
    @SerializedName("member_membership_image")
    val memberMembershipImage: String,
    @SerializedName("member_miles")
    val memberMiles: String,
    @SerializedName("member_mobile")
    val memberMobile: String,
    @SerializedName("member_notifications")
    val memberNotifications: String,
    @SerializedName("member_othermembership_card")
    val memberOthermembershipCard: String,
    @SerializedName("member_othermembership_type")
    val memberOthermembershipType: String,
    @SerializedName("member_profile_image")
    val memberProfileImage: String,
    @SerializedName("member_reg_type")
    val memberRegType: String,
    @SerializedName("member_security_key")
    val memberSecurityKey: String,
    @SerializedName("member_total_saving")
    val memberTotalSaving: String,
    @SerializedName("membername")
    val membername: String,
    @SerializedName("members_first_popup")
    val membersFirstPopup: String,
    @SerializedName("members_rest_popup")
    val membersRestPopup: String,
    @SerializedName("members_total_popup")
    val membersTotalPopup: String,
    @SerializedName("pending_miles")
    val pendingMiles: String,
    @SerializedName("used_miles")
    val usedMiles: String
)
