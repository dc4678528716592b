/*
 * Holds one partner or referral entry, with separate Arabic and English names and logo URLs, an
 * ordering value and identifier fields.
 */
package com.belsalio.app.models.signin

data class Data(
        val IsActive: Boolean,
        val IsExternalLoginBehavior: Boolean,
        val IsIOSLogin: Boolean,
        val Logo_Url_Arabic: String,
        val Logo_Url_English: String,
        val Name_Arabic: String,
        val Name_English: String,
        val OrderPreference: Int,
        val PartnerAndReferrelId: Int,
        val ReferrelId: Int,
        val Website_Url: String
)
