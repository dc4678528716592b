/*
 * Wraps a status flag, a message, a list of Data entries and five untyped extra fields.
 */
package com.belsalio.app.models.home.network.rateusdetails

data class RateUsModel(
    val add_data1: Any,
    val add_data2: Any,
    val add_data3: Any,
    val add_data4: Any,
    val add_data5: Any,
    val data: List<Data>,
    val message: String,
    val status: Boolean
)
