/*
 * Lists the device's local songs and, when one is tapped, publishes its data path and title to a
 * view model shared with the hosting activity. On view creation the fragment registers with the
 * event bus and checks storage permissions. It loads the songs through MusicUtils and builds the
 * list once the permissions are already held, once the request returns, or at once on versions
 * before runtime permissions. A "stopmusic" message from the bus pauses the adapter's player. Bus
 * registration happens in onViewCreated and is undone in onDestroy.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.adapters.MyMusicAdapter
import com.ralretia.alarmoclock.data.MusicUtils
import com.ralretia.alarmoclock.eventbus.EventBus
import com.ralretia.alarmoclock.eventbus.MessageEvent
import com.ralretia.alarmoclock.model.LocalSong
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

@Suppress("DEPRECATION")
class MyMusicFragment : Fragment() {
    /**
     * Both permissions are checked together. A non-null result from MusicUtils.checkPermission is
     * passed on as the array to request, and null leads straight to loading.
     */
    val PERMISSION = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )
    /**
     * Matched in onRequestPermissionsResult, so results from any other request are ignored.
     */
    val REQUEST_CODE_PERMISSION = 100
    /**
     * Replaced on each load, and the same instance is handed to the adapter, so a clicked position
     * indexes the list that is shown.
     */
    private var listRingTone = ArrayList<LocalSong>()
    var adapters: MyMusicAdapter? = null
    lateinit var viewModel: SharedViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_my_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.bus?.register(this)
        checkPermission()
        viewModel = ViewModelProviders.of(activity!!).get(SharedViewModel::class.java)
    }

    /**
     * An empty result shows the empty image and text; otherwise they are hidden with INVISIBLE,
     * which keeps their layout space. Any exception during loading is caught and dropped.
     */
    private fun intitRecycleview() {
        try {

            listRingTone = MusicUtils.getSong(context!!)
            if (listRingTone.size == 0) {
                requireView().findViewById<ImageView>(R.id.emty).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.text_emty).visibility = View.VISIBLE

            } else {
                requireView().findViewById<ImageView>(R.id.emty).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.text_emty).visibility = View.INVISIBLE
            }

            // The third argument sets reverseLayout, so position 0 is drawn at the bottom and the
            // last song at the top.
            requireView().findViewById<RecyclerView>(R.id.rv_my_music).layoutManager =
                LinearLayoutManager(
                    context, RecyclerView.VERTICAL, true
                )
            val listener: MyMusicAdapter.ItemClickListener3 =
                object :
                    MyMusicAdapter.ItemClickListener3 {
                    // pos comes from the adapter, which holds listRingTone, so both lists agree.
                    override fun onClick(pos: Int) {
                        viewModel.urlRingTamThoi.value = listRingTone[pos].songData
                        viewModel.nameRingTamThoi.value = listRingTone[pos].songTitle
                    }

                }
            adapters = MyMusicAdapter(context!!, listRingTone, listener)
            requireView().findViewById<RecyclerView>(R.id.rv_my_music).adapter = adapters
            // With the reversed layout, scrolling to the last index brings the top of the list
            // into view; for 5 songs that is index 4.
            requireView().findViewById<RecyclerView>(R.id.rv_my_music)
                .scrollToPosition(listRingTone.size - 1)
            adapters?.notifyItemInserted(listRingTone.size - 1)
        } catch (e: Exception) {
        }
    }

    private fun checkPermission() {
        // Runtime permission checks apply only from API 23 (M) up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val strs = MusicUtils.checkPermission(requireContext(), PERMISSION)
            if (strs != null) {
                requestPermissions(strs, REQUEST_CODE_PERMISSION)
            } else {
                intitRecycleview()
            }
        } else {
            intitRecycleview()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Only grantResults[0], the first requested permission, decides the branch, and both
            // branches load the list.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                intitRecycleview()
            } else {
                try {
                    intitRecycleview()
                } catch (e: Exception) {
                }
            }
        }
    }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        // The message must match exactly; the adapter exists only after a load has built it.
        if (event.message == "stopmusic") {
            if (adapters != null) {
                adapters?.pausePlayer()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.bus?.unregister(this)
    }
}
