/*
 * Holds one supplier record decoded from JSON by Gson, with each property bound to a snake_case
 * key through its SerializedName annotation, so renaming a property leaves the JSON mapping
 * unchanged. Properties typed Any take whatever JSON value arrives; Gson turns JSON numbers there
 * into Double.
 */
package com.belsalio.app.models.home.network.suppliers

import com.google.gson.annotations.SerializedName

/**
 * No no-arg constructor exists, so Gson builds instances without running this constructor: the
 * false default on supplierWebViewEnable is never applied, and a missing key leaves null even in
 * properties declared non-null, such as supplierName or supplierWebLogo.
 */
data class GetSuppliersData(

    @SerializedName("supplier_adv_name")
    val supplierAdvName: Any,

    @SerializedName("supplier_adv_url")
    val supplierAdvUrl: Any,

    @SerializedName("supplier_button_text")
    val supplierButtonText: String,

    @SerializedName("supplier_category_id")
    val supplierCategoryId: Int,

    @SerializedName("supplier_category_name")
    val supplierCategoryName: String,

    @SerializedName("supplier_client_mobile_booking_url")
    val supplierClientMobileBookingUrl: String,

    @SerializedName("supplier_client_url")
    val supplierClientUrl: String,

    @SerializedName("supplier_client_web_booking_url")
    val supplierClientWebBookingUrl: String,

    @SerializedName("supplier_code")
    val supplierCode: String,

    @SerializedName("supplier_disc_pct")
    val supplierDiscPct: Any,

    @SerializedName("supplier_has_label")
    val supplierHasLabel: Boolean,

    @SerializedName("supplier_id")
    val supplierId: Int,

    @SerializedName("supplier_image_type")
    val supplierImageType: String,

    @SerializedName("supplier_mobile_booking_url")
    val supplierMobileBookingUrl: String,

    @SerializedName("supplier_mobile_logo")
    val supplierMobileLogo: String,

    @SerializedName("supplier_name")
    val supplierName: String,

    @SerializedName("supplier_web_view_enabled")
    val supplierWebViewEnable: Boolean? = false,

    @SerializedName("supplier_offer_status")
    val supplierOfferStatus: Boolean,

    @SerializedName("supplier_order")
    val supplierOrder: Int,

    @SerializedName("supplier_rating")
    val supplierRating: Int,

    @SerializedName("supplier_web_booking_url")
    val supplierWebBookingUrl: String,

    @SerializedName("supplier_web_logo")
    val supplierWebLogo: String
)
