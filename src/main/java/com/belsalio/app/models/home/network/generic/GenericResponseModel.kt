/*
 * Holds a JSON reply's message text and success flag, filled by Gson.
 */
package com.belsalio.app.models.home.network.generic

import com.google.gson.annotations.SerializedName

data class GenericResponseModel(@SerializedName("message") val message: String, @SerializedName("status") val status: Boolean)
