/*
 * A YoYo animator callback whose call ignores the animator and does nothing.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.animation.Animator
import com.daimajia.androidanimations.library.YoYo

object HideDialogCallback : YoYo.AnimatorCallback {
    override fun call(animator: Animator?) {
        // Intentionally empty
    }
}
