/*
 * Describes one partner in a category listing: its identifier, name, discount, logo and offer
 * city, mapped from JSON keys by Gson.
 */
package com.belsalio.app.models.home.network.getall

import com.google.gson.annotations.SerializedName

data class GetAllCatPartnerData(
    @SerializedName("partner_detail_id")
    val partner_detail_id: Int,
    @SerializedName("partner_name")
    val partner_name: String,
    @SerializedName("partner_detail_discount")
    val partner_detail_discount: Double,
    @SerializedName("partner_logo")
    val partner_logo: String,
    @SerializedName("partner_detail_offer_city")
    val partner_detail_offer_city: String
)
