package com.ralretia.alarmoclock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.simplemobiletools.clock.extensions.rescheduleEnabledAlarms
import com.ralretia.alarmoclock.eventbus.EventBus
import com.ralretia.alarmoclock.eventbus.MessageEvent
import com.ralretia.alarmoclock.extensions.gone
import com.ralretia.alarmoclock.extensions.show
import com.squareup.otto.Subscribe
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Hosts the navigation graph and the bottom navigation of the four tabs. The bottom navigation
 * shows on the tab screens only; fragments also switch it with "on"/"off" on the EventBus.
 */
class MainActivity : AppCompatActivity() {
    val backgroundExecutor: Executor = Executors.newSingleThreadExecutor()
    private lateinit var navView: BottomNavigationView
    private val tabs = setOf(R.id.navigation_alarm, R.id.navigation_countdown, R.id.navigation_stopwatch, R.id.navigation_setting)

    /**
     * "setalarm" comes after an alarm is saved or duplicated: every stored enabled alarm is armed.
     * The editor sends it while it replaces the alarm list by a new one, so the activity receives
     * it rather than a list fragment (the old one is gone by delivery, the new one not yet there).
     */
    private val setAlarmReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            context.rescheduleEnabledAlarms()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The screens' shared model is made first here, so its defaults are in place before a screen sets a value.
        androidx.lifecycle.ViewModelProvider(this).get(com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel::class.java)
        navView = findViewById(R.id.nav_view)
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        navView.setupWithNavController(navController)
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id in tabs) navView.show() else navView.gone()
        }
        EventBus.bus?.register(this)
        registerReceiver(setAlarmReceiver, IntentFilter("setalarm"))
        initCampaign()
    }

    /** "on" and "empty" (the last alarm was deleted) show the bottom navigation, "off" hides it. */
    @Subscribe
    fun onEvent(message: MessageEvent) {
        when (message.message) {
            "on", "empty" -> navView.show()
            "off" -> navView.gone()
        }
    }

    override fun onDestroy() {
        EventBus.bus?.unregister(this)
        unregisterReceiver(setAlarmReceiver)
        super.onDestroy()
    }
}
