/*
 * Holds one slide record decoded by Gson, with each @SerializedName mapping a snake_case JSON key
 * onto a camelCase property.
 */
package com.belsalio.app.models.home.network.getslides

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields reflectively, so a key missing from the JSON leaves null even in a
 * property declared non-null.
 */
data class GetSlidesData(
    @SerializedName("slide_arabic_image")
    val slideArabicImage: String,
    @SerializedName("slide_description")
    val slideDescription: String,
    @SerializedName("slide_english_image")
    val slideEnglishImage: String,
    @SerializedName("slide_header")
    val slideHeader: String,
    @SerializedName("slide_module_id")
    val slideModuleId: Int,
    @SerializedName("slide_name")
    val slideName: String,
    @SerializedName("slide_status")
    val slideStatus: Boolean,
    @SerializedName("slide_supplier_id")
    val slideSupplierId: String,
    @SerializedName("slide_type")
    val slideType: String
)
