/*
 * Callback carrying a tapped position together with its GetAllCatData object.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import com.belsalio.app.models.home.network.getall.GetAllCatData

interface OnAllItemClick {
    fun onAllClicked(position: Int, all_cat_object : GetAllCatData)
}
