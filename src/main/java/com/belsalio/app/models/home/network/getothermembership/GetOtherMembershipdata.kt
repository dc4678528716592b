/*
 * Holds one other-membership record that Gson fills from JSON. Each property is bound to its JSON
 * key by @SerializedName, not by its Kotlin name. The class has no logic of its own and only
 * carries values.
 */
package com.belsalio.app.models.home.network.getothermembership

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson uses
 * that constructor before it sets fields, so keys missing from the payload keep an empty string or
 * false. Values such as othermembershipNumberLength and othmembshipminmilesreq are typed String,
 * so any numeric use must convert them and handle the empty default.
 */
data class GetOtherMembershipdata(
    @SerializedName("othermembership_card_image")
    val othermembershipCardImage: String = "",
    @SerializedName("othermembership_is_fixed_number")
    val othermembershipIsFixedNumber: Boolean = false,
    @SerializedName("othermembership_logo")
    val othermembershipLogo: String = "",
    @SerializedName("othermembership_number_length")
    val othermembershipNumberLength: String = "",
    @SerializedName("othermembershipcode")
    val othermembershipcode: String = "",
    @SerializedName("othermembershipcsv")
    val othermembershipcsv: String = "",
    @SerializedName("othermembershipispromotion")
    val othermembershipispromotion: Boolean = false,
    @SerializedName("othermembershipname")
    val othermembershipname: String = "",
    @SerializedName("othermembershipupdateto")
    val othermembershipupdateto: String = "",
    @SerializedName("othmembshipcodelabelar")
    val othmembshipcodelabelar: String = "",
    @SerializedName("othmembshipcodelabelen")
    val othmembshipcodelabelen: String = "",
    @SerializedName("othmembshipislinked")
    val othmembshipislinked: Boolean = false,
    @SerializedName("othmembshiplinkcode")
    val othmembshiplinkcode: String = "",
    @SerializedName("othmembshiplinklabelar")
    val othmembshiplinklabelar: String = "",
    @SerializedName("othmembshiplinklabelen")
    val othmembshiplinklabelen: String = "",
    @SerializedName("othmembshiplinkname")
    val othmembshiplinkname: String = "",
    @SerializedName("othmembshipminmilesreq")
    val othmembshipminmilesreq: String = "",
    @SerializedName("othmembshipreferralid")
    val othmembshipreferralid: String = "",
    @SerializedName("othmembshiptype")
    val othmembshiptype: String = "",
    @SerializedName("othmembshiptypelogo")
    val othmembshiptypelogo: String = ""
)
