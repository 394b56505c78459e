package com.ralretia.alarmoclock.eventbus

import com.squareup.otto.Bus

/**
 * The one otto bus of the app. Every post comes from the main thread (fragments, broadcast
 * receivers), so otto's default main-thread enforcer is kept.
 */
object EventBus {
    @JvmStatic
    val bus: Bus? = Bus()
}
