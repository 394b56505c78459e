/*
 * Shows the alarm tone settings screen, where the user sets the alarm volume, vibrate and fade-in,
 * opens the ringtone picker and applies the choices. When the view is created it reads values from
 * a SharedViewModel held by the activity, wires up the seek bar and switches, requests online tone
 * categories from a web service, and loads a banner only when a connection exists. While the seek
 * bar is dragged, it changes the alarm stream volume live and plays a looping preview. Apply
 * copies the vibrate and fade-in state into the shared view model, sets the alarm volume and
 * restores the music volume saved on entry; onDestroy restores that music volume again.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.dorlator.AdHolderOnline
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.haveInternet
import com.ralretia.alarmoclock.PhotorTool
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.extensions.gone
import com.ralretia.alarmoclock.interfaces.OnCustomClickListener
import com.ralretia.alarmoclock.interfacess.APIService
import com.ralretia.alarmoclock.model.Audio
import com.ralretia.alarmoclock.model.AudioItem
import com.ralretia.alarmoclock.model.Song
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

import kotlinx.android.synthetic.main.fragment_tone_alarm.*

import me.grantland.widget.AutofitHelper

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ToneAlarmFragment : Fragment(), OnCustomClickListener {
    lateinit var naviController: NavController
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    var mp: MediaPlayer? = null
    /**
     * Last alarm volume chosen on the seek bar; initBar replaces the starting 7 with the current
     * alarm stream volume before anything reads it.
     */
    var progressSB = 7
    lateinit var viewModel: SharedViewModel
    var audioManager: AudioManager? = null
    /**
     * Music stream volume read on first entry; -1 marks it as not yet read, so initBar reads it
     * only once.
     */
    var volume: Int = -1
    lateinit var listRing: ArrayList<Song>
    /**
     * Current vibrate choice, written back to the shared view model only when Apply is pressed.
     */
    var check: Boolean = true
    var checkShow: Boolean = true
    var listRingSort: ArrayList<AudioItem> = arrayListOf()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tone_alarm, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        mFirebaseAnalytics!!.logEvent("Tonealarm2_Show", Bundle())

        naviController = Navigation.findNavController(view)
        // Taken from the activity, so other fragments of the same activity get this same instance
        // and its values.
        viewModel = ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)
        // lấy dữ liệu âm lượng và hiệu ứng
        seeBar()
        updateData()
        chooseSound()
        setVolum()
        saveData()

        PhotorTool.clickScaleView(tv_back_repeat_1, this@ToneAlarmFragment)
        PhotorTool.clickScaleView(apply_ring_tone, this@ToneAlarmFragment)
        AutofitHelper.create(tv_back_repeat_1)
        AutofitHelper.create(apply_ring_tone)
        fadeIn()

        // The request runs in the background, and its result reaches the view model later through
        // the callback.
        getToneOnline()

        // Without a connection the ad container is hidden instead of being left empty.
        if (requireContext().haveInternet(requireContext())) {

            loadBanner()
        } else {
            ll_ads2.gone()
        }

    }

    private fun loadBanner() {

        // When an ad shows, the shimmer placeholder is stopped and hidden; the ?. calls skip it if
        // the placeholder reference is null when the callback arrives.
        AdHolderOnline(activity!!).showAdsTotalOffline(
            "COUNTDOWN_NATIVE",
            ll_ads,
            "",
            object : AdHolderOnline.AdHolderCallback {
                override fun onAdShow(network: String?, adtype: String?) {
                    llads2?.stopShimmer()
                    llads2?.gone()
                }

                override fun onAdClose(adType: String) {
                }

                override fun onAdFailToLoad(messageError: String) {
                }

                override fun onAdOff() {

                }


            })
    }


    private fun getToneOnline() {

        // The base URL comes from the alarmoclock.tones.url system property and falls back to a
        // built-in default.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("alarmoclock.tones.url", "https://alarm-tones.example/alarm/api/")) // address of main url
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val apiService = retrofit.create(APIService::class.java)
        // Retrofit runs the call off the main thread and delivers the callbacks on the Android
        // main thread.
        apiService.getCategory().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                // The raw JSON is cached in config before parsing. If the context is gone, the !!
                // throws before anything is stored. If the JSON is malformed, config keeps the
                // text but listToneOnline is left unchanged. Either exception is swallowed.
                try {
                    var json = response.body()?.string()
                    context?.config!!.category = json
                    val gson = Gson()

                    viewModel.listToneOnline.value = gson.fromJson(json, Audio::class.java)

                    Log.i("huhuhuhuhuhuhuhuhzzzz", json.toString())
                } catch (e: Exception) {

                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }
        })
    }

    /**
     * Mirrors the stored fade-in flag onto the switch; a null value counts as off.
     */
    private fun fadeIn() {
        if (viewModel.fadeIn.value == true) {
            switch_fade_in.setChecked(true)
        } else {
            switch_fade_in.setChecked(false)
        }
    }

    private fun seeBar() {
        initBar(volumeSeekbar, AudioManager.STREAM_ALARM)
    }

    /**
     * Binds a seek bar to an audio stream. Its range runs from 0 to the stream's maximum and it
     * starts at the current level, so dragging changes that stream directly.
     */
    private fun initBar(skb: SeekBar, stream: Int) {
        var mp: MediaPlayer? = null
        audioManager = requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        skb.max = audioManager!!.getStreamMaxVolume(stream)
        skb.progress = audioManager!!.getStreamVolume(stream)
        progressSB = audioManager!!.getStreamVolume(stream)
        // Keep the user's music volume so that applying can put it back after the alarm level is
        // copied onto the music stream. Only the first read counts: a view rebuilt on return from
        // the ringtone screen would read the copy.
        if (volume == -1) volume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        audioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, progressSB, 0)
        var count: Int = 0
        skb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Every change, including ones not made by the user, logs an event and applies the
            // level to the alarm stream at once; FLAG_PLAY_SOUND asks the system for a feedback
            // tone.
            override fun onProgressChanged(seekBar: SeekBar, p1: Int, p2: Boolean) {
                mFirebaseAnalytics!!.logEvent("Tonealarm_Volume_Dragged", Bundle())

                progressSB = p1
                audioManager!!.setStreamVolume(
                    AudioManager.STREAM_ALARM,
                    progressSB,
                    AudioManager.FLAG_PLAY_SOUND
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                val uri: Uri =
                    Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context!!.packageName + "/raw/" + "samsung")
                // Only the first start of a drag creates a player. onStopTrackingTouch resets
                // count to 0, so each drag gets exactly one preview: count goes 0 to 1, the player
                // is created, then count returns to 0 on release.
                count++
                if (count == 1) {
                    // play the chosen ringtone while dragging, falling back to the bundled sound
                    try {
                        mp = MediaPlayer()
                        mp!!.setAudioStreamType(AudioManager.STREAM_ALARM)
                        mp!!.setDataSource(context!!, Uri.parse(viewModel.ringTonesUris.value.toString()))
                        mp!!.isLooping = true
                        mp!!.prepare()
                        mp!!.start()
                    } catch (e: Exception) {
                        // If the stored URI cannot be set or prepared, this branch retries on the
                        // same player with the sound bundled in the app's raw resources.
                        mp!!.setAudioStreamType(AudioManager.STREAM_ALARM)
                        mp!!.setDataSource(context!!, uri)
                        mp!!.isLooping = true
                        mp!!.prepare()
                        mp!!.start()
                    }
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                progressSB = seekBar.progress
                // This stops and frees the player created for this drag. The listener captures the
                // local mp from initBar, not the field.
                mp?.release()
                count = 0
                Log.i("barrrrrr", seekBar.progress.toString())
            }

        })
    }

    private fun updateData() {
        // Observed with the view lifecycle, so updates stop once the view is destroyed; an empty
        // title shows the default name string.
        viewModel.ringTitles.observe(viewLifecycleOwner, Observer {
            tv_name_song.text = it.toString()

            if (it == "") {
                tv_name_song.text = context!!.getString(R.string.defaultt)
            }
        })
        viewModel.checkVibrates.observe(viewLifecycleOwner, Observer {
            // A null value is treated as off, both for check and for the switch.
            check = it == true
            if (it == true) {
                switch_vibrate.setChecked(true)
            } else {
                switch_vibrate.setChecked(false)
            }

        })

    }

    fun setVolum() {

        // Only updates check and logs an event; nothing reaches the view model until Apply.
        switch_vibrate.setOnCheckedChangeListener {
                _, isOn ->

            if (isOn) {
                mFirebaseAnalytics!!.logEvent("Tonealarm2_Vibrate_On", Bundle())
                check = true
            } else {
                mFirebaseAnalytics!!.logEvent("Tonealarm2_Vibrate_Off", Bundle())
                check = false
            }

        }
        // Both states log the same event; the switch's state itself is read only when Apply is
        // pressed.
        switch_fade_in.setOnCheckedChangeListener { _, b ->
            if (b) {
                mFirebaseAnalytics!!.logEvent("Tonealarm2_Fade_clicked", Bundle())

            } else {
                mFirebaseAnalytics!!.logEvent("Tonealarm2_Fade_clicked", Bundle())

            }
        }
    }

    private fun chooseSound() {
        ctl_ringtone.setOnClickListener {
            mFirebaseAnalytics!!.logEvent("Tonealarm2_Ringtone_clicked", Bundle())
            naviController.navigate(R.id.action_toneAlarmFragment_to_ringToneFagment)
        }


    }

    @SuppressLint("ServiceCast")
    override fun OnCustomClick(v: View?, event: MotionEvent?) {

        // Handles the two views registered with PhotorTool in onViewCreated; any other id does
        // nothing.
        when (v?.id) {
            com.time.alarm.clock.alarmclock.R.id.tv_back_repeat_1 -> {
                mFirebaseAnalytics!!.logEvent("Tonealarm2_Back_clicked", Bundle())
                // Back leaves without writing any settings; onDestroy still puts the music volume
                // back.
                naviController.popBackStack()
            }
            com.time.alarm.clock.alarmclock.R.id.apply_ring_tone -> {
                mFirebaseAnalytics!!.logEvent("Tonealarm2_Apply_clicked", Bundle())
                naviController.popBackStack()
                // check follows the stored vibrate value and then the last vibrate switch change.
                if (check == true) {
                    viewModel.checkVibrates.value = true
                } else {
                    viewModel.checkVibrates.value = false
                }
                // Fade-in is read straight from the switch, unlike vibrate, which goes through
                // check.
                viewModel.fadeIn.value = switch_fade_in.isChecked
                // The alarm volume is set again from progressSB, and then the music stream gets
                // back the level saved in volume.
                audioManager!!.setStreamVolume(
                    AudioManager.STREAM_ALARM,
                    progressSB,
                    AudioManager.FLAG_PLAY_SOUND
                )
                audioManager!!.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    volume,
                    0
                )
            }

        }
    }

    private fun saveData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // However the screen is left, the music stream gets back the volume kept in initBar.
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
    }
}
