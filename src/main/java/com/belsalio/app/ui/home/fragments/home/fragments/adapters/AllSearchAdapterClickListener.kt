/*
 * Receives the tapped category and its row position from the category search list.
 */
package com.belsalio.app.ui.home.fragments.home.fragments.adapters

import com.belsalio.app.models.home.network.getall.GetAllCatData

interface AllSearchAdapterClickListener {
    fun onItemClicked(position: Int, all_cat_object: GetAllCatData)
}
