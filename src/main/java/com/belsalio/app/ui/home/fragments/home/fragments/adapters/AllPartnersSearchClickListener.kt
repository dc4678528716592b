/*
 * Receives the tapped partner and its row position from the partner search list.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import com.belsalio.app.models.home.network.getall.GetAllCatPartnerData

interface AllPartnersSearchClickListener {
    fun onItemClicked(position: Int, partner: GetAllCatPartnerData)
}
