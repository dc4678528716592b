/*
 * Holds one response of miles figures, filled by Gson from the JSON keys named in the
 * SerializedName annotations. Total, approved and pending amounts, plus details of one pending
 * entry, all arrive as strings, so callers must parse any numbers themselves.
 */
package com.belsalio.app.models.home.network.getpendingandapprovedmiles

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each key string literally, so a Kotlin property can be renamed freely, but changing
 * a key string stops that field from being filled.
 */
data class GetPendingAndApprovedMilesData(
    @SerializedName("approved_miles")
    val approvedMiles: String,
    @SerializedName("pending_miles")
    val pendingMiles: String,
    @SerializedName("pending_miles_date")
    val pendingMilesDate: String,
    @SerializedName("pending_miles_detail")
    val pendingMilesDetail: String,
    @SerializedName("pending_miles_duration")
    val pendingMilesDuration: String,
    @SerializedName("pending_miles_label")
    val pendingMilesLabel: String,
    @SerializedName("pending_miles_member_id")
    val pendingMilesMemberId: String,
    @SerializedName("pending_miles_miles")
    val pendingMilesMiles: String,
    @SerializedName("pending_miles_referecne")
    val pendingMilesReferecne: String,
    @SerializedName("pending_miles_supplier_id")
    val pendingMilesSupplierId: String,
    @SerializedName("pending_miles_supplier_logo")
    val pendingMilesSupplierLogo: String,
    @SerializedName("pending_miles_type")
    val pendingMilesType: String,
    @SerializedName("total_miles")
    val totalMiles: String
)
