/*
 * Holds one coupon entry parsed by Gson, with each property bound to its snake_case JSON key
 * through @SerializedName. Brand and coupon text fields come in paired Arabic and English
 * variants.
 */
package com.belsalio.app.models.home.network.getcoupans

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use; a key absent from the JSON then keeps its default. Absent integers read -1, absent flags
 * read false and absent strings read null, so callers can treat -1 as an unset discount or id.
 * Only the two brand names and the coupon id are var and can be reassigned after parsing.
 */
data class GetCoupansData(
    @SerializedName("inf_brand_image_ar")
    val infBrandImageAr: String? = null,
    @SerializedName("inf_brand_image_en")
    val infBrandImageEn: String? = null,
    @SerializedName("inf_brand_large_image")
    val infBrandLargeImage: String? = null,
    @SerializedName("inf_brand_name_ar")
    var infBrandNameAr: String? = null,
    @SerializedName("inf_brand_name_en")
    var infBrandNameEn: String? = null,
    @SerializedName("inf_coupon_code_ar")
    val infCouponCodeAr: String? = null,
    @SerializedName("inf_coupon_code_en")
    val infCouponCodeEn: String? = null,
    @SerializedName("inf_coupon_discount")
    val infCouponDiscount: Int = -1,
    @SerializedName("inf_coupon_end_date")
    val infCouponEndDate: String? = null,
    @SerializedName("inf_coupon_id")
    var infCouponId: Int = -1,
    @SerializedName("inf_coupon_is_resturant")
    val infCouponIsResturant: Boolean? = false,
    @SerializedName("inf_coupon_offer_detail_id")
    val infCouponOfferDetailId: String? = null,
    @SerializedName("inf_coupon_resturant_code")
    val infCouponResturantCode: String? = null,
    @SerializedName("inf_coupon_resturant_offer")
    val infCouponResturantOffer: String? = null,
    @SerializedName("inf_coupon_url_ar")
    val infCouponUrlAr: String? = null,
    @SerializedName("inf_coupon_url_en")
    val infCouponUrlEn: String? = null,
    @SerializedName("inf_coupon_coverage_video")
    val infCouponCoverageVideo: String? = null,
    @SerializedName("inf_influancer_display_discount")
    val infInfluancerDisplayDiscount: String? = null,
    @SerializedName("inf_coupon_is_website_offer")
    val infCouponIsWebsiteOffer: Boolean? = false,
    @SerializedName("inf_coupon_show_coverage_video")
    val infCouponShowCoverageVideo: Boolean? = false,
    @SerializedName("inf_web_view_enabled")
    val infWebViewEnabled: Boolean? = false
)
