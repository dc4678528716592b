/*
 * Holds one JSON object that Gson maps field by field, with each @SerializedName key binding a
 * JSON name to a Kotlin property, so keys like contact_number can be renamed in Kotlin without
 * changing the wire format. Amounts, percentages, miles and dates all stay as strings, so any
 * arithmetic, formatting or date parsing is up to the code that reads them; status is the only
 * Boolean.
 */
package com.belsalio.app.models.home.network.dinning.trasferaddondiscountmiles

import com.google.gson.annotations.SerializedName

/**
 * The class has no no-argument constructor, so Gson builds it without calling the Kotlin
 * constructor: a key missing from the JSON leaves that String property null despite its non-null
 * type, and a missing status reads as false. Equality, hashCode and copy cover every property.
 */
data class DinningTransferData(
    @SerializedName("addon")
    val addon: String,
    @SerializedName("brandid")
    val brandid: String,
    @SerializedName("contact_number")
    val contactNumber: String,
    @SerializedName("contact_person_name")
    val contactPersonName: String,
    @SerializedName("currency_code")
    val currencyCode: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("discountamount")
    val discountamount: String,
    @SerializedName("discountamountForVoucher")
    val discountamountForVoucher: String,
    @SerializedName("discountpercentage")
    val discountpercentage: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("errormessage")
    val errormessage: String,
    @SerializedName("external_code")
    val externalCode: String,
    @SerializedName("externalreference")
    val externalreference: String,
    @SerializedName("extra_miles")
    val extraMiles: String,
    @SerializedName("finalamount")
    val finalamount: String,
    @SerializedName("memberid")
    val memberid: String,
    @SerializedName("membername")
    val membername: String,
    @SerializedName("mileid")
    val mileid: String,
    @SerializedName("milesearned")
    val milesearned: String,
    @SerializedName("milestoredeem")
    val milestoredeem: String,
    @SerializedName("offerid")
    val offerid: String,
    @SerializedName("partnerid")
    val partnerid: String,
    @SerializedName("partnername")
    val partnername: String,
    @SerializedName("promo_code")
    val promoCode: String,
    @SerializedName("purchaseamount")
    val purchaseamount: String,
    @SerializedName("staffid")
    val staffid: String,
    @SerializedName("staffpin")
    val staffpin: String,
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("totalamountForVoucher")
    val totalamountForVoucher: String,
    @SerializedName("totalmiles")
    val totalmiles: String,
    @SerializedName("transactiondate")
    val transactiondate: String,
    @SerializedName("transfer_type_code")
    val transferTypeCode: String,
    @SerializedName("transferedmiles")
    val transferedmiles: String,
    @SerializedName("transferto")
    val transferto: String,
    @SerializedName("transfertopartner")
    val transfertopartner: String,
    @SerializedName("walletamount")
    val walletamount: String,
    @SerializedName("wallettotalamount")
    val wallettotalamount: String
)
