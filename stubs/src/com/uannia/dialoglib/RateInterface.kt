// Stand-in for com.uannia.dialoglib.RateInterface (the rate dialog library, not served by the
// registry), written from its callers (SettingFragment).
package com.uannia.dialoglib

interface RateInterface {
    fun onRate()
    fun onDismiss()
}
