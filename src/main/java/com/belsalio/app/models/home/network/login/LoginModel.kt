/*
 * Holds the parsed login response. Gson's SerializedName maps each JSON key, including dotted ones
 * such as ".expires", onto a Kotlin property.
 */
package com.belsalio.app.models.home.network.login

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and absent keys keep
 * null or false; isSocial alone can change after parsing.
 */
data class LoginModel(

    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("as:client_id")
    val asClientId: String? = null,
    @SerializedName(".expires")
    val expires: String? = null,
    @SerializedName("expires_in")
    val expiresIn: Int? = null,
    @SerializedName(".issued")
    val issued: String? = null,
    @SerializedName("memberID")
    val memberID: String? = null,
    @SerializedName("token_type")
    val tokenType: String? = null,
    @SerializedName("userName")
    val userName: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("refresh_token")
    val refresh_token: String? = null,
    @SerializedName("isSocial")
    var isSocial: Boolean = false,
)
