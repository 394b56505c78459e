package com.ralretia.alarmoclock.model

/**
 * One stored alarm. days is a bit mask with Monday = 1 up to Sunday = 64. checkAfter, powerAlarm
 * and powerSound are free-form strings that the screens and receivers read ("" or "off" for
 * checkAfter, digits "1", "2", "3" for powerAlarm).
 */
data class Alarm(
    val id: Int,
    val timeInMinutes: Int,
    val days: Int,
    val isEnabled: Boolean,
    val vibrate: Boolean,
    val soundTitle: String,
    val soundUri: String,
    val checkAfter: String,
    val timeSnooze: Int,
    val label: String,
    val repeatOne: Boolean,
    val checkRamdom: Boolean,
    val timeRamdom: Int,
    val modeLock: Int,
    val powerAlarm: String,
    val powerSound: String,
    val mathCount: Int,
    val quickAlarm: Boolean,
    val fadeIn: Boolean
)
