/*
 * Holds one other-membership record as Gson reads it from JSON. Each property is bound to its
 * exact JSON key through @SerializedName, so the Kotlin names can differ from the names on the
 * wire.
 */
package com.belsalio.app.models.home.network.getothermembershipdetails

import com.google.gson.annotations.SerializedName

/**
 * Only othermembershipCard has a default, so Kotlin code building this must pass every other
 * field; othermembershipMemberID is read as a number while the other values are strings.
 */
data class GetOtherMemberShipDetailsData(
    @SerializedName("MEMBER")
    val mEMBER: String,
    @SerializedName("othermembershipCard")
    val othermembershipCard: String = "",
    @SerializedName("othermembershipID")
    val othermembershipID: String,
    @SerializedName("othermembershipMemberID")
    val othermembershipMemberID: Int,
    @SerializedName("othermembershipType")
    val othermembershipType: String,
    @SerializedName("othermembershipdatetime")
    val othermembershipdatetime: String,
    @SerializedName("othermembershiplinkCard")
    val othermembershiplinkCard: String,
    @SerializedName("othermembershiplinkType")
    val othermembershiplinkType: String
)
