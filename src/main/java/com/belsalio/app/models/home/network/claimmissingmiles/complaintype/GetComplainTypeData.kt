/*
 * Describes one complaint type as Gson reads it from JSON, with a numeric ID plus English and
 * Arabic display names.
 */
package com.belsalio.app.models.home.network.claimmissingmiles.complaintype

import com.google.gson.annotations.SerializedName

data class GetComplainTypeData(
    @SerializedName("complaint_type_id")
    val complaintTypeId: Int,
    @SerializedName("complaint_type_name")
    val complaintTypeName: String,
    @SerializedName("complaint_type_name_arabic")
    val complaintTypeNameArabic: String
)
