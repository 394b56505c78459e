/*
 * Holds one recorded lap: its sequence number and preformatted time text.
 */
package com.ralretia.alarmoclock.model

data class Lap (      val number: Int,
                      val time: String)
