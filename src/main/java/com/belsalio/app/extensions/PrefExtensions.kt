/*
 * Declares a private extension on Any, usable only within this file.
 */
package com.belsalio.app.extensions

private fun Any.getContext(): Any {
    TODO("Not yet implemented")
}
