/*
 * Tints a text view's left compound drawable and sets it again, which clears the top, right and
 * bottom drawables.
 */
package com.simplemobiletools.clock.extensions

import android.widget.TextView
import com.simplemobiletools.commons.extensions.applyColorFilter

fun TextView.colorLeftDrawable(color: Int) {
    compoundDrawables.first().applyColorFilter(color)
    setCompoundDrawables(compoundDrawables.first(), null, null, null)
}
