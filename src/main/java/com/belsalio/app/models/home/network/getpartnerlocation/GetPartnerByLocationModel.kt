/*
 * Wraps a list of Data entries with a status flag, a message and five untyped fields.
 */
package com.belsalio.app.models.home.network.getpartnerlocation

data class GetPartnerByLocationModel(
    val add_data1: Any,
    val add_data2: Any,
    val add_data3: Any,
    val add_data4: Any,
    val add_data5: Any,
    val data: List<Data>,
    val message: String,
    val status: Boolean
)
