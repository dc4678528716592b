/*
 * Holds one saving entry of the data list in RateUsModel.
 */
package com.belsalio.app.models.home.network.rateusdetails

data class Data(
    val amount_saved: Int,
    val total_saving: Double,
    val creation_date: String,
    val details: String,
    val external_reference: String
)
