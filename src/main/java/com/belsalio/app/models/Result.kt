/*
 * Gson model of the payment payload: cart amount, currency, description and id, customer details,
 * redirect and callback URLs, and transaction reference and type, with the amount kept as a
 * String.
 */
package com.belsalio.app.models

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("cart_amount")
    val cart_amount: String,
    @SerializedName("cart_currency")
    val cart_currency: String,
    @SerializedName("cart_description")
    val cart_description: String,
    @SerializedName("cart_id")
    val cart_id: String,
    @SerializedName("customer_details")
    val customer_details: CustomerDetails,
    @SerializedName("redirect_url")
    val redirect_url: String,
    @SerializedName("return")
    val `return`: String,
    @SerializedName("serviceId")
    val serviceId: Int,
    @SerializedName("trace")
    val trace: String,
    @SerializedName("tran_ref")
    val tran_ref: String,
    @SerializedName("tran_type")
    val tran_type: String
)
