/*
 * Visibility shorthands: hide keeps the view's layout space, gone frees it.
 */
package com.ralretia.alarmoclock.extensions

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
