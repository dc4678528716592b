/*
 * Callback the membership adapter calls with the position of the tapped row.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments.adapters

interface SelectPrefferedLoayltyProgramListener {
    fun onitemClicked(position: Int)
}
