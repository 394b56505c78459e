package com.ralretia.alarmoclock.model

/**
 * The online tone list as Gson reads it from the JSON array.
 */
class Audio : ArrayList<AudioItem>()
