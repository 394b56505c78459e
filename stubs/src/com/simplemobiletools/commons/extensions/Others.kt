// Stand-in for the collection, Editable and Drawable extensions of
// com.simplemobiletools.commons.extensions (Simple Mobile Tools commons, not served by the
// registry), written from the app's callers.
package com.simplemobiletools.commons.extensions

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Editable

fun <T> ArrayList<T>.moveLastItemToFront() {
    add(0, removeAt(size - 1))
}

fun Editable.toInt() = toString().trim().toInt()

fun Drawable.applyColorFilter(color: Int) = mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
