/*
 * Callback receiving an alarm's id, its new enabled state and a time string.
 */
package com.simplemobiletools.clock.interfaces

interface ToggleAlarmInterface {
    fun alarmToggled(id: Int, isEnabled: Boolean, time: String)
}
