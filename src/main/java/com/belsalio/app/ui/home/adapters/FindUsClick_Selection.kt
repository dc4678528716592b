package com.belsalio.app.ui.home.adapters

import com.belsalio.app.models.home.network.getpartnerlocation.Data

/**
 *
 * Interfaces for selecting the findUs Single selection item
 */
interface FindUsClick_Selection {
    fun onFindUsSelectionClicked(data: Data)
}
