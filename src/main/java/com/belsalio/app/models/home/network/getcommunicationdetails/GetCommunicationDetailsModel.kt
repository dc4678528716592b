/*
 * Gson maps the response envelope, which wraps a list of contact entries with a message and a
 * boolean status flag.
 */
package com.belsalio.app.models.home.network.getcommunicationdetails

import com.google.gson.annotations.SerializedName

data class GetCommunicationDetailsModel(
    @SerializedName("data")
    val `data`: ArrayList<GetCommunicationDetailsData>,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Boolean
)
