/*
 * Base fragment that inflates the given layout through the Fragment constructor and runs two setup
 * steps once the view exists. viewModel is a Lazy, so the ViewModel is built only on its first
 * read.
 */
package com.raltazo.common.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/** Runs initUI and initViewModel once the view exists. */
abstract class ViewModelFragment<VM : ViewModel>(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    abstract val viewModel: Lazy<VM>

    abstract fun initViewModel()

    abstract fun initUI()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI runs first, so the views are set up before initViewModel starts observing data
        // into them.
        initUI()
        initViewModel()
    }
}
