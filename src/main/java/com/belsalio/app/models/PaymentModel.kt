/*
 * Gson model of a payment response: completion, cancel and fault flags, status and id, with the
 * payment details themselves nested in Result.
 */
package com.belsalio.app.models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields without Kotlin null checks, so a missing key leaves a non-null property
 * holding null.
 */
data class PaymentModel(
    @SerializedName("AsyncState")
    val AsyncState: Any,
    @SerializedName("CreationOptions")
    val CreationOptions: Int,
    @SerializedName("Exception")
    val Exception: Any,
    @SerializedName("Id")
    val Id: Int,
    @SerializedName("IsCanceled")
    val IsCanceled: Boolean,
    @SerializedName("IsCompleted")
    val IsCompleted: Boolean,
    @SerializedName("IsFaulted")
    val IsFaulted: Boolean,
    @SerializedName("Result")
    val Result: Result,
    @SerializedName("Status")
    val Status: Int
)
