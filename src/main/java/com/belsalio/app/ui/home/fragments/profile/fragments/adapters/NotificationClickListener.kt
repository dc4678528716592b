/*
 * Callback that NotificationAdapter invokes with the adapter position of a tapped notification
 * row.
 */
package com.belsalio.app.ui.home.fragments.profile.fragments.adapters

interface NotificationClickListener {
    fun onNotificationClick(position: Int)
}
