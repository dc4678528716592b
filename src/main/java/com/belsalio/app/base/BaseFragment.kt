/*
 * Base fragment that calls updateLang with "ar" on its host context each time a view is created,
 * before deferring to Fragment's default view creation.
 */
package com.belsalio.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belsalio.app.extensions.updateLang

open class BaseFragment : Fragment() {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// apply the Arabic locale before inflating
		requireContext().updateLang("ar")
		// Fragment's default returns null unless a layout id was given to its constructor, so
		// subclasses must supply their own view.
		return super.onCreateView(inflater, container, savedInstanceState)
	}
}
