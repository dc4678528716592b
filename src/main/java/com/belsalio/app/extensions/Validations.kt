/*
 * Input checks on EditText: email against a compiled pattern, and minimum trimmed lengths for
 * password, name, phone code and phone.
 */
package com.belsalio.app.extensions

import android.widget.EditText
import java.util.regex.Pattern

val EMAIL_ADDRESS_PATTERN: Pattern = Pattern.compile(
    "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
            "\\@" +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
            "(" +
            "\\." +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
            ")+"
)

fun EditText.isValidEmail(): Boolean {
    // The whole trimmed text must match, so "a@b" fails because at least one dot-separated domain
    // part is required.
    return EMAIL_ADDRESS_PATTERN.matcher(
        this.text.trim()
    ).matches()
}

fun EditText.isValidPassword(): Boolean {
    // A length over 2 means at least 3 characters, so " ab " trims to "ab" and fails.
    return this.text.toString().trim().length > 2
}

fun EditText.isValidName(): Boolean {
    return this.text.toString().trim().length > 3
}

fun EditText.isValidPhoneCode(): Boolean {
    return this.text.toString().trim().isNotEmpty()
}

fun EditText.isValidPhone(): Boolean {
    return this.text.toString().trim().length > 5
}
