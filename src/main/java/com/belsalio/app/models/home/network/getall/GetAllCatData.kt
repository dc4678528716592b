/*
 * Describes one category in a JSON list: its identifier, English and Arabic display names, type
 * name and icon, and how many suppliers it has.
 */
package com.belsalio.app.models.home.network.getall

import com.google.gson.annotations.SerializedName

data class GetAllCatData(
    @SerializedName("supplier_category_id")
    val supplier_category_id: Int,
    @SerializedName("display_name_english")
    val display_name_english: String,
    @SerializedName("display_name_arabic")
    val display_name_arabic: String,
    @SerializedName("supplier_type_name")
    val supplier_type_name: String,
    @SerializedName("supplier_type_icon")
    val supplier_type_icon: String,
    @SerializedName("supplier_count")
    val supplier_count: Int
)
