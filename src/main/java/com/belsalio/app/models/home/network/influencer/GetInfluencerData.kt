/*
 * Holds one influencer record decoded from JSON, with Gson mapping each snake_case key to its
 * property, plus Arabic and English names and two image URL sizes.
 */
package com.belsalio.app.models.home.network.influencer

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any take any JSON value, which Gson turns into a string, double, boolean, map
 * or list, so callers must check the type before use.
 */
data class GetInfluencerData (
        @SerializedName("influencer_active") val influencerActive: Boolean,
        @SerializedName("influencer_email") val influencerEmail: Any,
        @SerializedName("influencer_id") val influencerId: Int,
        @SerializedName("influencer_image_url") val influencerImageUrl: String,
        @SerializedName("influencer_large_image_url") val influencerImageUrlLarge: String,
        @SerializedName("influencer_instagram") val influencerInstagram: Any,
        @SerializedName("influencer_iscompany") val influencerIscompany: Boolean,
        @SerializedName("influencer_member_id") val influencerMemberId: Int,
        @SerializedName("influencer_mobile") val influencerMobile: Any,
        @SerializedName("influencer_name_ar") val influencerNameAr: String,
        @SerializedName("influencer_name_en") val influencerNameEn: String,
        @SerializedName("influencer_registered") val influencerRegistered: Int,
        @SerializedName("influencer_snapchat") val influencerSnapchat: Any
)
