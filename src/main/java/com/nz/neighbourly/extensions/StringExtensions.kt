package com.nz.neighbourly.extensions

fun String.replaceMyTextWithPlaceholder(placeholder: String, replaceWith: String) =
    replace(placeholder, replaceWith)

/**
 * nextString when this is null or empty, else this.
 */
fun String?.replaceWithThisIfNullOrEmpty(nextString: String) =
    if (isNullOrEmpty()) nextString else this

/**
 * The whole part of a decimal held as text ("12.75" gives "12"); text that is no number stays.
 */
fun String.floatToInt() = toFloatOrNull()?.toInt()?.toString() ?: this
