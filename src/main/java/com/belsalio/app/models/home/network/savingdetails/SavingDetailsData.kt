/*
 * Describes one saving transaction entry as Gson maps it from capitalized, underscored JSON keys;
 * every value, including amounts and dates, arrives as a String.
 */
package com.belsalio.app.models.home.network.savingdetails

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these non-null Kotlin fields reflectively, so an absent key can still leave null in
 * them.
 */
data class SavingDetailsData(
    @SerializedName("Total_Saving")
    val totalSaving: String,
    @SerializedName("Transaction_Date")
    val transactionDate: String,
    @SerializedName("Transaction_Detail")
    val transactionDetail: String,
    @SerializedName("Transaction_Images")
    val transactionImages: String,
    @SerializedName("Transaction_Saving")
    val transactionSaving: String,
    @SerializedName("Transaction_Miles_Used")
    val transactionMilesUsed: String,
    @SerializedName("Total_Miles_Used")
    val totalNilesUsed: String
)
