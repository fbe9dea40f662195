/*
 * Passes focus that lands on the help fragment's root view straight on to its recycler view.
 */
package com.dalsaria.screencast.settings.helper

import android.view.View

class BindingFocusListener(private val fragment: HelpCenterFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            fragment.binding.recyclerView.requestFocus()
        }
    }
}
