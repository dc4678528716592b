/*
 * Callback reporting a tapped position together with its GetAllCatPartnerData partner object.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import com.belsalio.app.models.home.network.getall.GetAllCatPartnerData

interface OnAll_CoupanClickListener {
    fun onAll_CoupanClick(position: Int, partner: GetAllCatPartnerData)
}
