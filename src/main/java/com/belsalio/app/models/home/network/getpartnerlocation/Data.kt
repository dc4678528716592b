/*
 * Holds one partner entry. Only isSelected is mutable, and the coordinates are nullable strings.
 */
package com.belsalio.app.models.home.network.getpartnerlocation

data class Data(
    val partner_addText: Any,
    val partner_logo: String,
    val partner_staff_tracking: Boolean,
    val partnerid: Int,
    val partnername: String,
    var isSelected: Boolean,
    val latitude: String?,
    val longitude: String?
)
