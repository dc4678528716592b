/*
 * Holds one entry of a member's complaint history as Gson deserializes it, binding each JSON key
 * to a property through @SerializedName.
 */
package com.belsalio.app.models.home.network.claimmissingmiles.mycompainhistory

import com.google.gson.annotations.SerializedName

/**
 * Every field here is a String, amounts and IDs included, so callers parse numbers or dates
 * themselves; complaintTypeId is a String while GetComplainTypeData uses an Int, so matching the
 * two needs a conversion.
 */
data class MyComplaintHistoryData(
    @SerializedName("complaint_amount")
    val complaintAmount: String,
    @SerializedName("complaint_attach_url")
    val complaintAttachUrl: String,
    @SerializedName("complaint_currency")
    val complaintCurrency: String,
    @SerializedName("complaint_date")
    val complaintDate: String,
    @SerializedName("complaint_det_desc")
    val complaintDetDesc: String,
    @SerializedName("complaint_id")
    val complaintId: String,
    @SerializedName("complaint_member_id")
    val complaintMemberId: String,
    @SerializedName("complaint_status")
    val complaintStatus: String,
    @SerializedName("complaint_supplier_id")
    val complaintSupplierId: String,
    @SerializedName("complaint_supplier_name")
    val complaintSupplierName: String,
    @SerializedName("complaint_type_id")
    val complaintTypeId: String
)
