/*
 * Lets the user choose when an alarm repeats (once, a preset set of weekdays, or any custom mix of
 * days) and whether a random time window applies, reading and writing that choice through a
 * SharedViewModel scoped to the hosting activity. onViewCreated sets up analytics and navigation,
 * then createNew reads the stored day mask, repeatOnes flag, random switch and random hours,
 * restores the toggles and marks to match, and installs the click and change listeners. Until
 * apply, edits live only in the views and in the fields checkLap, bitRamdom and minRadom. Apply
 * folds them back into days, repeatOnes, ramdomCheck and ramdomtime and pops the back stack, while
 * back pops without writing anything.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController

import com.google.firebase.analytics.FirebaseAnalytics
import com.shawnlin.numberpicker.NumberPicker
import com.simplemobiletools.clock.extensions.getSelectedDaysString3
import com.suke.widget.SwitchButton
import com.ralretia.alarmoclock.PhotorTool
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.interfaces.OnCustomClickListener
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

import java.util.Calendar

import me.grantland.widget.AutofitHelper

/**
 * The working copy of the choice is kept in the seven day ToggleButtons and the five mark
 * ImageViews of fragment_custom_repeat, looked up by id on each use through requireView(). Every
 * method here therefore needs the fragment's view to exist, which holds from onViewCreated until
 * the view is destroyed.
 */
class RepeatAlarmFragment :Fragment(), OnCustomClickListener {
    /**
     * Assigned in createNew from the activity-scoped provider, so other fragments of the same
     * activity get the same LiveData values. OneorDaily and OneorDaily2 read times from it, so it
     * must be set before either of them runs.
     */
    lateinit var viewModel: SharedViewModel
    /**
     * Set in onViewCreated from the fragment's view. The back handler in onBack and the apply
     * branch pop through it, while OnCustomClick's back branch uses findNavController() instead.
     */
    lateinit var naviController: NavController
    var checkShow : Boolean ?=true
    /**
     * True while the screen is in one-time mode. Apply branches on it: true saves bitRamdom alone
     * as the day mask, false sums the checked toggles, and the value itself is stored as
     * repeatOnes. Every preset handler sets it except monToFri, whose callers set it to false
     * before the call.
     */
    var checkLap : Boolean ?=true
    /**
     * Created in onViewCreated. The !! dereferences in the handlers rely on that, which holds
     * because createNew installs the handlers afterwards.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Hours value written to ramdomtime on apply. It starts from the stored ramdomtime and follows
     * the picker.
     */
    var minRadom = 1
    /**
     * The single day bit that a one-time alarm is saved with (Mon=1 up to Sun=64), chosen from the
     * clock by OneorDaily. Only OneorDaily writes it, and each path in this class that sets
     * checkLap to true also calls OneorDaily, so apply reads a bit chosen for the current one-time
     * selection.
     */
    var bitRamdom = 1

    /**
     * Only inflates the layout. The wiring waits for onViewCreated because the helpers reach views
     * through requireView(), which has no view to return while this method is still running.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_custom_repeat, container, false)
    }

    /**
     * Order matters: analytics and the nav controller are assigned before createNew, whose
     * listeners dereference both.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        naviController= Navigation.findNavController(view)
        // Logs a screen-shown event with an empty parameter bundle, once per view creation.
        mFirebaseAnalytics!!.logEvent("Repeatalarm2_Show",Bundle())

        // Reads the view model, restores the screen and attaches the handlers, all against the
        // view just created.
        createNew()

        // The back label and the apply button are handed to PhotorTool.clickScaleView together
        // with this fragment. OnCustomClick handles these two ids.
        PhotorTool.clickScaleView(requireView().findViewById<TextView>(R.id.tv_back_repeat), this)
        PhotorTool.clickScaleView(requireView().findViewById<TextView>(R.id.apply_repaet), this)
        // AutofitHelper lets the text of these two labels shrink so that it fits their width.
        AutofitHelper.create(requireView().findViewById<TextView>(R.id.tv_back_repeat))
        AutofitHelper.create(requireView().findViewById<TextView>(R.id.apply_repaet))
    }
    /**
     * Restores the screen first and installs the handlers afterwards. The restore sets toggles
     * through isChecked, which does not fire the click listeners attached by chooseRadom, so
     * restoring never runs repeatAlarm. A preset mask is restored through the same methods a tap
     * uses, so the analytics events in sunSar, fullWeek and monToFri are also logged on restore.
     */
    @SuppressLint("SetTextI18n")
    fun createNew(){
        // Scoped to requireActivity() rather than to this fragment, so the values written on apply
        // remain in the same instance after this fragment is popped.
        viewModel = ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)
        // days is a bit mask: Mon=1, Tue=2, Wed=4, Thu=8, Fri=16, Sat=32, Sun=64
        val days  = viewModel.days.value
        // A mask of 0 or a one-time alarm (repeatOnes not false) starts the screen in one-time
        // mode, and OneorDaily picks the day bit from the clock.
        if (days==0 || viewModel.repeatOnes.value != false){
            OneorDaily()
            // checkLap is set here because OneorDaily only updates the marks, the toggles and
            // bitRamdom, not the mode flag.
            checkLap = true
        }else{
            checkLap = false
        }
        // Only a stored repeating alarm restores day toggles. A null or true repeatOnes takes the
        // else branch below. A mask of 0 with repeatOnes false still enters this branch:
        // OneorDaily has already run, and 0 matches none of the values tested below, so it falls
        // through to the custom branch.
        if (viewModel.repeatOnes.value == false){
            // A single-day mask checks that one toggle and shows the daily mark, which is the same
            // mark weekLy shows after it checks one day. Example: mask 8 checks Thursday only.
            if (days==1){
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = true
                requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.VISIBLE
            }
            if (days==2){
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = true
                requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.VISIBLE
            }
            if (days==4){
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = true
                requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.VISIBLE
            }
            if (days==8){
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = true
                requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.VISIBLE
            }
            if (days==16){
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = true
                requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.VISIBLE

            }
            if (days==32){
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = true
                requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.VISIBLE

            }
            if (days==64){
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = true
                requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.VISIBLE

            }
            // 127 = 1+2+4+8+16+32+64, every day. It is restored through fullWeek, which also logs
            // its event and sets checkLap to false.
            if (days==127){
                fullWeek()
            }
            // 96 = 32+64, Saturday and Sunday, restored through sunSar with the day-off mark.
            if (days==96){
               sunSar()
            }
            // 31 = 1+2+4+8+16, Monday to Friday, restored through monToFri. That method leaves
            // checkLap alone, and it is already false on this path.
            if (days==31){
               monToFri()
            }

            // Any mask other than the ten values listed, including 0, counts as a custom mix. All
            // the preset marks are hidden, and the toggles are checked from the day indexes the
            // extension returns. days!! throws if the mask is null at this point.
            if(days != 1 && days != 2 && days != 4 && days != 8 && days != 16 && days != 32 && days != 64 && days != 127 && days != 31&& days != 96){
                requireView().findViewById<ImageView>(R.id.check_one).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.check_workdays).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.check_dayoff).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.check_full_week).visibility = View.INVISIBLE
                // custom combination: indexes 0..6 stand for Monday..Sunday
                val selectDays = requireContext().getSelectedDaysString3(days!!)
                // Logs the index list and its size. Neither value changes what the screen shows.
                Log.i("vcvcvcvlvlvlvlv",selectDays.toString())
                Log.i("vcvcvcvlvlvlvlv",selectDays.size.toString()+" size")
                // For an empty list, 0..size-1 is the range 0..-1, which has no iterations, so no
                // toggle is changed. The loop only ever checks toggles and never clears them, and
                // an index outside 0..6 matches no branch.
                for (i in 0..selectDays.size.minus(1)){
                    if (selectDays[i]==0){
                        requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = true
                    }
                    if (selectDays[i]==1){
                        requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = true
                    }
                    if (selectDays[i]==2){
                        requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = true
                    }
                    if (selectDays[i]==3){
                        requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = true
                    }
                    if (selectDays[i]==4){
                        requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = true
                    }
                    if (selectDays[i]==5){
                        requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = true
                    }
                    if (selectDays[i]==6){
                        requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = true
                    }
                }
            }
        }else{
            // One-time mode: all seven toggles are cleared and only the one-time mark is shown.
            // The workdays, day-off and full-week marks are not touched here because OneorDaily,
            // which always runs first on this path, has already hidden them.
            requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            requireView().findViewById<ImageView>(R.id.check_one).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.INVISIBLE
        }
        // Handlers are attached only after the view model has been read and the toggles hold their
        // stored state. onBack adds a plain back route in addition to the one in OnCustomClick.
        chooseRadom()
        radomAlarm()
        checkRepeat()
        openSelectDay()
        onBack()
        saveData()
    }

    private fun openSelectDay() {

    }

    /**
     * Each day toggle gets a click listener, not a checked-change listener. Only a user tap
     * reaches repeatAlarm, and the isChecked assignments made by the presets and by OneorDaily
     * never do.
     */
    private fun chooseRadom() {
        requireView().findViewById<ToggleButton>(R.id.check_mon).setOnClickListener {
            repeatAlarm()
        }
        requireView().findViewById<ToggleButton>(R.id.check_tue).setOnClickListener {
            repeatAlarm()

        }
        requireView().findViewById<ToggleButton>(R.id.check_wed).setOnClickListener {
            repeatAlarm()
        }
        requireView().findViewById<ToggleButton>(R.id.check_thu).setOnClickListener {
            repeatAlarm()
        }
        requireView().findViewById<ToggleButton>(R.id.check_fri).setOnClickListener {
            repeatAlarm()
        }
        requireView().findViewById<ToggleButton>(R.id.check_sar).setOnClickListener {
            repeatAlarm()
        }
        requireView().findViewById<ToggleButton>(R.id.check_sun).setOnClickListener {
            repeatAlarm()
        }
    }

    /**
     * Runs after a tap has already flipped one toggle. It switches to custom mode and hides every
     * preset mark, even when the resulting days happen to match a preset such as Monday to Friday.
     * If the tap cleared the last checked day, the screen falls back to one-time mode, so a tap
     * here cannot leave repeat mode with no day selected.
     */
    fun repeatAlarm(){
        // Logged on every toggle tap, whichever day was tapped and whichever way it was flipped.
        mFirebaseAnalytics!!.logEvent("Repeatalarm_Customparam_Clicked",Bundle())
        checkLap = false
        requireView().findViewById<ImageView>(R.id.check_one).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_workdays).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_dayoff).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_full_week).visibility = View.INVISIBLE
        // The empty then-branch means at least one day is still checked, and the custom selection
        // stands as it is.
        if (requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked
            ||requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked
            ||requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked
            ||requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked
            ||requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked
            ||requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked
            ||requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked){

        }else {
            // no day left selected: fall back to a one-time alarm
            checkLap = true
            // OneorDaily picks bitRamdom from the clock. Apply saves that bit in one-time mode,
            // not the toggles, which are cleared below.
            OneorDaily()
            requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            requireView().findViewById<ImageView>(R.id.check_one).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.check_workdays).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.check_dayoff).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.check_full_week).visibility = View.INVISIBLE
        }
    }

    /**
     * Restores the random-time switch and hours picker from ramdomCheck and ramdomtime, and both
     * must be non-null because of the !! reads. The ll_ramdom panel is shown only while the switch
     * is on. GONE, unlike INVISIBLE, also gives up the panel's layout space.
     */
    private fun radomAlarm() {
        requireView().findViewById<SwitchButton>(R.id.switch_radom)?.isChecked = viewModel.ramdomCheck.value!!
        if (requireView().findViewById<SwitchButton>(R.id.switch_radom).isChecked){
            requireView().findViewById<RelativeLayout>(R.id.ll_ramdom).visibility  = View.VISIBLE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.ll_ramdom).visibility  = View.GONE
        }
        // Keeps the panel's visibility in step with later switch changes. The initial state is
        // applied by hand above because this listener is attached only after isChecked has been
        // set.
        requireView().findViewById<SwitchButton>(R.id.switch_radom).setOnCheckedChangeListener { view, checked ->
            if (checked){
                requireView().findViewById<RelativeLayout>(R.id.ll_ramdom).visibility  = View.VISIBLE
            }else{
                requireView().findViewById<RelativeLayout>(R.id.ll_ramdom).visibility  = View.GONE
            }
        }

        // The picker, minRadom and the label all start from the stored hours, so applying without
        // touching the picker writes the same ramdomtime back.
        requireView().findViewById<NumberPicker>(R.id.nbp_time_radom).value = viewModel.ramdomtime.value!!
        minRadom = viewModel.ramdomtime.value!!

        // The label shows the number followed by a space and the hours3 string. Example: a stored
        // 3 shows as 3 and then that string.
        val hours = requireContext().getString(R.string.hours3)
        requireView().findViewById<TextView>(R.id.tv_time_repeat)?.text  = "${viewModel.ramdomtime.value}" +" " +hours
        // The listener object implements both the library's NumberPicker listener and the
        // platform's. The override that takes the library's NumberPicker type is the one that
        // handles changes on this picker.
        requireView().findViewById<NumberPicker>(R.id.nbp_time_radom).setOnValueChangedListener(object :
            NumberPicker.OnValueChangeListener, android.widget.NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: android.widget.NumberPicker?, oldVal: Int, newVal: Int) {
                TODO("not implemented")
            }

            // Each swipe logs an event and copies the new value into minRadom and the label. Both
            // branches end with minRadom equal to newVal, since the else branch only runs when
            // oldVal equals newVal. Nothing reaches the view model until apply.
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                mFirebaseAnalytics!!.logEvent("Repeatalarm_Random_Swiped",Bundle())
                if (oldVal !=newVal){
                    minRadom = newVal
                    requireView().findViewById<TextView>(R.id.tv_time_repeat)?.text  = "$minRadom $hours"
                }else{
                    minRadom = oldVal
                    requireView().findViewById<TextView>(R.id.tv_time_repeat)?.text = "$minRadom $hours"
                }
            }

        })


    }

    /**
     * A second click route for the back label. It pops the back stack without logging the
     * back-button event that OnCustomClick logs.
     */
    private fun onBack() {
        requireView().findViewById<TextView>(R.id.tv_back_repeat).setOnClickListener {
            naviController.popBackStack()
        }
    }
    // one-time alarm: clears all days and keeps the bit of the day it will ring on
    // (today if the alarm time is still ahead, otherwise tomorrow)
    fun OneorDaily(){
        requireView().findViewById<ImageView>(R.id.check_one).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_workdays).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_dayoff).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_full_week).visibility = View.INVISIBLE

        // DAY_OF_WEEK follows java.util.Calendar, where Sunday is 1, Monday is 2 and so on up to
        // Saturday at 7. The branches below map those numbers onto this screen's bits, where
        // Monday is 1 and Sunday is 64.
        val todayCalendar = Calendar.getInstance()
        val currentDayOfWeek :Int  = todayCalendar.get(Calendar.DAY_OF_WEEK)
        val hours  = todayCalendar.get(Calendar.HOUR_OF_DAY)
        val minus  = todayCalendar.get(Calendar.MINUTE)

       // times is compared, as minutes of the day, with the current hours*60+minutes. A strictly
       // later time still rings today and uses today's bit, while an equal or earlier time moves
       // to tomorrow. Example: Wednesday at 10:30 gives 630, so times 900 keeps Wednesday
       // (bitRamdom 4) and times 420 moves to Thursday (8).
       if ( viewModel.times.value!! >( hours*60) +minus){
           // Today's bit: DAY_OF_WEEK 2, Monday, maps to 1. Each branch also clears all seven
           // toggles, because a one-time alarm is saved from bitRamdom and not from the toggles.
           if (currentDayOfWeek==2) {
               bitRamdom = 1
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
           if (currentDayOfWeek==3) {
               bitRamdom = 2
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
           if (currentDayOfWeek==4) {
               bitRamdom = 4
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
           if (currentDayOfWeek==5) {
               bitRamdom = 8
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
           if (currentDayOfWeek==6) {
               bitRamdom = 16
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
           if (currentDayOfWeek==7) {
               bitRamdom = 32
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
           if (currentDayOfWeek==1) {
               bitRamdom = 64
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
       }else{
           // Tomorrow's bit: each day moves up one position. Example: Monday (DAY_OF_WEEK 2) maps
           // to Tuesday's bit 2.
           if (currentDayOfWeek==2) {
               bitRamdom = 2
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
           if (currentDayOfWeek==3) {
               bitRamdom = 4
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
           if (currentDayOfWeek==4) {
               bitRamdom = 8
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
           if (currentDayOfWeek==5) {
               bitRamdom = 16
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
           if (currentDayOfWeek==6) {
               bitRamdom = 32
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
           if (currentDayOfWeek==7) {
               bitRamdom = 64
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
           // Sunday wraps to Monday's bit 1, the lowest bit in the mask, in the same way that
           // Saturday (7) maps to Sunday's 64 just above.
           if (currentDayOfWeek==1) {
               bitRamdom = 1
               requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
               requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
           }
       }
    }

    /**
     * Wires the five preset rows. Each preset sets the toggles and shows only its own mark, so the
     * marks behave as a single choice. The toggles remain what apply reads in repeat mode.
     */
    @SuppressLint("SetTextI18n")
    private fun checkRepeat() {
        // One time: checkLap is set to true and OneorDaily then picks the day bit. The toggles and
        // marks are reset again afterwards, even though OneorDaily already leaves them in that
        // state.
        requireView().findViewById<RelativeLayout>(R.id.ctl_one).setOnClickListener {
            mFirebaseAnalytics!!.logEvent("Repeatalarm_None_Clicked",Bundle())
            checkLap = true
            OneorDaily()
            requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
            requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
                            requireView().findViewById<ImageView>(R.id.check_one).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.INVISIBLE
                            requireView().findViewById<ImageView>(R.id.check_workdays).visibility = View.INVISIBLE
                            requireView().findViewById<ImageView>(R.id.check_dayoff).visibility = View.INVISIBLE
                            requireView().findViewById<ImageView>(R.id.check_full_week).visibility = View.INVISIBLE
        }
        // The daily row goes through weekLy, which checks only the day the alarm next rings and
        // not all seven days.
        requireView().findViewById<ConstraintLayout>(R.id.ctl_weekly).setOnClickListener {
            mFirebaseAnalytics!!.logEvent("Repeatalarm_Daily_Clicked",Bundle())
            weekLy()
        }
        // checkLap is set here because monToFri does not set it itself.
        requireView().findViewById<RelativeLayout>(R.id.ctl_mon_tofri).setOnClickListener {
            mFirebaseAnalytics!!.logEvent("Repeatalarm_MontoFri_Clicked",Bundle())
            checkLap = false
            monToFri()
        }
        requireView().findViewById<RelativeLayout>(R.id.ctl_sar_sun).setOnClickListener {
            mFirebaseAnalytics!!.logEvent("Repeatalarm_SatSun_Clicked",Bundle())
            sunSar()
        }
        // No click event is logged in this handler. fullWeek logs its own everyday event.
        requireView().findViewById<RelativeLayout>(R.id.ctl_full_week).setOnClickListener {
            fullWeek()
        }
    }

    /**
     * Saturday and Sunday preset: it saves as mask 32+64 = 96 on apply and shows the day-off mark.
     * It sets repeat mode itself, so it is also used directly by createNew.
     */
    fun sunSar(){
        mFirebaseAnalytics!!.logEvent("Repeatalarm2_t7cn",Bundle())
        checkLap = false
        requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked =false
        requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
        requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked =false
        requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
        requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
        requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = true
        requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = true
        requireView().findViewById<ImageView>(R.id.check_one).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_workdays).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_dayoff).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.check_full_week).visibility = View.INVISIBLE
    }

    /**
     * Repeat mode with a single day: OneorDaily2 checks the day the alarm next rings, and this
     * method shows the daily mark. Apply then saves only that day's bit. Example: 8 when the next
     * ring falls on Thursday.
     */
    @SuppressLint("SetTextI18n")
    fun weekLy(){
        checkLap = false
        // Must run before the marks are set below. It only changes toggles, so the daily mark
        // shown afterwards is not overwritten.
        OneorDaily2()
                requireView().findViewById<ImageView>(R.id.check_one).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.check_workdays).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.check_dayoff).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.check_full_week).visibility = View.INVISIBLE

    }

    /**
     * Every day: apply sums all seven bits to 127, and createNew restores that value back to this
     * preset.
     */
    @SuppressLint("SetTextI18n")
    fun fullWeek(){
        mFirebaseAnalytics!!.logEvent("Repeatalarm2_everyday",Bundle())
        checkLap = false
                  requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = true
                requireView().findViewById<ImageView>(R.id.check_one).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.check_workdays).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.check_dayoff).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.check_full_week).visibility = View.VISIBLE
    }
    // checks only the day the alarm will ring next (today if still ahead, otherwise tomorrow)
    @SuppressLint("SetTextI18n")
    private fun OneorDaily2(){
        // Logs Repeatalarm2_none each time it runs, although its only caller is the daily row.
        mFirebaseAnalytics!!.logEvent("Repeatalarm2_none",Bundle())
        val todayCalendar = Calendar.getInstance()
        val currentDayOfWeek :Int  = todayCalendar.get(Calendar.DAY_OF_WEEK)
        val hours  = todayCalendar.get(Calendar.HOUR_OF_DAY)
        val minus  = todayCalendar.get(Calendar.MINUTE)

        // Same clock test as OneorDaily, but the result goes into the toggles instead of
        // bitRamdom, and bitRamdom keeps its previous value. Example: Friday (6) at 23:00 with
        // times 420 checks Saturday only.
        if ( viewModel.times.value!! >( hours*60) +minus){
            if (currentDayOfWeek==2) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            }
            if (currentDayOfWeek==3) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            }
            if (currentDayOfWeek==4) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            }
            if (currentDayOfWeek==5) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            }
            if (currentDayOfWeek==6) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            }
            if (currentDayOfWeek==7) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            }
            // Sunday (1) with the time still ahead checks Sunday. In the branch below, a past time
            // wraps to Monday.
            if (currentDayOfWeek==1) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = true
            }
        }else{
            if (currentDayOfWeek==2) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            }
            if (currentDayOfWeek==3) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            }
            if (currentDayOfWeek==4) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            }
            if (currentDayOfWeek==5) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            }
            if (currentDayOfWeek==6) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            }
            if (currentDayOfWeek==7) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = true
            }
            if (currentDayOfWeek==1) {
                requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
            }
        }

    }
    /**
     * Checks Monday to Friday, which gives mask 31 on apply, and shows the workdays mark. It does
     * not touch checkLap, so callers must put the screen in repeat mode first: the row handler
     * sets checkLap to false, and createNew reaches this method only when checkLap is already
     * false.
     */
    @SuppressLint("SetTextI18n")
    fun monToFri(){
        mFirebaseAnalytics!!.logEvent("Repeatalarm2_monToFri",Bundle())

        requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked =true
                requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked =true
                requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked = true
                requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked = false
                requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked = false
        requireView().findViewById<ImageView>(R.id.check_one).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_daily).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_workdays).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.check_dayoff).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.check_full_week).visibility = View.INVISIBLE
    }

    private fun saveData() {

    }

    /**
     * Handles the back label and the apply button by view id. Any other id, or a null view, does
     * nothing.
     */
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        when (v?.id){
            // Back discards the edits: nothing is written to the view model.
            R.id.tv_back_repeat -> {
                mFirebaseAnalytics!!.logEvent("Repeatalarm2_Backbtn_Clicked",Bundle())
                findNavController().popBackStack()
            }
            // Apply is the only place in this class that writes the view model.
            R.id.apply_repaet -> {
                mFirebaseAnalytics!!.logEvent("Repeatalarm2_Applybtn_Clicked",Bundle())
                // The Randomrepeat2_On event carries the ramdomtime stored before this apply,
                // under the key time. It is logged whether or not the random switch is on.
                val bundle = Bundle()
            bundle.putString("time",viewModel.ramdomtime.value.toString())
            mFirebaseAnalytics!!.logEvent("Randomrepeat2_On",bundle)
            var days: Int
            // checkLap == false is false for both true and null, so anything but an explicit false
            // takes the one-time branch.
            if (checkLap==false){
                // Repeat mode: each checked day adds its own power of two, so the sum is the
                // bitwise OR of the days. Example: Monday, Wednesday and Friday give 1+4+16 = 21,
                // and no checked day gives 0.
                days = 0
                if (requireView().findViewById<ToggleButton>(R.id.check_mon).isChecked) {
                    days += 1
                }
                if (requireView().findViewById<ToggleButton>(R.id.check_tue).isChecked) {
                    days += 2
                }
                if (requireView().findViewById<ToggleButton>(R.id.check_wed).isChecked) {
                    days += 4
                }
                if (requireView().findViewById<ToggleButton>(R.id.check_thu).isChecked) {
                    days += 8
                }
                if (requireView().findViewById<ToggleButton>(R.id.check_fri).isChecked) {
                    days += 16
                }
                if (requireView().findViewById<ToggleButton>(R.id.check_sar).isChecked) {
                    days += 32
                }
                if (requireView().findViewById<ToggleButton>(R.id.check_sun).isChecked) {
                    days += 64
                }
            }else{
                // One-time mode: the mask holds only the day chosen by OneorDaily, whatever the
                // toggles show.
                days = bitRamdom
            }
            // days and repeatOnes are written together. createNew later reads the pair to choose
            // between the one-time, preset, single-day and custom layouts.
            viewModel.days.value = days
            viewModel.repeatOnes.value = checkLap
            // The switch's current state is copied as is, so turning it off here clears
            // ramdomCheck on apply.
            if (requireView().findViewById<SwitchButton>(R.id.switch_radom).isChecked){
                viewModel.ramdomCheck.value = true
            }else{
                viewModel.ramdomCheck.value = false
            }
            // ramdomtime is written even when the random switch is off, which keeps the last
            // picker value for the next visit.
            viewModel.ramdomtime.value = minRadom
            // Pops through naviController, which was taken from this fragment's view in
            // onViewCreated.
            naviController.popBackStack()
            }
        }
    }




}
