// Stand-in for a Material library task (outside code that can't be had).
package com.google.android.material.datepicker

import android.view.View
import android.view.inputmethod.InputMethodManager

/** Kind 4 shows the soft keyboard for [view]. */
class i_2(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 4) {
            view.context.getSystemService(InputMethodManager::class.java)?.showSoftInput(view, 0)
        }
    }
}
