/*
 * Gson maps one contact entry, pairing a module name with a number; both fields default to empty
 * strings.
 */
package com.belsalio.app.models.home.network.getcommunicationdetails

import com.google.gson.annotations.SerializedName

data class GetCommunicationDetailsData(
    @SerializedName("Contact_Module")
    val contactModule: String = "",
    @SerializedName("Contact_Number")
    val contactNumber: String = ""
)
