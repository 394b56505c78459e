// Stand-in for com.uannia.dialoglib.MyDialog (the rate dialog library, not served by the
// registry), written from its callers (SettingFragment): a dialog with five stars and a rate button.
package com.uannia.dialoglib

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class MyDialog private constructor() {

    companion object {
        private val instance = MyDialog()

        @JvmStatic
        fun getInstance(): MyDialog = instance
    }

    /**
     * Tapping a star lights it and those before it; the rate button, once a star is lit, calls
     * onRate, opens the store page of packageName and closes the dialog. Closing it in any way
     * calls onDismiss. appIcon and darkTheme (the caller passes -1 and false) are not used here.
     */
    fun showRateDialog(
        context: Context?, starOn: Int, starOff: Int, buttonBackground: Int, appIcon: Int,
        packageName: String, appName: String, darkTheme: Boolean, rateInterface: RateInterface
    ) {
        val ctx = context ?: return
        val dialog = Dialog(ctx)
        val root = LinearLayout(ctx)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.setPadding(48, 48, 48, 48)
        root.addView(TextView(ctx).apply { text = "Rate $appName"; textSize = 20f })

        var rating = 0
        val starRow = LinearLayout(ctx)
        val stars = (1..5).map { ImageView(ctx).apply { setImageResource(starOff); tag = "star$it" } }
        stars.forEachIndexed { index, star ->
            star.setOnClickListener {
                rating = index + 1
                stars.forEachIndexed { i, s -> s.setImageResource(if (i < rating) starOn else starOff) }
            }
            starRow.addView(star)
        }
        root.addView(starRow)

        root.addView(TextView(ctx).apply {
            text = "Rate"
            tag = "rate"
            gravity = Gravity.CENTER
            setPadding(32, 16, 32, 16)
            setBackgroundResource(buttonBackground)
            setOnClickListener {
                if (rating > 0) {
                    rateInterface.onRate()
                    openStore(ctx, packageName)
                    dialog.dismiss()
                }
            }
        })

        dialog.setContentView(root)
        dialog.setOnDismissListener { rateInterface.onDismiss() }
        dialog.show()
    }

    private fun openStore(context: Context, packageName: String) {
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(flags))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")).addFlags(flags)
            )
        }
    }
}
