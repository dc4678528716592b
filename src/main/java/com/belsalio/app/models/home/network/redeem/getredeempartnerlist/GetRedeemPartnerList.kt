/*
 * Holds one redeem-partner record as Gson maps it to and from JSON, with each property bound to a
 * fixed JSON key by its SerializedName annotation. The class has no logic of its own, so it only
 * stores what Gson reads or writes.
 */
package com.belsalio.app.models.home.network.redeem.getredeempartnerlist

import com.google.gson.annotations.SerializedName

/**
 * Gson matches JSON keys only by the annotation strings, so a Kotlin property can be renamed
 * freely, but changing a string such as "membership_parnter_name" or "cardlocationCode_label_name"
 * breaks the mapping for that field. Values that look numeric, such as membership_total_miles,
 * pending_miles and membership_progressbar_value, are typed String, so callers must parse them
 * before doing arithmetic. The four Boolean fields expect JSON true or false. As a data class, its
 * equals, hashCode and copy cover every field in the constructor.
 */
data class GetRedeemPartnerList(
    @SerializedName("auth_token")
    val authToken: String,
    @SerializedName("cardlocation_brand_code")
    val cardlocationBrandCode: String,
    @SerializedName("cardlocation_large_image")
    val cardlocationLargeimage: String,
    @SerializedName("cardlocation_brand_id")
    val cardlocationBrandId: String,
    @SerializedName("cardlocationCode_external_link")
    val cardlocationCodeExternalLink: String,
    @SerializedName("cardlocationCode_is_amend_token")
    val cardlocationCodeIsAmendToken: Boolean,
    @SerializedName("cardlocationCode_is_external_link")
    val cardlocationCodeIsExternalLink: Boolean,
    @SerializedName("cardlocationCode_is_link_home")
    val cardlocationCodeIsLinkHome: Boolean,
    @SerializedName("cardlocationCode_label_name")
    val cardlocationCodeLabelName: String,
    @SerializedName("cardlocation_is_brand")
    val cardlocationIsBrand: Boolean,
    @SerializedName("combined_total_miles")
    val combinedTotalMiles: String,
    @SerializedName("membership_booking_url")
    val membershipBookingUrl: String,
    @SerializedName("membership_brand_id")
    val membershipBrandId: String,
    @SerializedName("membership_class_name")
    val membershipClassName: String,
    @SerializedName("membership_code")
    val membershipCode: String,
    @SerializedName("membership_conversation_code")
    val membershipConversationCode: String,
    @SerializedName("membership_currency_code")
    val membershipCurrencyCode: String,
    @SerializedName("membership_header")
    val membershipHeader: String,
    @SerializedName("membership_id")
    val membershipId: String,
    @SerializedName("membership_member_id")
    val membershipMemberId: String,
    @SerializedName("membership_othermembership_code")
    val membershipOthermembershipCode: String,
    @SerializedName("membership_parnter_image_url")
    val membershipParnterImageUrl: String,
    @SerializedName("membership_parnter_name")
    val membershipParnterName: String,
    @SerializedName("membership_progressbar_color")
    val membershipProgressbarColor: String,
    @SerializedName("membership_progressbar_value")
    val membershipProgressbarValue: String,
    @SerializedName("membership_redeem_type")
    val membershipRedeemType: String,
    @SerializedName("membership_template_name")
    val membershipTemplateName: String,
    @SerializedName("membership_terms")
    val membershipTerms: String,
    @SerializedName("membership_total_miles")
    val membershipTotalMiles: String,
    @SerializedName("membership_transfer_value")
    val membershipTransferValue: String,
    @SerializedName("membership_transfer_value_type")
    val membershipTransferValueType: String,
    @SerializedName("pending_miles")
    val pendingMiles: String
)
