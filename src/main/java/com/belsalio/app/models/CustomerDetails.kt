/*
 * Gson-mapped customer block nested in a payment Result; email, name and phone are Strings, while
 * the others are Any so Gson stores whatever JSON type arrives.
 */
package com.belsalio.app.models

import com.google.gson.annotations.SerializedName

data class CustomerDetails(
    @SerializedName("city")
    val city: Any,
    @SerializedName("country")
    val country: Any,
    @SerializedName("email")
    val email: String,
    @SerializedName("ip")
    val ip: Any,
    @SerializedName("name")
    val name: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("state")
    val state: Any,
    @SerializedName("street1")
    val street1: Any
)
