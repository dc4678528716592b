/*
 * Holds one tracking record that Gson builds from JSON, with each property bound to its JSON key
 * by @SerializedName so that snake_case keys such as group_adults map to camelCase properties.
 */
package com.belsalio.app.models.home.network.addtracking

import com.google.gson.annotations.SerializedName

/**
 * The Int and Boolean properties take JSON numbers and booleans, while the Any-typed ones keep
 * whatever JSON value arrives. Gson fills properties by reflection, so the false default on
 * supplierWebViewEnabled applies only when the object is built in Kotlin code.
 */
data class AddTrackingData(
    @SerializedName("appbookingurl")
    val appbookingurl: String,
    @SerializedName("bookingurl")
    val bookingurl: String,
    @SerializedName("checkin")
    val checkin: String,
    @SerializedName("checkout")
    val checkout: String,
    @SerializedName("errormessage")
    val errormessage: Any,
    @SerializedName("group_adults")
    val groupAdults: Int,
    @SerializedName("group_children")
    val groupChildren: Int,
    @SerializedName("member_email")
    val memberEmail: Any,
    @SerializedName("memberid")
    val memberid: Int,
    @SerializedName("mobilebookingarabicurl")
    val mobilebookingarabicurl: String,
    @SerializedName("mobilebookingurl")
    val mobilebookingurl: String,
    @SerializedName("no_rooms")
    val noRooms: Int,
    @SerializedName("requesttype")
    val requesttype: String,
    @SerializedName("sb_travel_purpose")
    val sbTravelPurpose: Boolean,
    @SerializedName("search_url")
    val searchUrl: Any,
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("supplierid")
    val supplierid: Int,
    @SerializedName("trackingid")
    val trackingid: Int,
    @SerializedName("trackingtype")
    val trackingtype: String,
    @SerializedName("supplier_web_view_enabled")
    val supplierWebViewEnabled: Boolean? = false
)
