/*
 * Screen for creating or editing one alarm. A bundle argument "id" of -1 starts a new alarm, and
 * any other value loads that row from the database. The settings live in a SharedViewModel scoped
 * to the activity, so the sub-screens for lock mode, repeat, tone, snooze and power alarm change
 * the same LiveData that this fragment observes to fill its hour, minute and AM/PM pickers and its
 * text views. count2 stays 0 until one of those sub-screens is opened, which keeps a rebuilt view
 * from overwriting the user's choices with defaults or stored values. Saving is debounced and
 * shows an interstitial ad, and only when the ad closes or fails to load does actionShow build an
 * Alarm, insert it, broadcast "setalarm" and reset the ViewModel.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController

import com.dorlator.AdHolderOnline
import com.dorlator.admob.ads.AdmobInterstitialTest
import com.google.firebase.analytics.FirebaseAnalytics
import com.simplemobiletools.clock.extensions.cancelAlarmClock
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.getSelectedDaysString2
import com.simplemobiletools.clock.extensions.hideNotification
import com.ralretia.alarmoclock.PhotorTool
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.data.DBHelper
import com.ralretia.alarmoclock.data.RingtoneDatabase
import com.ralretia.alarmoclock.eventbus.EventBus
import com.ralretia.alarmoclock.eventbus.MessageEvent
import com.ralretia.alarmoclock.interfaces.OnCustomClickListener
import com.ralretia.alarmoclock.model.Alarm
import com.ralretia.alarmoclock.model.Song
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_setting_alarm.*

import me.grantland.widget.AutofitHelper

/**
 * Implements OnCustomClickListener so that PhotorTool.clickScaleView, given this fragment in
 * onViewCreated, can report touches on the back view to OnCustomClick.
 */
class SettingAlarmFragment : Fragment(), OnCustomClickListener {

    /**
     * Assigned from the view in onViewCreated; because it is lateinit, any read before that
     * throws.
     */
    lateinit var naviController: NavController
    /**
     * Row being edited, loaded by idAlarm. It stays null while creating, so actionShow cancels no
     * alarm clock for a new alarm.
     */
    private var alarm: Alarm? = null
    /**
     * Assigned in saveDataNew before the save button can be pressed, so actionShow always finds it
     * set.
     */
    lateinit var db: DBHelper
    private var listRingTone = ArrayList<Song>()
    var uriImage = ""
    /**
     * -1, the default when the argument is absent, means create; any other value is the id of the
     * row to edit. actionShow reads it again to drop the old entry.
     */
    var idAlarm = -1
    /**
     * Overwritten from minsSnoozes in actionShow just before the Alarm is built.
     */
    var snoozeTime = 5
    var count = 1
    var check: Int = 0
    var RESULT_LOAD_IMAGE = 1
    private var viewModel: SharedViewModel? = null
    /**
     * 0 while the screen is built for the first time; set to 2 when a sub-screen is opened. Being
     * a field of the fragment rather than of the view, it keeps that value when the view is
     * rebuilt on return, and creatNewAlarm then skips loading defaults or database values.
     */
    var count2 = 0
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * elapsedRealtime of the last accepted save click, used by canTouch.
     */
    private var mLastClickTime: Long = 0
    var isADShow = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_setting_alarm, container, false)
    }


    /**
     * Order matters: creatNewAlarm fetches viewModel, which nbpMode24or12 dereferences when it
     * reads times, so the picker setup has to come after it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        naviController = Navigation.findNavController(view)

        AutofitHelper.create(note_text)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        val bundle = Bundle()
        mFirebaseAnalytics!!.logEvent("Settingalarm2_Show", bundle)

        AdHolderOnline(activity).setDebugMode(false)

        PhotorTool.clickScaleView(back, this)
        AutofitHelper.create(back)
        AutofitHelper.create(tv_save_alarm)



        creatNewAlarm()

        getTime_2()

        nbpMode24or12()

    }

    /**
     * Alarm time in minutes since midnight; for example 07:45 is 7 * 60 + 45 = 465.
     */
    var time = 0
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    private fun creatNewAlarm() {
        // Needs an arguments bundle; without one the !! throws before either branch runs.
        idAlarm = arguments?.getInt("id", -1)!!
        if (idAlarm == -1) {
            viewModel = ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)
            // Seeds the ViewModel only on the first build, not after a return from a sub-screen,
            // where the user's choices must survive.
            if (count2 == 0) {
                viewModel!!.ringTonesUris.value =
                    Uri.parse("android.resource://${requireContext().packageName}/raw/samsung")
                        .toString()
                // The picker starts at the current time; at 14:35 times becomes 14 * 60 + 35 =
                // 875. The other fields keep what the ViewModel already holds, which the back and
                // save paths reset through viewModelCreateDefault.
                val c = Calendar.getInstance()
                val hour = c.get(Calendar.HOUR_OF_DAY)
                val minute = c.get(Calendar.MINUTE)
                viewModel!!.times.value = hour * 60 + minute
            }

            // Observers are registered before any values are set. LiveData delivers to them once
            // the view lifecycle starts, after nbpMode24or12 has set the 12-hour picker range.
            updateDataCreate()


            // System back while creating pops the screen, posts the "on" event and clears the
            // ViewModel so the next new alarm starts from defaults.
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                findNavController().popBackStack()
                EventBus.bus?.post(MessageEvent("on", 1))
                viewModelCreateDefault()
            }

            nextFragment()

            backFrag()

            loadData()

            saveDataNew()

        } else {
            // Edit branch: the stored alarm's minutes are kept in time and copied below into every
            // ViewModel field that actionShow later reads with !!.
            alarm = requireContext().dbHelper.getAlarmWithId(idAlarm)
            time = alarm!!.timeInMinutes
            viewModel = ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)

            updateDataCreate()

            loadData()
            // Skipped after a return from a sub-screen, so values the user changed there are not
            // replaced by the stored row.
            if (count2 == 0) {
                viewModel!!.times.value = time
                viewModel!!.days.value = alarm!!.days
                Log.i("thatlavc", "${alarm!!.days}")
                viewModel!!.minsSnoozes.value = alarm!!.timeSnooze
                viewModel!!.ringTonesUris.value = alarm!!.soundUri
                viewModel!!.ringTitles.value = alarm!!.soundTitle
                viewModel!!.repeatOnes.value = alarm!!.repeatOne
                viewModel!!.ramdomCheck.value = alarm!!.checkRamdom
                viewModel!!.ramdomtime.value = alarm!!.timeRamdom
                viewModel!!.checkAfter.value = alarm!!.checkAfter
                viewModel!!.checkVibrates.value = alarm!!.vibrate
                viewModel!!.labels.value = alarm!!.label
                viewModel!!.modeLock.value = alarm!!.modeLock
                viewModel!!.powerAlarm.value = alarm!!.powerAlarm
                viewModel!!.soundpowerAlarm.value = alarm!!.powerSound
                viewModel!!.mathCount.value = alarm!!.mathCount
                viewModel!!.quickAlarm.value = alarm!!.quickAlarm
                viewModel!!.fadeIn.value = alarm!!.fadeIn
            }

            // Same behaviour as the create branch's back callback. It is added first, and the one
            // backEdit adds is disabled, so this one handles system back.
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                naviController.popBackStack()
                EventBus.bus?.post(MessageEvent("on", 1))
                viewModelCreateDefault()
            }

            nextFragment()
            // Wires the on-screen back view only; the callback it registers is disabled.
            backEdit()
            saveDataNew()
        }
    }

    private fun getTime_2() {
        // Any real change on either picker recomputes times from all three pickers, rather than
        // only from the wheel that moved.
        npk_hours?.setOnValueChangedListener { p0, oldVal, newVal ->
            if (oldVal != newVal) {
                getTimeNPk()
            }
        }
        npk_minutes?.setOnValueChangedListener { p0, oldVal, newVal ->
            if (oldVal != newVal) {
                getTimeNPk()
            }
        }
    }

    /**
     * Turns the picker state into minutes since midnight and stores it in times.
     */
    fun getTimeNPk() {
        try {
            // A missing context or config throws here and ends up in the catch.
            if (context?.config!!.set24h) {
                viewModel!!.times.value = npk_hours.value * 60 + npk_minutes.value
            } else if (npk_am_pm?.value == 1) {
                // 12 AM is the midnight hour, so only the minutes count; 12:20 AM gives 20.
                if (npk_hours.value == 12) {
                    viewModel!!.times.value = npk_minutes.value
                } else {
                    viewModel!!.times.value = npk_hours.value * 60 + npk_minutes.value
                }
            } else if (npk_hours?.value == 12) {
                viewModel!!.times.value = npk_hours.value * 60 + npk_minutes.value
            } else {
                // Other PM hours get 12 added; 3:15 PM gives 15 * 60 + 15 = 915.
                viewModel!!.times.value = (npk_hours.value + 12) * 60 + npk_minutes.value
            }
        } catch (e: Exception) {
            // On any failure the time falls back to 9 * 60 + 30 = 570, which is 09:30.
            viewModel!!.times.value = 9 * 60 + 30
        }
    }

    /**
     * Sets up the AM/PM wheel. Only in 12-hour mode does it show that wheel and narrow the hours
     * to 1..12.
     */
    private fun nbpMode24or12() {
        val mData = arrayOf("AM", "PM")
        npk_am_pm?.minValue = 1
        npk_am_pm?.maxValue = 2
        npk_am_pm?.displayedValues = mData
        if (!requireContext().config.set24h) {
            npk_am_pm?.visibility = View.VISIBLE
            npk_hours?.minValue = 1
            npk_hours?.maxValue = 12

            // 720 minutes is noon, so 12:00 and later select PM; 780 (13:00) shows PM with hour 1
            // from the times observer.
            if (viewModel!!.times.value!! > 719) {
                npk_am_pm?.value = 2
            }
        }
        // Flipping only the AM/PM wheel recomputes times without waiting for an hour or minute
        // change.
        npk_am_pm?.setOnValueChangedListener { p0, oldVal, newVal ->
            if (oldVal != newVal) {
                if (newVal == 2) {
                    val bundle = Bundle()
                    bundle.putString(
                        "thoi_gian",
                        "${npk_hours.value}:${npk_minutes.value}"
                    )
                    // The logged value joins raw picker ints without padding, so 7:05 is sent as
                    // "7:5".
                    mFirebaseAnalytics!!.logEvent("Swiped_PMalarm", bundle)
                    // Choosing PM adds 12 hours to the picked hour; choosing AM takes the picked
                    // hour as it stands. Hour 12 counts as 0, as in getTimeNPk.
                    viewModel!!.times.value =
                        npk_hours.value % 12 * 60 + npk_minutes.value + 12 * 60
                } else {
                    val bundle = Bundle()
                    bundle.putString(
                        "thoi_gian",
                        "${npk_hours.value}:${npk_minutes.value}"
                    )
                    mFirebaseAnalytics!!.logEvent("Swiped_AMalarm", bundle)
                    viewModel!!.times.value = npk_hours.value % 12 * 60 + npk_minutes.value
                }
            }
        }
    }

    private fun loadData() {
        // Values 0, 1 and 2 each pick a label; null or any other value leaves tv_mode as it was.
        viewModel!!.modeLock.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (it != null) {
                if (it == 0) {
                    tv_mode.text = "Normal"
                }
            }
            if (it != null) {
                if (it == 1) {
                    tv_mode.text = "Random photo"
                }
            }
            if (it != null) {
                if (it == 2) {
                    tv_mode.text = "Do math"
                }
            }

        })
    }


    private fun updateDataCreate() {

        // A title of "Default" leaves tv_song_name with the text it already has.
        viewModel!!.ringTitles.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (it != "Default") {
                tv_song_name.text = "${it}"
            }
        })

        val min = requireContext().getString(R.string.min3)

        // Shows the snooze length followed by the R.string.min3 text taken once above.
        viewModel!!.minsSnoozes.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            tv_time_snooze.text = "$it $min"
        })

        // A zero emission means no day is chosen, and the text is left as it is.
        viewModel!!.getDay().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (it != null) {
                if (it == 0) return@Observer
            }
            // days is a weekday bitmask. 127 has all seven bits set and shows every_day; 31 has
            // the five lowest and shows monday_to_friday; anything else is spelled out by
            // getSelectedDaysString2. When repeatOnes is true, no_repeat is shown instead.
            if (viewModel!!.repeatOnes.value == false) {
                tv_mode_repeat.text =
                    if (viewModel!!.days.value == 127)
                        context!!.getText(R.string.every_day)
                    else if (viewModel!!.days.value == 31)
                        context!!.getText(R.string.monday_to_friday)
                    else {
                        context!!.getSelectedDaysString2(it!!)
                    }
            } else
                tv_mode_repeat.text = context!!.getText(R.string.no_repeat)
        })

        // Refills the label field from labels, which nextFragment saves before leaving, so typed
        // text survives a trip to a sub-screen.
        viewModel!!.getLabel().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            edt_label.setText(viewModel!!.labels.value)
        })

        viewModel!!.getImgUri().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
        })

        // Pushes times back into the pickers. In 12-hour mode, afternoon values are shifted down
        // by 720; 915 shows minute 15 and hour 3.
        viewModel!!.times.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (context!!.config.set24h) {
                npk_minutes.value = it!! % 60
                // Hours are computed from the minutes picker just set, so this relies on that
                // picker holding exactly it % 60.
                npk_hours.value = (it - npk_minutes.value) / 60
            } else {
                if (it!! < 12 * 60) {
                    npk_minutes.value = it % 60
                    npk_hours.value = (it - npk_minutes.value) / 60
                } else {
                    npk_minutes.value = (it - 12 * 60) % 60
                    npk_hours.value =
                        (it - 12 * 60 - npk_minutes.value) / 60
                }
            }
        })
    }

    /**
     * The back callback here is added disabled and does not run. The back view only pops the
     * screen and, unlike system back, leaves the ViewModel untouched.
     */
    fun backEdit() {
        requireActivity().onBackPressedDispatcher.addCallback(this, false) {
            naviController.popBackStack()
            EventBus.bus?.post(MessageEvent("on", 1))
        }

        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findNavController().popBackStack()
            }

        })
    }

    private fun editAlarm() {
        time = 0
        requireActivity().onBackPressedDispatcher.addCallback(this, false) {
            naviController.popBackStack()
            EventBus.bus?.post(MessageEvent("on", 1))
        }

        alarm = requireContext().dbHelper.getAlarmWithId(idAlarm)
        edt_label.setText(alarm!!.label)
        time = alarm!!.timeInMinutes
        tv_time_snooze.text = "${alarm!!.timeSnooze} min"
        if (check == 0) {
            viewModel!!.minsSnoozesEdit.value = alarm!!.timeSnooze
        }

        tv_save_alarm.setOnClickListener { v ->
            snoozeTime = viewModel!!.minsSnoozesEdit.value!!
            db = requireContext().dbHelper
            edt_label.text.toString()
            naviController?.navigate(R.id.action_settingAlarmFragment_to_navigation_alarm)
            EventBus.bus?.post(MessageEvent("on", 1))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * One-second debounce: with a click accepted at 5000 ms, a click at 5600 is rejected and
     * leaves the stamp at 5000, and a click at 6100 is accepted.
     */
    private fun canTouch(): Boolean {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return false
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        return true
    }

    private fun saveDataNew() {
        db = requireContext().dbHelper
        // The save button only starts the ad. The alarm itself is written later in actionShow,
        // from the ad callbacks.
        tv_save_alarm.setOnClickListener {
            if (!canTouch()) return@setOnClickListener
            // Closing the soft keyboard is best effort; any exception is swallowed so the save
            // still goes ahead.
            try {
                val view = requireActivity().currentFocus
                view?.let { v ->
                    val imm =
                        requireContext().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            } catch (e: Exception) {
            }
            showAds()
            val bundle = Bundle()
            mFirebaseAnalytics!!.logEvent("Settingalarm2_Save_Clicked", bundle)
        }
    }
    /**
     * Runs when the interstitial closes or fails to load. It gathers every ViewModel value,
     * inserts a new row, leaves the screen and then clears the ViewModel.
     */
    fun actionShow() {
        // Re-reads the pickers so the saved time matches what is on screen even if no change event
        // fired.
        getTimeNPk()
        time = viewModel!!.times.value!!
        viewModel!!.labels.value = "${edt_label?.text}"
        var labels: String = "${viewModel!!.labels.value}"
        // An empty label is stored as the R.string.alarm text; labels in the ViewModel keeps the
        // empty value.
        if (labels == "") {
            labels = requireContext().getString(R.string.alarm)
        }
        snoozeTime = viewModel!!.minsSnoozes.value!!
        // uriImage takes checkAfter as text, so a null value becomes the string "null".
        uriImage = "${viewModel!!.checkAfter.value}"
        listRingTone = RingtoneDatabase(requireContext()).listRingtone() as ArrayList<Song>
        val uri = listRingTone[0].url
        var uriAlarm = "${viewModel!!.ringTonesUris.value}"
        // The chosen ringtone URI is also written to config.defaultUriChooseSong.
        context?.config!!.defaultUriChooseSong = "${viewModel!!.ringTonesUris.value}"
        // No day chosen means a one-off alarm: a single bit is set for the next day on which this
        // time comes. Bit 1 is Monday through bit 64 for Sunday, while Calendar counts Sunday as 1
        // and Saturday as 7.
        if (viewModel!!.days.value!! == 0) {
            val cal = Calendar.getInstance()
            var day = cal[Calendar.DAY_OF_WEEK]
            var timeNow: Int =
                cal[Calendar.HOUR_OF_DAY] * 60 + cal.get(Calendar.MINUTE)
            // A time later than now keeps today's bit; an equal or earlier time takes tomorrow's.
            // On a Wednesday (4) at 10:00 (600), an 08:00 alarm (480) is not later, so days
            // becomes 8 (Thursday).
            if (time > timeNow) {
                if (day == 2) {
                    viewModel!!.days.value = 1
                }
                if (day == 3) {
                    viewModel!!.days.value = 2
                }
                if (day == 4) {
                    viewModel!!.days.value = 4
                }
                if (day == 5) {
                    viewModel!!.days.value = 8
                }
                if (day == 6) {
                    viewModel!!.days.value = 16
                }
                if (day == 7) {
                    viewModel!!.days.value = 32
                }
                // Sunday is 1 in Calendar but the highest bit, 64, in the mask.
                if (day == 1) {
                    viewModel!!.days.value = 64
                }
            } else {
                if (day == 2) {
                    viewModel!!.days.value = 2
                }
                if (day == 3) {
                    viewModel!!.days.value = 4
                }
                if (day == 4) {
                    viewModel!!.days.value = 8
                }
                if (day == 5) {
                    viewModel!!.days.value = 16
                }
                if (day == 6) {
                    viewModel!!.days.value = 32
                }
                if (day == 7) {
                    viewModel!!.days.value = 64
                }
                // Sunday's next day wraps around to Monday, bit 1.
                if (day == 1) {
                    viewModel!!.days.value = 1
                }
            }
        }
        val days = viewModel!!.days.value!!

        Log.i("thatlavc", "${days}")
        // Each of these must be non-null or the !! throws. viewModelCreateDefault and the edit
        // branch of creatNewAlarm both set every one of them.
        val vibrate = viewModel!!.checkVibrates.value!!
        val soundTitle = "${viewModel!!.ringTitles.value}"
        val repeatOne = viewModel!!.repeatOnes.value!!
        val checkRamdom = viewModel!!.ramdomCheck.value!!
        val ramdomTime = viewModel!!.ramdomtime.value!!
        val modeLock = viewModel!!.modeLock.value!!
        val powerAlarm = viewModel!!.powerAlarm.value!!
        val soundPowerAlarm = viewModel!!.soundpowerAlarm.value!!
        val mathCount = viewModel!!.mathCount.value!!
        val quickAlarm = viewModel!!.quickAlarm.value!!
        val fadeIn = viewModel!!.fadeIn.value!!
        // Arguments are positional and must keep this order. The row is built with id 0 and the
        // enabled flag true.
        val alarm =
            Alarm(
                0,
                time,
                days,
                true,
                vibrate,
                soundTitle,
                uriAlarm,
                uriImage,
                snoozeTime,
                labels,
                repeatOne,
                checkRamdom,
                ramdomTime,
                modeLock,
                powerAlarm,
                soundPowerAlarm,
                mathCount,
                quickAlarm,
                fadeIn,

                )
        // An edit also inserts a fresh row; the old row is dealt with below through idAlarm.
        db.insertAlarm(alarm)
        Log.i("testnhacchuong", "${alarm}")
        // Guards against navigating again once the destination has moved on, since navigate with
        // an action the current destination lacks throws IllegalArgumentException.
        if (naviController.currentDestination?.id == R.id.settingAlarmFragment) {
            naviController.navigate(R.id.action_settingAlarmFragment_to_navigation_alarm)
        }
        EventBus.bus?.post(MessageEvent("on", 1))

        val intent = Intent()
        intent.action = "setalarm"
        intent.putExtra("setalarm", 5)
        intent.putExtra("setalarm2", "${tv_time_setiing_alarm?.text}")
        requireContext().sendBroadcast(intent)
        // Runs for any id other than 0, including -1 for a new alarm. An edited alarm's old row and
        // its AlarmManager entry go; the new row is armed by the "setalarm" receiver.
        if (idAlarm != 0) {
            db.deleteOneHistory(idAlarm)
            this.alarm?.let { context?.cancelAlarmClock(it) }
            context?.hideNotification(idAlarm)
        }
        // Defaults are restored 500 ms later on the main thread's Handler, after the navigation
        // above has started.
        Handler().postDelayed(Runnable { viewModelCreateDefault() }, 500)
    }

    /**
     * Saving depends on this call: actionShow runs only from onAdClose or onAdFailToLoad.
     */
    private fun showAds() {
        AdmobInterstitialTest().showAdsTimeOut(
            activity,
            "ca-app-pub-0000000000000000/0000000000",
            getString(R.string.pls_wait),
            object : AdmobInterstitialTest.AdHolderCallback {
                override fun onAdShow() {
                    isADShow = true
                }

                override fun onAdClose() {
                    actionShow()
                }

                override fun onAdFailToLoad() {
                    actionShow()
                }
            },
            lifecycle,
            5000
        )

    }


    /**
     * Back view while creating: pops the screen without resetting the ViewModel.
     */
    private fun backFrag() {
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findNavController().popBackStack()
            }

        })
    }

    private fun nextFragmentEdit() {
        rl_repeat.setOnClickListener {
            naviController.navigate(R.id.action_settingAlarmFragment_to_repeatAlarmFragment)
        }

        rl_tone.setOnClickListener {
            naviController.navigate(R.id.action_settingAlarmFragment_to_toneAlarmFragment)
        }

        rl_snooze.setOnClickListener {
            check = 1
            val bundle = bundleOf("id" to idAlarm)
            naviController.navigate(
                R.id.action_settingAlarmFragment_to_snoozeAlarmFragment,
                bundle
            )
        }
    }

    /**
     * The defaults here mirror the fields' starting values: 5-minute snooze, title "Default", no
     * repeat, vibrate on, normal lock mode, three math problems and fade-in on.
     */
    fun viewModelCreateDefault() {
        // Zero time and zero days. A new alarm's time is replaced by the current time when count2
        // is 0, and days 0 makes actionShow choose a single day.
        viewModel!!.times.value = 0
        viewModel!!.days.value = 0
        viewModel!!.minsSnoozes.value = 5
        viewModel!!.checkAfter.value = ""
        viewModel!!.labels.value = ""
        viewModel!!.ringTonesUris.value = ""
        viewModel!!.ringTitles.value = "Default"
        // true makes the repeat row show no_repeat.
        viewModel!!.repeatOnes.value = true
        viewModel!!.ramdomCheck.value = false
        viewModel!!.ramdomtime.value = 1
        viewModel!!.checkVibrates.value = true
        viewModel!!.modeLock.value = 0
        viewModel!!.urlRingTamThoi.value = ""
        viewModel!!.nameRingTamThoi.value = ""
        viewModel!!.powerAlarm.value = ""
        viewModel!!.soundpowerAlarm.value = ""
        viewModel!!.mathCount.value = 3
        viewModel!!.quickAlarm.value = false
        viewModel!!.fadeIn.value = true
    }

    /**
     * Every sub-screen entry sets count2 to 2 first, so the view rebuilt on return keeps the
     * ViewModel as the sub-screen left it.
     */
    private fun nextFragment() {
        // Unlike the other rows, this one does not copy the typed label into labels before
        // leaving.
        lock_mode.setOnClickListener { v ->
            val bundle = Bundle()
            mFirebaseAnalytics!!.logEvent("Settingalarm2_Mission_Clicked", bundle)
            count2 = 2
            naviController.navigate(R.id.action_settingAlarmFragment_to_lockFragment)
        }


        rl_repeat.setOnClickListener {
            val bundle = Bundle()
            mFirebaseAnalytics!!.logEvent("Settingalarm2_Repeat_Clicked", bundle)
            count2 = 2
            // Saves the typed label so the getLabel observer can put it back when the view is
            // rebuilt.
            viewModel!!.labels.value = edt_label.text.toString()
            naviController.navigate(R.id.action_settingAlarmFragment_to_repeatAlarmFragment)
        }

        rl_tone.setOnClickListener {
            val bundle = Bundle()
            mFirebaseAnalytics!!.logEvent("Settingalarm2_Tonealarm_Clicked", bundle)
            count2 = 2
            viewModel!!.labels.value = edt_label.text.toString()
            naviController.navigate(R.id.action_settingAlarmFragment_to_toneAlarmFragment)
        }

        rl_snooze.setOnClickListener {
            val bundle = Bundle()
            mFirebaseAnalytics!!.logEvent("Settingalarm2_Snooze_Clicked", bundle)
            count2 = 2
            viewModel!!.labels.value = edt_label.text.toString()
            naviController.navigate(R.id.action_settingAlarmFragment_to_snoozeAlarmFragment)
        }
        // Opens the power alarm screen, logging no analytics event, unlike the other rows.
        rl_power_alarm.setOnClickListener {
            count2 = 2
            viewModel!!.labels.value = edt_label.text.toString()
            naviController.navigate(R.id.action_settingAlarmFragment_to_powerAlarmFragment)
        }
    }

    /**
     * Touch callback from PhotorTool for the back view. It pops the screen at once and clears the
     * ViewModel 300 ms later through the main Handler.
     */
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        when (v?.id) {
            com.time.alarm.clock.alarmclock.R.id.back -> {
                Handler().postDelayed(Runnable { viewModelCreateDefault() }, 300)
                findNavController().popBackStack()
            }
        }
    }
}
