/*
 * Holds alarm, stopwatch and countdown values as MutableLiveData, so every screen that shares this
 * ViewModel reads and writes one copy. Each setter wraps setValue on one field, and each getter
 * returns that same field typed as LiveData, so a value written by one screen reaches observers on
 * another. The Edit fields form a second, independent set of the same kind, and writing one never
 * changes its counterpart. Every field is public, so callers can also write a field directly
 * without its setter. Most fields get their starting value in the init block, which runs after all
 * the declarations.
 */
package com.ralretia.alarmoclock.ui.alarmfragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralretia.alarmoclock.model.AudioItem
import com.ralretia.alarmoclock.model.Lap

/**
 * The values live as long as this ViewModel and survive configuration changes of its owner. Each
 * field starts with the default set in init.
 */
class SharedViewModel : ViewModel() {
    val times: MutableLiveData<Int> = MutableLiveData()
    val timeQuick: MutableLiveData<Int> = MutableLiveData()
    /**
     * Starts at 5 in init while minsSnoozesEdit starts at 10, so a new alarm and an edited one get
     * different snooze values unless a caller sets them.
     */
    val minsSnoozes: MutableLiveData<Int> = MutableLiveData()
    val ringTonesUris: MutableLiveData<String> = MutableLiveData()
    val ringTitles: MutableLiveData<String> = MutableLiveData()
    /**
     * Read and written through setImgUri and getImgUri, not through a method of its own name; the
     * Edit side keeps its image URI in imgUrisEdit instead.
     */
    val checkAfter: MutableLiveData<String> = MutableLiveData()
    val checkVibrates: MutableLiveData<Boolean> = MutableLiveData()
    val labels: MutableLiveData<String> = MutableLiveData()
    val repeatAlarm: MutableLiveData<Int> = MutableLiveData()
    val repeatOnes: MutableLiveData<Boolean> = MutableLiveData()
    val days: MutableLiveData<Int> = MutableLiveData()
    val volums: MutableLiveData<Int> = MutableLiveData()
    val textRepeats: MutableLiveData<String> = MutableLiveData()
    val ramdomtime: MutableLiveData<Int> = MutableLiveData()
    val ramdomCheck: MutableLiveData<Boolean> = MutableLiveData()
    val modeLock: MutableLiveData<Int> = MutableLiveData()
    val powerAlarm: MutableLiveData<String> = MutableLiveData()
    val soundpowerAlarm: MutableLiveData<String> = MutableLiveData()
    val mathCount: MutableLiveData<Int> = MutableLiveData()
    val quickAlarm: MutableLiveData<Boolean> = MutableLiveData()
    val fadeIn: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Starts as an empty ArrayList; adding items to the list in place does not notify observers,
     * and only a new setValue call does.
     */
    val listToneOnline: MutableLiveData<ArrayList<AudioItem>> = MutableLiveData()
    val nhacOnline: MutableLiveData<Boolean> = MutableLiveData()
    val nameRingTamThoi: MutableLiveData<String> = MutableLiveData()
    val urlRingTamThoi: MutableLiveData<String> = MutableLiveData()


    /**
     * Edit copies of the alarm fields above; init gives them their own defaults, and no method
     * here copies values between the two sets.
     */
    val timesEdit: MutableLiveData<Int> = MutableLiveData()
    val minsSnoozesEdit: MutableLiveData<Int> = MutableLiveData()
    val ringTonesUrisEdit: MutableLiveData<String> = MutableLiveData()
    val ringTitlesEdit: MutableLiveData<String> = MutableLiveData()
    val imgUrisEdit: MutableLiveData<String> = MutableLiveData()
    val checkVibratesEdit: MutableLiveData<Boolean> = MutableLiveData()
    val labelsEdit: MutableLiveData<String> = MutableLiveData()
    val repeatAlarmEdit: MutableLiveData<Int> = MutableLiveData()

    val miliSec: MutableLiveData<Int> = MutableLiveData()
    val sec: MutableLiveData<Int> = MutableLiveData()
    val min: MutableLiveData<Int> = MutableLiveData()

    /**
     * Works like listToneOnline: changes made inside the list reach observers only after the list
     * is set again.
     */
    val listLap: MutableLiveData<ArrayList<Lap>> = MutableLiveData()
    val statusStopWatch: MutableLiveData<String> = MutableLiveData()
    val lapStatus: MutableLiveData<Int> =MutableLiveData()
    /**
     * The only field that init leaves unset, so its value is null until a caller stores one.
     */
    val startTime: MutableLiveData<Long> = MutableLiveData()

    val countDownStatus: MutableLiveData<String> = MutableLiveData()
    val texttimeCountdown: MutableLiveData<String> = MutableLiveData()

    /**
     * setValue must run on the main thread and notifies active observers at once; calling this
     * from a background thread throws IllegalStateException.
     */
    fun setRingtoneUri(uriTone: String) {
        ringTonesUris.setValue(uriTone)
    }

    /**
     * Returns the field itself under the read-only LiveData type, so observers see every later
     * change, whether it comes through a setter or a direct write to the field.
     */
    fun getRingToneUri(): LiveData<String> {
        return ringTonesUris
    }

    fun setTextRepeat(textRepeat: String) {
        // Assigning value in Kotlin calls the same setValue as the other setters, so the
        // main-thread rule applies here too.
        textRepeats.value = textRepeat
    }

    fun getTextRepeat(): LiveData<String> {
        return textRepeats
    }

    fun setRingtoneTitle(uriTitel: String) {
        ringTitles.setValue(uriTitel)
    }

    fun getRingToneTitel(): LiveData<String> {
        return ringTitles
    }

    // The image URI is stored in checkAfter
    fun setImgUri(uriImage: String) {
        checkAfter.setValue(uriImage)
    }

    fun getImgUri(): LiveData<String> {
        return checkAfter
    }

    fun setLabel(label: String) {
        labels.setValue(label)
    }

    fun getLabel(): LiveData<String> {
        return labels
    }

    fun setVibrate(chechVibrate: Boolean) {
        checkVibrates.setValue(chechVibrate)
    }

    fun getVibrate(): LiveData<Boolean> {
        return checkVibrates
    }

    fun setTime(time: Int) {
        times.setValue(time)
    }

    fun getTime(): LiveData<Int> {
        return times
    }

    fun setDay(day: Int) {
        days.setValue(day)
    }

    fun getDay(): LiveData<Int> {
        return days
    }

    fun setTimeRepeat(timeRepeat: Int) {
        repeatAlarm.setValue(timeRepeat)
    }

    fun getTimeRepeat(): LiveData<Int> {
        return repeatAlarm
    }

    fun getMinSnooze(): LiveData<Int> {
        return minsSnoozes
    }

    fun setMinSnooze(minSnooze: Int) {
        minsSnoozes.setValue(minSnooze)
    }

    fun setRingtoneUriEdit(uriTone: String) {
        ringTonesUrisEdit.setValue(uriTone)
    }

    fun getRingToneUriEdit(): LiveData<String> {
        return ringTonesUrisEdit
    }

    fun setRingtoneTitleEdit(uriTitel: String) {
        ringTitlesEdit.setValue(uriTitel)
    }

    fun getRingToneTitelEdit(): LiveData<String> {
        return ringTitlesEdit
    }

    fun setImgUriEdit(uriImage: String) {
        imgUrisEdit.setValue(uriImage)
    }

    fun getImgUriEdit(): LiveData<String> {
        return imgUrisEdit
    }

    fun setLabelEdit(label: String) {
        labelsEdit.setValue(label)
    }

    fun getLabelEdit(): LiveData<String> {
        return labelsEdit
    }

    fun setVibrateEdit(chechVibrate: Boolean) {
        checkVibratesEdit.setValue(chechVibrate)
    }

    fun getVibrateEdit(): LiveData<Boolean> {
        return checkVibratesEdit
    }

    fun setTimeEdit(time: Int) {
        timesEdit.setValue(time)
    }

    fun getTimeEdit(): LiveData<Int> {
        return timesEdit
    }

    fun setTimeRepeatEdit(timeRepeat: Int) {
        repeatAlarmEdit.setValue(timeRepeat)
    }

    fun getTimeRepeatEdit(): LiveData<Int> {
        return repeatAlarmEdit
    }

    fun getMinSnoozeEdit(): LiveData<Int> {
        return minsSnoozesEdit
    }


    fun setMinSnoozeEdit(minSnooze: Int) {
        minsSnoozesEdit.setValue(minSnooze)
    }

    /**
     * Defaults are set, not posted, so they are in place once the model is made (on the main
     * thread) and a setter called right after is not overwritten.
     */
    init {
        // Kotlin runs property initializers and init blocks in declaration order, so this block
        // must stay below the fields; above them each field would still be null and these calls
        // would throw.
        ramdomtime.setValue(1)
        repeatOnes.setValue(true)
        times.setValue(420)
        minsSnoozes.setValue(5)
        ringTonesUris.setValue("")
        ringTitles.setValue("Default")
        checkAfter.setValue("")
        checkVibrates.setValue(true)
        labels.setValue("")
        repeatAlarm.setValue(127)
        days.setValue(0)
        volums.setValue(100)
        ramdomCheck.setValue(false)
        mathCount.setValue(3)
        listToneOnline.setValue(ArrayList())
        nhacOnline.setValue(true)
        nameRingTamThoi.setValue("")
        urlRingTamThoi.setValue("")

        miliSec.setValue(0)
        sec.setValue(0)
        min.setValue(0)
        quickAlarm.setValue(false)
        timeQuick.setValue(0)
        statusStopWatch.setValue("new")
        textRepeats.setValue("")
        powerAlarm.setValue("")
        soundpowerAlarm.setValue("")


        // The Edit defaults match the ones above except minsSnoozesEdit, which is 10 against 5,
        // and ringTitlesEdit, which is empty against Default.
        timesEdit.setValue(420)
        minsSnoozesEdit.setValue(10)
        ringTonesUrisEdit.setValue("")
        ringTitlesEdit.setValue("")
        imgUrisEdit.setValue("")
        checkVibratesEdit.setValue(true)
        labelsEdit.setValue("")
        repeatAlarmEdit.setValue(127)
        fadeIn.setValue(true)

        // Each call creates its own empty list, so listLap and listToneOnline never share one
        // instance.
        listLap.setValue(ArrayList())
        lapStatus.setValue(0)



        modeLock.setValue(0)

        // Both countdown fields start as empty strings, as do the text fields above, so observers
        // get a non-null String from the start.
        countDownStatus.setValue("")
        texttimeCountdown.setValue("")
    }
}
