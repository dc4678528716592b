/*
 * Holds one dining partner record as it arrives in JSON, with partner details, offer dates and
 * limits, location, referral values and display switches. Each property is tied to its JSON key by
 * Gson's @SerializedName, so the Kotlin name can differ from the key: "partner_resturant_contact"
 * fills partnerRestaurantContact, and "partner_pdf_link" fills partnerPDFLink. The class has no
 * logic of its own. Being a data class, its generated equals, hashCode, copy and toString cover
 * every constructor property.
 */
package com.belsalio.app.models.home.network.dinning.getdinning

import com.google.gson.annotations.SerializedName

/**
 * Almost all values are typed String, including ones that look numeric such as
 * partnerDetailOfferLatitude, partnerDetailOfferLongitude, partnerDistanceMeters, partnerRating
 * and partnerDetailDiscount, so callers must parse them and handle text that does not parse. Only
 * the four partner_detail_show flags are plain Boolean, and partnerDistance is the only nullable
 * String. Four Boolean? properties default to false: enableWebPartnerVideoLink, enableWebRefUrl,
 * supplierWebViewEnabled and enableWebPartnerPDFLink. Three of them sit beside a link field,
 * namely partnerVideoLink, rEFURL and partnerPDFLink. Most properties have no default, so the
 * class has no no-argument constructor. Gson then fills fields by reflection instead of calling
 * the constructor. As a result, a key missing from the JSON can leave a field null even where
 * Kotlin declares it non-null or gives it a default.
 */
data class GetDinningData(
    @SerializedName("DEFAULTPARTNER")
    val dEFAULTPARTNER: String,
    @SerializedName("DEFAULTPARTNERCODE")
    val dEFAULTPARTNERCODE: String,
    @SerializedName("DEFAULTPARTNERLOGO")
    val dEFAULTPARTNERLOGO: String,
    @SerializedName("memberreferralid")
    val memberreferralid: String,
    @SerializedName("memberregdate")
    val memberregdate: String,
    @SerializedName("OFFERKEY")
    val oFFERKEY: String,
    @SerializedName("OFFERVALUE")
    val oFFERVALUE: String,
    @SerializedName("offer_end_date")
    val offerEndDate: String,
    @SerializedName("offer_push_notification")
    val offerPushNotification: String,
    @SerializedName("offer_push_subject")
    val offerPushSubject: String,
    @SerializedName("offer_start_date")
    val offerStartDate: String,
    @SerializedName("PARTNERLOGO")
    val pARTNERLOGO: String,
    @SerializedName("partner_contact_number")
    val partnerContactNumber: String,
    @SerializedName("partner_resturant_contact")
    val partnerRestaurantContact: String,
    @SerializedName("partner_contact_person")
    val partnerContactPerson: String,
    @SerializedName("partner_contact_position")
    val partnerContactPosition: String,
    @SerializedName("partner_detail_active_hours_after_reg")
    val partnerDetailActiveHoursAfterReg: String,
    @SerializedName("partner_detail_addon_repeat")
    val partnerDetailAddonRepeat: String,
    @SerializedName("partner_detail_discount")
    val partnerDetailDiscount: String,
    @SerializedName("partner_detail_discount_Org")
    val partnerDetailDiscountOrg: String,
    @SerializedName("partner_detail_id")
    val partnerDetailId: String,
    @SerializedName("partner_detail_location")
    val partnerDetailLocation: String,
    @SerializedName("partner_detail_max_each_month")
    val partnerDetailMaxEachMonth: String,
    @SerializedName("partner_detail_member_id")
    val partnerDetailMemberId: String,
    @SerializedName("partner_detail_name")
    val partnerDetailName: String,
    @SerializedName("partner_detail_offer_city")
    val partnerDetailOfferCity: String,
    @SerializedName("partner_detail_offer_latitude")
    val partnerDetailOfferLatitude: String,
    @SerializedName("partner_detail_offer_longitude")
    val partnerDetailOfferLongitude: String,
    @SerializedName("partner_detail_offer_member_image")
    val partnerDetailOfferMemberImage: String,
    @SerializedName("partner_detail_offer_member_name")
    val partnerDetailOfferMemberName: String,
    @SerializedName("partner_detail_offer_repeat")
    val partnerDetailOfferRepeat: String,
    @SerializedName("partner_detail_offer_repeat_total")
    val partnerDetailOfferRepeatTotal: String,
    @SerializedName("partner_detail_partner_id")
    val partnerDetailPartnerId: String,
    @SerializedName("partner_detail_sharing_text")
    val partnerDetailSharingText: String,
    @SerializedName("partner_detail_showaddon")
    val partnerDetailShowaddon: Boolean,
    @SerializedName("partner_detail_showairline")
    val partnerDetailShowairline: Boolean,
    @SerializedName("partner_detail_showdiscount")
    val partnerDetailShowdiscount: Boolean,
    @SerializedName("partner_detail_showwallet")
    val partnerDetailShowwallet: Boolean,
    @SerializedName("partner_detail_supplier_id")
    val partnerDetailSupplierId: String,
    @SerializedName("partner_detail_type")
    val partnerDetailType: String,
    @SerializedName("partner_distance")
    val partnerDistance: String?,
    @SerializedName("partner_distance_meters")
    val partnerDistanceMeters: String,
    @SerializedName("partner_distance_type")
    val partnerDistanceType: String,
    @SerializedName("partner_pin")
    val partnerPin: String,
    @SerializedName("partner_rating")
    val partnerRating: String,
    @SerializedName("partner_shop_image")
    val partnerShopImage: String,
    @SerializedName("partner_video_link")
    val partnerVideoLink: String,
    @SerializedName("enable_web_partner_video_link")
    val enableWebPartnerVideoLink: Boolean? = false,
    @SerializedName("partnermeberlinkid")
    val partnermeberlinkid: String,
    @SerializedName("partnersameofferminexculdedays")
    val partnersameofferminexculdedays: String,
    @SerializedName("partnersameoffervaliddays")
    val partnersameoffervaliddays: String,
    @SerializedName("REFIMAGE")
    val rEFIMAGE: String,
    @SerializedName("REFKEY")
    val rEFKEY: String,
    @SerializedName("REFURL")
    val rEFURL: String,
    @SerializedName("enable_web_REFURL")
    val enableWebRefUrl: Boolean? = false,
    @SerializedName("REFVALUE")
    val rEFVALUE: String,
    @SerializedName("supplier_web_view_enabled")
    val supplierWebViewEnabled: Boolean? = false,
    @SerializedName("partner_pdf_link")
    val partnerPDFLink: String,
    @SerializedName("enable_web_partner_pdf_link")
    val enableWebPartnerPDFLink: Boolean? = false
)
