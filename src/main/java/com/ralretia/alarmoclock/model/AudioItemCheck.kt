package com.ralretia.alarmoclock.model

/**
 * An online tone as the list shows it; pro turns "0" once unlocked and isCheck marks the chosen row.
 */
data class AudioItemCheck(val name: String,
                          var pro: String,
                          val url: String,
                          var isCheck: Boolean)
