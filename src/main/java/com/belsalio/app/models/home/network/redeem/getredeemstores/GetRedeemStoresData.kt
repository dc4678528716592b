/*
 * One redeem store entry, read by Gson from snake_case JSON keys.
 */
package com.belsalio.app.models.home.network.redeem.getredeemstores

import com.google.gson.annotations.SerializedName

/**
 * Only the store id is numeric; the code, currency, image and name all stay strings.
 */
data class GetRedeemStoresData(
    @SerializedName("redeem_currency")
    val redeemCurrency: String,
    @SerializedName("redeem_store_code")
    val redeemStoreCode: String,
    @SerializedName("redeem_store_id")
    val redeemStoreId: Int,
    @SerializedName("redeem_store_image")
    val redeemStoreImage: String,
    @SerializedName("redeem_store_name")
    val redeemStoreName: String
)
