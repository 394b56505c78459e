/*
 * Shows a list of ringtones and lets the user pick one. It makes sure the chosen sound exists as a
 * file under the public Music folder's Alarmclock directory before handing its path to the shared
 * view model. Setup runs from onViewCreated to checkPermission, then to intitRecycleview, either
 * directly or after the permission result; intitRecycleview fills the adapter from the view model
 * or from JSON stored in config. Row taps record url, name, pro and position in fields, and
 * onEvent reads those fields when an event-bus "ok" message arrives. Rows whose pro is not "0" are
 * unlocked by watching an ad through showDialogwath and showAds, which then start a download.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorlator.AdHolderOnline
import com.downloader.OnDownloadListener
import com.downloader.OnStartOrResumeListener
import com.downloader.PRDownloader
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.simplemobiletools.clock.extensions.config
import com.squareup.otto.Subscribe
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.adapters.AudioOnlineAdapter
import com.ralretia.alarmoclock.data.MusicUtils
import com.ralretia.alarmoclock.eventbus.EventBus
import com.ralretia.alarmoclock.eventbus.MessageEvent
import com.ralretia.alarmoclock.extensions.gone
import com.ralretia.alarmoclock.extensions.show
import com.ralretia.alarmoclock.model.Audio
import com.ralretia.alarmoclock.model.AudioItem
import com.ralretia.alarmoclock.model.AudioItemCheck
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

import java.io.File

/**
 * Implements ItemClickListener3 only through the empty onClick; real row taps are handled by the
 * anonymous listeners built in intitRecycleview. onEvent is delivered only while the fragment is
 * registered on EventBus.bus, from onViewCreated until onDestroy.
 */
class SoundFragment : Fragment(), AudioOnlineAdapter.ItemClickListener3 {

    lateinit var viewModel: SharedViewModel
    /**
     * Null until intitRecycleview builds it, so every use goes through ?.; it stays null if that
     * method throws or never runs.
     */
    var adapters: AudioOnlineAdapter? = null
    /**
     * url, name and pro hold the last row reported by the tap listener. name is also the file name
     * looked up and downloaded under Music/Alarmclock/, and pro "0" is the only value onEvent
     * treats as free.
     */
    var url = ""
    var name = ""
    var pro = ""
    /**
     * Counts row taps; onEvent opens the unlock dialog only when this is above zero, so an "ok"
     * before any tap does nothing for a locked tone.
     */
    var count = 0
    /**
     * Storage permissions checked by MusicUtils.checkPermission and requested with
     * REQUEST_CODE_PERMISSION, the code onRequestPermissionsResult matches.
     */
    val PERMISSION = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    val REQUEST_CODE_PERMISSION = 100
    /**
     * Index into listRingTone2 of the last tapped row, used by onEvent to reopen the unlock dialog
     * for that row.
     */
    var positon = 0
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sound, container, false)
    }

    /**
     * Three stages: listRingToneDefault is the raw source, listRingTone holds the same items
     * reordered by pro, and listRingTone2 holds the adapter's rows with a selected flag. The code
     * only ever appends to them.
     */
    private var listRingToneDefault: ArrayList<AudioItem> = ArrayList()
    private var listRingTone: ArrayList<AudioItem> = ArrayList()
    private var listRingTone2: ArrayList<AudioItemCheck> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.bus?.register(this)
        viewModel =
            ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        // The downloader is set up here, before showAds or onEvent can start a download.
        PRDownloader.initialize(context)
        // firstTimeHaveInternet counts views created with a connection. Once it is above zero the
        // list loads even when offline later; before that, only the empty-state views appear and
        // no permission check or list setup happens.
        if (haveNetworkConnection(requireContext())) {

            requireContext().config.firstTimeHaveInternet += 1
        }
        if (requireContext().config.firstTimeHaveInternet > 0) {
            checkPermission()

        } else {
            view.findViewById<ImageView>(R.id.emty1).show()
            view.findViewById<TextView>(R.id.text_emty1).show()
        }
    }

    /**
     * Reads its source from viewModel.listToneOnline when that holds items, otherwise from
     * config.category parsed with Gson; both branches then build the same rows and adapter. Any
     * exception, including a null listToneOnline value hitting !!, is caught and ignored, which
     * leaves the list empty.
     */
    private fun intitRecycleview() {
        try {
            if (viewModel.listToneOnline.value!!.size > 0) {

                listRingToneDefault = viewModel.listToneOnline.value as ArrayList<AudioItem>

                // Two passes put every pro "1" item before every pro "0" item and keep source
                // order within each group; items with any other pro value are dropped. Example: [A
                // "0", B "1", C "0"] becomes [B, A, C]. The break on the last index stops where
                // the range ends anyway.
                if (listRingToneDefault.size - 1 >= 0) {
                    for (i in 0..listRingToneDefault.size - 1) {
                        if (listRingToneDefault[i].pro == "1") {
                            listRingTone.add(listRingToneDefault[i])
                        }


                        if (i == listRingToneDefault.size - 1)
                            break
                    }
                }
                if (listRingToneDefault.size - 1 >= 0) {
                    for (i in 0..listRingToneDefault.size - 1) {
                        if (listRingToneDefault[i].pro == "0") {
                            listRingTone.add(listRingToneDefault[i])
                        }


                        if (i == listRingToneDefault.size - 1)
                            break
                    }
                }

                // A row is marked selected when its name equals viewModel.ringTitles; if several
                // rows share that name, each of them is marked.
                if (listRingTone.size - 1 >= 0) {
                    for (j in 0..listRingTone.size - 1) {
                        val name = listRingTone[j].name
                        val url = listRingTone[j].url
                        val pro = listRingTone[j].pro
                        Log.i("nhiemvuvu", listRingTone[j].name.toString())
                        Log.i("nhiemvuvu", viewModel.ringTitles.value.toString())
                        if (viewModel.ringTitles.value == listRingTone[j].name) {
                            Log.i("nhiemvuvu", "co vao")
                            listRingTone2.add(AudioItemCheck(name, pro, url, true))
                        } else {
                            listRingTone2.add(AudioItemCheck(name, pro, url, false))
                        }



                        if (j == listRingTone.size - 1)
                            break
                    }
                }


                // Reverse layout puts index 0 at the bottom, so scrollToPosition(size - 1) brings
                // the top of the list into view. For [B, A, C] the screen shows C, A, B from top
                // to bottom, so pro "1" items sit lowest.
                view?.findViewById<RecyclerView>(R.id.rv_ringtone)?.setLayoutManager(
                    LinearLayoutManager(
                        context,
                        RecyclerView.VERTICAL,
                        true
                    )
                );
                // The first listener only records the tapped row into the fields; the second logs
                // an analytics event and opens the unlock dialog. ringTitles is passed through
                // toString, so a null value arrives as the text "null".
                adapters = AudioOnlineAdapter(
                    requireActivity(),
                    requireContext(),
                    listRingTone2,
                    object : AudioOnlineAdapter.ItemClickListener3 {
                        override fun onClick(pos: Int) {
                            url = listRingTone2[pos].url
                            name = listRingTone2[pos].name
                            pro = listRingTone2[pos].pro
                            positon = pos
                            count += 1
                        }

                    },
                    object : AudioOnlineAdapter.ItemClickListener4 {
                        override fun onClick(pos: Int) {
                            mFirebaseAnalytics!!.logEvent(
                                "Musiconline2_iconclock_clicked",
                                Bundle()
                            )
                            showDialogwath(pos)
                        }

                    }, viewModel.ringTitles.value.toString()
                )
                // Keeps up to 100 detached row views, so scrolling back to them does not rebind
                // them.
                view?.findViewById<RecyclerView>(R.id.rv_ringtone)?.setItemViewCacheSize(100)
                view?.findViewById<RecyclerView>(R.id.rv_ringtone)?.adapter = adapters
                view?.findViewById<RecyclerView>(R.id.rv_ringtone)
                    ?.scrollToPosition(listRingTone2.size - 1)
                adapters?.apply {
                    notifyItemInserted(listRingTone2.size - 1)
                }

            } else {

                // Offline source: config.category holds JSON for Audio, cast to
                // ArrayList<AudioItem>. A null category or a failed cast throws and is swallowed
                // by the catch below.
                listRingToneDefault = Gson().fromJson(
                    context?.config!!.category,
                    Audio::class.java
                ) as ArrayList<AudioItem>
                if (listRingToneDefault.size - 1 >= 0) {
                    for (i in 0..listRingToneDefault.size - 1) {
                        if (listRingToneDefault[i].pro == "1") {
                            listRingTone.add(listRingToneDefault[i])
                        }


                        if (i == listRingToneDefault.size - 1)
                            break
                    }
                }
                if (listRingToneDefault.size - 1 >= 0) {
                    for (i in 0..listRingToneDefault.size - 1) {
                        if (listRingToneDefault[i].pro == "0") {
                            listRingTone.add(listRingToneDefault[i])
                        }


                        if (i == listRingToneDefault.size - 1)
                            break
                    }
                }

                if (listRingTone.size - 1 >= 0) {
                    for (j in 0..listRingTone.size - 1) {
                        val name = listRingTone[j].name
                        val url = listRingTone[j].url
                        val pro = listRingTone[j].pro
                        if (viewModel.ringTitles.value == listRingTone[j].name) {
                            listRingTone2.add(AudioItemCheck(name, pro, url, true))
                        } else {
                            listRingTone2.add(AudioItemCheck(name, pro, url, false))
                        }



                        if (j == listRingTone.size - 1)
                            break
                    }
                }


                view?.findViewById<RecyclerView>(R.id.rv_ringtone)?.setLayoutManager(
                    LinearLayoutManager(
                        context,
                        RecyclerView.VERTICAL,
                        true
                    )
                );
                adapters = AudioOnlineAdapter(
                    requireActivity(),
                    requireContext(),
                    listRingTone2,
                    object : AudioOnlineAdapter.ItemClickListener3 {
                        override fun onClick(pos: Int) {
                            url = listRingTone2[pos].url
                            name = listRingTone2[pos].name
                            pro = listRingTone2[pos].pro
                            positon = pos
                            count += 1

                        }

                    },
                    object : AudioOnlineAdapter.ItemClickListener4 {
                        // Unlike the first branch, this path opens the dialog without logging an
                        // analytics event.
                        override fun onClick(pos: Int) {
                            showDialogwath(pos)
                        }

                    }, viewModel.ringTitles.value.toString()
                )
                view?.findViewById<RecyclerView>(R.id.rv_ringtone)?.setItemViewCacheSize(100)
                view?.findViewById<RecyclerView>(R.id.rv_ringtone)?.adapter = adapters
                view?.findViewById<RecyclerView>(R.id.rv_ringtone)
                    ?.scrollToPosition(listRingTone2.size - 1)
                adapters?.apply {
                    notifyItemInserted(listRingTone2.size - 1)
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Offers to unlock the row at pos by watching an ad. The dialog ignores back presses and
     * outside taps; each of its three controls dismisses it, and only the watch button with a
     * connection goes on to showAds.
     */
    private fun showDialogwath(pos: Int) {
        mFirebaseAnalytics!!.logEvent(
            "Unlocksound2_Show",
            Bundle()
        )
        val view =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_ads_video, null, false)

        val alertDialog =
            AlertDialog.Builder(requireContext()).setView(view).show()
        alertDialog.setCancelable(false)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.findViewById<Button>(R.id.btn_watch)!!.setOnClickListener {
            if (haveNetworkConnection(requireContext())) {
                showAds(pos)
            } else {
                Toast.makeText(
                    context,
                    "Check internet to watching video",
                    Toast.LENGTH_SHORT
                ).show()
            }
            alertDialog.dismiss()
        }
        alertDialog.findViewById<ImageView>(R.id.close_video)!!.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.findViewById<TextView>(R.id.btn_no_watch)!!.setOnClickListener {

            alertDialog.dismiss()
        }
    }

    /**
     * Pauses preview playback before the ad. On onAdShow, rather than on close, the row at pos is
     * marked pro "0" and redrawn, and a download into Music/Alarmclock/ starts. The download uses
     * the url and name fields from the latest row tap, not the row at pos, and every download
     * callback is empty.
     */
    private fun showAds(pos: Int) {

        adapters?.pausePlayer()
        AdHolderOnline(activity as Activity).showAdsTotalOffline("STOP_WATCH",
            view?.findViewById(R.id.layout_ads),
            getString(R.string.pls_wait),
            object : AdHolderOnline.AdHolderCallback {
                override fun onAdOff() {

                }

                override fun onAdClose(adType: String) {


                }

                override fun onAdShow(
                    network: String?,
                    adtype: String?
                ) {
                    mFirebaseAnalytics!!.logEvent(
                        "Unlocksound2_Watchingads_Succesed",
                        Bundle()
                    )
                    listRingTone2[pos].pro = "0"
                    onClick(pos)
                    adapters?.notifyItemChanged(pos)
                    val rootPathDown =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                            .toString() + "/Alarmclock/"

                    PRDownloader.download(url, rootPathDown, name).build()
                        .setOnStartOrResumeListener {

                        }
                        .setOnPauseListener {

                        }
                        .setOnCancelListener {

                        }
                        .setOnProgressListener {

                        }
                        .start(object : OnDownloadListener {
                            override fun onDownloadComplete() {

                            }

                            override fun onError(error: com.downloader.Error?) {

                            }

                        })
                }

                override fun onAdFailToLoad(messageError: String) {
                }

            })
    }

    /**
     * Handles two bus messages and ignores all others. "stopmusic" pauses the adapter's player;
     * "ok" resolves the chosen tone to a local file, stores its path and name in the view model,
     * and posts "ok2".
     */
    @Subscribe
    public fun onEvent(event: MessageEvent) {
        if (event.message.equals("stopmusic")) {
            Log.i("hihihihihih", "co vao")
            if (adapters != null) {
                adapters?.pausePlayer()
            }

        }
        if (event.message.equals("ok")) {
            // Free tone: the existing file is used if present, otherwise it is downloaded first.
            if (pro == "0") {
                val rootPathDown =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                        .toString() + "/Alarmclock/"
                // exists() is also true for a directory of that name, while the locked branch
                // below requires isFile.
                if (File(rootPathDown + name).exists()) {
                    // urlRingTamThoi and nameRingTamThoi are set before "ok2" is posted, so
                    // whoever handles "ok2" can read them.
                    viewModel.urlRingTamThoi.value = rootPathDown + name
                    viewModel.nameRingTamThoi.value = name
                    Log.i("testdownload", name)
                    EventBus.bus?.post(MessageEvent("ok2", 1))
                } else {
                    Log.i("testdownload", name)
                    // The path is stored before the download starts, so it can name a file that
                    // does not exist yet. "ok2" is posted only on completion; a failed download
                    // clears the path, hides the progress and says so.
                    viewModel.urlRingTamThoi.value = rootPathDown + name
                    viewModel.nameRingTamThoi.value = name
                    PRDownloader.download(url, rootPathDown, name).build()
                        .setOnStartOrResumeListener(object : OnStartOrResumeListener {
                            // The progress views appear when the download starts or resumes and
                            // are hidden again in both the completion and the error callback.
                            override fun onStartOrResume() {
                                view?.findViewById<ProgressBar>(R.id.progess_down)?.show()
                                view?.findViewById<TextView>(R.id.textdown)?.show()
                                view?.findViewById<View>(R.id.view_dl)?.show()
                            }

                        })
                        .setOnPauseListener {

                        }
                        .setOnCancelListener {

                        }
                        .setOnProgressListener {

                        }
                        .start(object : OnDownloadListener {
                            override fun onDownloadComplete() {
                                view?.findViewById<ProgressBar>(R.id.progess_down)?.gone()
                                view?.findViewById<TextView>(R.id.textdown)?.gone()
                                view?.findViewById<View>(R.id.view_dl)?.gone()

                                EventBus.bus?.post(MessageEvent("ok2", 1))
                            }

                            override fun onError(error: com.downloader.Error?) {
                                view?.findViewById<ProgressBar>(R.id.progess_down)?.gone()
                                view?.findViewById<TextView>(R.id.textdown)?.gone()
                                view?.findViewById<View>(R.id.view_dl)?.gone()
                                // Only the path is cleared on error; nameRingTamThoi keeps the
                                // name set before the download.
                                viewModel.urlRingTamThoi.value = ""
                                Toast.makeText(context, "Download failed, please check internet", Toast.LENGTH_SHORT).show()
                            }

                        })
                }
            } else {
                val rootPathDown =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                        .toString() + "/Alarmclock/"
                if (File(rootPathDown + name).isFile) {
                    viewModel.urlRingTamThoi.value = rootPathDown + name
                    viewModel.nameRingTamThoi.value = name
                    Log.i("testdownload", name)
                    EventBus.bus?.post(MessageEvent("ok2", 1))
                } else {
                    // Locked tone with no file: the unlock dialog reopens for the last tapped row,
                    // but only if at least one row was tapped since the fragment was created.
                    if (count > 0) {
                        showDialogwath(positon)
                    }

                }
            }
        }
    }

    /**
     * On API 23 and above, MusicUtils.checkPermission returns the permissions still missing, or
     * null; when some are missing, the list loads only after onRequestPermissionsResult. Below API
     * 23 the list loads at once, because those permissions are granted at install time.
     */
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionsToRequest = MusicUtils.checkPermission(requireContext(), PERMISSION)
            if (permissionsToRequest != null) {
                requestPermissions(
                    permissionsToRequest,
                    REQUEST_CODE_PERMISSION
                )
            } else {
                intitRecycleview()

            }
        } else {

            intitRecycleview()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Only the first result is checked. Each grant increments config.firstTime, and on the
            // grant that brings it to exactly 1 the whole Music/Alarmclock directory is deleted,
            // with any failure ignored. The list loads whether or not the permission was granted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requireContext().config.firstTime += 1
                try {
                    if (requireContext().config.firstTime == 1) {

                        val rootPathDown =
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                                .toString() + "/Alarmclock/"
                        val dir = File(rootPathDown)
                        Log.i("vcvcggggvcvcvcvc", "co vao")
                        dir.deleteRecursively()
                    }
                } catch (e: Exception) {

                }
                intitRecycleview()
            } else {

                intitRecycleview()
            }
        }

    }

    /**
     * Empty body required by ItemClickListener3; taps reach the anonymous listeners passed to the
     * adapter instead.
     */
    override fun onClick(pos: Int) {
    }

    /**
     * Unregisters from the bus joined in onViewCreated, so onEvent stops receiving messages after
     * destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.bus?.unregister(this)
    }

    /**
     * Returns true when any entry from getAllNetworkInfo with type name WIFI or MOBILE, compared
     * without case, is connected; other network types are not counted. Any exception is printed to
     * stderr and the result is false.
     */
    fun haveNetworkConnection(ctx: Context): Boolean {
        var haveConnectedWifi = false
        var haveConnectedMobile = false
        try {
            val cm: ConnectivityManager =
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo: Array<NetworkInfo> = cm.getAllNetworkInfo()
            for (ni in netInfo) {
                if (ni.getTypeName().equals("WIFI", ignoreCase = true))
                    if (ni.isConnected()) haveConnectedWifi = true
                if (ni.getTypeName().equals("MOBILE", ignoreCase = true))
                    if (ni.isConnected()) haveConnectedMobile = true
            }
            return haveConnectedWifi || haveConnectedMobile
        } catch (ex: java.lang.Exception) {
            System.err.println(ex.toString())
        }
        return false
    }

}
