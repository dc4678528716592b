/*
 * Holds one redeemable brand record as Gson reads it from a JSON response. Each property is bound
 * to its JSON key through @SerializedName, so a Kotlin property can be renamed freely, but the
 * annotation string must match the server key exactly, case included, or that field stays unset.
 */
package com.belsalio.app.models.home.network.redeem.getredeembrands

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any take whatever JSON shape arrives. By default Gson gives a number as Double,
 * an array as ArrayList and an object as LinkedTreeMap, so callers must check or cast before use.
 */
data class GetRedeemBrandsData(
    @SerializedName("Redeem_Brand_Category_Name")
    val redeemBrandCategoryName: String,
    @SerializedName("Redeem_Brand_Code")
    val redeemBrandCode: String,
    @SerializedName("Redeem_Brand_Country_Code")
    val redeemBrandCountryCode: String,
    @SerializedName("Redeem_Brand_Currency")
    val redeemBrandCurrency: String,
    @SerializedName("Redeem_Brand_demon_array")
    val redeemBrandDemonArray: Any,
    @SerializedName("Redeem_Brand_demon_arraylist")
    val redeemBrandDemonArraylist: Any,
    @SerializedName("Redeem_Brand_demon_currency")
    val redeemBrandDemonCurrency: Any,
    @SerializedName("Redeem_Brand_demon_is_array")
    val redeemBrandDemonIsArray: Boolean,
    @SerializedName("Redeem_Brand_demon_max")
    val redeemBrandDemonMax: Any,
    @SerializedName("Redeem_Brand_demon_min")
    val redeemBrandDemonMin: Any,
    @SerializedName("Redeem_Brand_Detail_Header")
    val redeemBrandDetailHeader: Any,
    @SerializedName("Redeem_Brand_Detail_Place")
    val redeemBrandDetailPlace: Any,
    @SerializedName("Redeem_Brand_Detail_Type")
    val redeemBrandDetailType: Any,
    @SerializedName("Redeem_Brand_Detail_Validiaty")
    val redeemBrandDetailValidiaty: Any,
    @SerializedName("Redeem_Brand_Enabled")
    val redeemBrandEnabled: Boolean,
    @SerializedName("Redeem_Brand_Id")
    val redeemBrandId: String,
    @SerializedName("Redeem_Brand_Image")
    val redeemBrandImage: String,
    @SerializedName("Redeem_Brand_Member_Cash")
    val redeemBrandMemberCash: String,
    @SerializedName("Redeem_Brand_Member_Id")
    val redeemBrandMemberId: String,
    @SerializedName("Redeem_Brand_Name")
    val redeemBrandName: String,
    @SerializedName("Redeem_Brand_Terms")
    val redeemBrandTerms: Any
)
