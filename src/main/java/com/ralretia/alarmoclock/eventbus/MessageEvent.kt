package com.ralretia.alarmoclock.eventbus

/**
 * Posted on EventBus.bus; subscribers compare message ("on", "off", "empty", "ok", "ok2",
 * "stopmusic", "cancle").
 */
class MessageEvent(val message: String, val value: Int)
