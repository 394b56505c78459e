package com.ralretia.alarmoclock.model

/**
 * One entry of the online tone list: pro "0" is free, "1" is locked.
 */
data class AudioItem(val name: String,
                     val url: String,
                     val pro: String)
