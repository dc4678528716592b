package com.belsalio.app.ui.home.fragments.home.fragments.adapters

interface DinningSearchNameClickListener {
    /**
     * Receives the tapped name string, not an index, despite the parameter name.
     */
    fun onItemClicked(position: String)
}
