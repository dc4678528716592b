/*
 * Holds one partner offer and its transfer details, as parsed by Gson from a JSON response. Each
 * property is bound to a JSON key through @SerializedName, so keys in mixed casing map onto Kotlin
 * properties. Amounts, percentages, miles values and is_combined_discount are all carried as
 * strings, which leaves any numeric or boolean parsing to callers; only the four visibility flags
 * are real booleans. As a data class it gets value-based equals, hashCode, copy and toString.
 */
package com.belsalio.app.models.home.network.dinning.getpartnerofferwithtransfer

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each annotation string to its JSON key exactly, including case and spelling. A
 * Kotlin property can be renamed without affecting parsing, but editing an annotation value stops
 * that field from being read.
 */
data class GetPartnerOfferWithTransferData(

	@SerializedName("currency_code")
	val currencyCode: String,

	@SerializedName("EXTRA_MILES")
	val eXTRAMILES: String,

	@SerializedName("external_code")
	val externalCode: String,

	@SerializedName("is_image_visible")
	val isImageVisible: Boolean,

	@SerializedName("Member_id")
	val memberId: String,

	@SerializedName("OFFERKEY")
	val oFFERKEY: String,

	@SerializedName("partner_detail_discount")
	val partnerDetailDiscount: String,

	@SerializedName("partner_detail_id")
	val partnerDetailId: String,

	@SerializedName("partner_detail_showaddon")
	val partnerDetailShowaddon: Boolean,

	@SerializedName("partner_detail_showairline")
	val partnerDetailShowairline: Boolean,

	@SerializedName("partner_detail_showdiscount")
	val partnerDetailShowdiscount: Boolean,

	@SerializedName("purchaseamunt")
	val purchaseamunt: String,

	@SerializedName("TRANSFER_KEY")
	val tRANSFERKEY: String,

	@SerializedName("TRANSFER_TYPE")
	val tRANSFERTYPE: String,

	@SerializedName("TRANSFER_TYPE_CODE")
	val tRANSFERTYPECODE: String,

	@SerializedName("TRANSFER_TYPE_NAME")
	val tRANSFERTYPENAME: String,

	@SerializedName("TRANSFER_VALUE")
	val tRANSFERVALUE: String,

	@SerializedName("TRASFER_IMAGE_URL")
	val tRASFERIMAGEURL: String,

	@SerializedName("discount_customer_pg")
	val discount_customer_pg: String,

	@SerializedName("discount_miles_pg")
	val discount_miles_pg: String,

	@SerializedName("discount_extramiles_pg")
	val discount_extramiles_pg: String,

	@SerializedName("discount_customer_amount")
	val discount_customer_amount: String,

	@SerializedName("discount_miles_amount")
	val discount_miles_amount: String,

	@SerializedName("discount_extramiles_amount")
	val discount_extramiles_amount: String,

	@SerializedName("discount_customer_ml")
	val discount_customer_ml: String,

	@SerializedName("discount_miles_ml")
	val discount_miles_ml: String,

	@SerializedName("discount_extramiles_ml")
	val discount_extramiles_ml: String,

	@SerializedName("discount_miles_transfer_partner_code")
	val discount_miles_transfer_partner_code : String,

	@SerializedName("is_combined_discount")
	val is_combined_discount : String

)
