/*
 * Holds one entry of a gift-discount calculation reply as Gson reads it from JSON. Each
 * SerializedName fixes the exact JSON key, so the Kotlin properties can be renamed freely, but the
 * annotation strings must match the server's keys as written.
 */
package com.belsalio.app.models.home.network.redeem.calculategiftdiscount

import com.google.gson.annotations.SerializedName

/**
 * Amounts and miles arrive as strings and must be parsed before any arithmetic. The Any-typed
 * fields hold whatever Gson's Object adapter builds from the JSON value, such as a String, Double,
 * Boolean, list, map or null.
 */
data class CalculateGiftDiscountData(
    @SerializedName("Redeem_Amount")
    val redeemAmount: String,
    @SerializedName("Redeem_Approved_Amount")
    val redeemApprovedAmount: String,
    @SerializedName("Redeem_Brand_Code")
    val redeemBrandCode: String,
    @SerializedName("Redeem_Code")
    val redeemCode: Any,
    @SerializedName("Redeem_Code_URL")
    val redeemCodeURL: Any,
    @SerializedName("Redeem_Country_Code")
    val redeemCountryCode: String,
    @SerializedName("Redeem_Currency")
    val redeemCurrency: String,
    @SerializedName("Redeem_Header")
    val redeemHeader: String,
    @SerializedName("Redeem_Memeber_ID")
    val redeemMemeberID: String,
    @SerializedName("Redeem_Reference")
    val redeemReference: Any,
    @SerializedName("RedeemServerMessage")
    val redeemServerMessage: Any,
    @SerializedName("RedeemStatus")
    val redeemStatus: Boolean,
    @SerializedName("Redeem_Total_Miles")
    val redeemTotalMiles: String,
    @SerializedName("Redeem_Use_Miles")
    val redeemUseMiles: String
)
