package com.belsalio.app.ui.home.adapters

import com.belsalio.app.models.home.network.getpartnerlocation.Data

/**
 *
 * Interfaces for selecting the findUs item
 */
interface FindUsClick {
    fun onFindUsClicked(data: Data)
}
