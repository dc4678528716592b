/*
 * Boolean helpers that run a lambda on true or false, map a nullable value to "1" or "0", and
 * treat null as false.
 */
package com.nz.neighbourly.extensions

inline fun Boolean.isTrue(func: (Boolean) -> Unit): Unit? {
    return if (this)
        func(this)
    else null
}

inline fun Boolean.isFalse(func: (Boolean) -> Unit): Unit?{
    return if (!this)
        // This branch runs only when this is false, so func always receives true.
        func(!this)
    else null
}
val Boolean?.toString
    get() = if (this!=null && this) "1" else "0"

val Boolean?.default
    get() = this ?:false

val Boolean.inverse
    get() = !this
