package com.belsalio.app.ui.home.fragments.home.fragments.adapters

interface DinningSearchNameClickListener {
    /**
     * Receives the tapped name string, not an index.
     */
    fun onItemClicked(name: String)
}
