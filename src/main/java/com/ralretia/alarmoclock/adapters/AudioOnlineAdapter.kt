/*
 * Lists ringtone items in a RecyclerView and previews them with a single shared ExoPlayer when a
 * row or its lock icon is tapped. Each bind shows a row as unlocked when its pro value is "0" or
 * when a file with the item's name already exists in the public Music "Alarmclock" folder, and
 * highlights it when isCheck is true. A tap flips the item's isCheck, reports the position to the
 * listeners, replaces the player with a new one for the local file or the item's url, and calls
 * notifyDataSetChanged so every row rebinds. That rebind uses the shared click and index fields to
 * clear isCheck on every other row and to schedule an 8 second stop for the tapped row.
 * pausePlayer lets the caller stop playback from outside.
 */
package com.ralretia.alarmoclock.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.dorlator.untils.AdDialog
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.extensions.gone
import com.ralretia.alarmoclock.extensions.show
import com.ralretia.alarmoclock.model.AudioItemCheck
import kotlinx.android.synthetic.main.item_music_ol.view.*

import java.io.File

/**
 * The items in listRingTone are changed in place, because taps flip their isCheck flags. listerner
 * hears every toggle, while rewardListener is called only from an online tap on the lock icon.
 */
class AudioOnlineAdapter(
    var activity: Activity,
    var context: Context,
    var listRingTone: ArrayList<AudioItemCheck>,
    var listerner: ItemClickListener3,
    var rewardListener: ItemClickListener4,
    var defaulultSong: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Counts taps from both click handlers, even offline ones; while it is still zero, binding
     * leaves the isCheck values the list came with.
     */
    var click = 0
    var count = 0

    var mp: MediaPlayer? = null
    /**
     * The one preview player shared by every row; each new selection releases the previous
     * instance before assigning a new one.
     */
    var exoPlayer: ExoPlayer? = null

    /**
     * Position of the most recent tap, or -1 before any tap, so on the first binds no row matches
     * and no stop is scheduled.
     */
    var index = -1
    /**
     * The path or URL most recently given to the player.
     */
    var uriPlay = ""
    /**
     * Handler() attaches to the Looper of the thread that constructs the adapter, so the delayed
     * stop runs on that thread.
     */
    private val stopHandler = Handler()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val v = LayoutInflater.from(context).inflate(R.layout.item_music_ol, parent, false)
        return RingOnlineViewHolder(v)
    }

    override fun getItemCount(): Int {
        return listRingTone.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This is the same object held in listRingTone, so the click handlers below change the
        // list entry itself.
        val ringtone = listRingTone[position]
        holder.itemView.tv_title_song_ol.text = ringtone.name
        Glide.with(context).load(R.drawable.ic_lock).into(holder.itemView.lock)
        Log.i("rtetrere", ringtone.isCheck.toString())
        // Only the exact string "0" counts as free; any other value goes to the downloaded-file
        // check.
        if (listRingTone[position].pro == "0") {
            holder.itemView.lock.gone()
            holder.itemView.img_ol.show()
            holder.itemView.img_ol2.gone()

        } else {
            // The item name is appended to the folder path unchanged, so a downloaded file unlocks
            // its row only if its file name equals the item's name.
            val folder =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                    .toString() + "/Alarmclock/"
            val name = listRingTone[position].name // file name download from inter net
            if (File(folder + name).exists() == true) {
                holder.itemView.lock.gone()
                holder.itemView.img_ol.show()
                holder.itemView.img_ol2.gone()
            } else {
                holder.itemView.lock.show()
                holder.itemView.img_ol.visibility = View.GONE
                holder.itemView.img_ol2.visibility = View.VISIBLE
            }
        }

        // Both branches set a colour because recycled views would otherwise keep the background of
        // the row they showed before.
        if (ringtone.isCheck) {
            holder.itemView.item_song_ol.setBackgroundColor(Color.parseColor("#1A63C6EF"))
        } else
            holder.itemView.item_song_ol.setBackgroundColor(Color.parseColor("#202020"))

        // Lock tap. The order is: reward listener first, then the isCheck toggle, then listerner,
        // so the reward listener sees the old flag and listerner sees the new one.
        holder.itemView.lock.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                click++
                if (haveNetworkConnection(context)) {
                    // position is the value captured when this row was bound; the
                    // notifyDataSetChanged at the end rebinds rows, which refreshes these
                    // closures.
                    index = position
                    rewardListener.onClick(position)
                    ringtone.isCheck = !ringtone.isCheck
                    listerner.onClick(position)
                    if (ringtone.isCheck) {
                        // The old player is stopped and released before the field is overwritten;
                        // otherwise it would keep playing and holding its resources with no
                        // reference left to them.
                        if (exoPlayer != null) {
                            exoPlayer?.playWhenReady = false
                            exoPlayer?.stop()
                            exoPlayer?.release()
                        }
                        // The lock path always streams from the item's url, even when a downloaded
                        // copy exists.
                        uriPlay = ringtone.url
                        // Passing null for the DRM session manager and 0 as the extension renderer
                        // mode means only the built-in renderers are used.
                        val renderersFactory =
                            DefaultRenderersFactory(
                                context,
                                null,
                                0
                            )
                        val trackSelector: TrackSelector = DefaultTrackSelector()
                        exoPlayer =
                            ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector)
                        // The JVM's http.agent property becomes the user agent for HTTP requests
                        // and may be null.
                        val userAgent: String? = System.getProperty("http.agent")
                        // The two null arguments leave the media source without an event handler
                        // and listener, so load errors are not reported here.
                        val mediaSource =
                            ExtractorMediaSource(
                                Uri.parse(ringtone.url),
                                DefaultDataSourceFactory(
                                    context,
                                    userAgent
                                ),
                                DefaultExtractorsFactory(),
                                null,
                                null
                            )
                        exoPlayer?.prepare(mediaSource)
                        exoPlayer?.playWhenReady = true
                    } else {
                        // Deselecting only stops the player and keeps the instance; the next
                        // selection releases it before creating a new one.
                        if (exoPlayer != null) {
                            exoPlayer?.playWhenReady = false
                            exoPlayer?.stop()

                        }
                        holder.itemView.item_song_ol.setBackgroundColor(Color.parseColor("#202020"))
                    }
                    // Rebinding every row applies the index rule at the end of onBindViewHolder,
                    // which unchecks the other rows and restarts the 8 second stop for this one.
                    notifyDataSetChanged()
                } else {
                    // Offline, a lock tap leaves isCheck and the listeners untouched; it only
                    // stops any preview and shows a message.
                    if (exoPlayer != null) {
                        exoPlayer?.playWhenReady = false
                        exoPlayer?.stop()

                    }
                    Toast.makeText(context, "Check internet to download ringtone", Toast.LENGTH_SHORT)
                        .show()
                }
            }

        })
        // Row tap. Unlike the lock tap, it plays a downloaded copy when one exists and, when
        // offline, can still play local files.
        holder.itemView.item_song_ol.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                click++
                if (haveNetworkConnection(context)) {
                    index = position
                    timeOut = true
                    ringtone.isCheck = !ringtone.isCheck
                    listerner.onClick(position)

                    if (ringtone.isCheck) {
                        if (exoPlayer != null) {
                            exoPlayer?.playWhenReady = false
                            exoPlayer?.stop()
                            exoPlayer?.release()
                        }
                        // Example: if the item name is "bell.mp3" and Music/Alarmclock/bell.mp3
                        // exists, that path is played; otherwise the remote url is streamed.
                        val folder =
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                                .toString() + "/Alarmclock/"
                        val name = listRingTone[position].name // file name download from inter net
                        if (File(folder + name).exists() == true) {
                            uriPlay = folder + name
                        } else {
                            uriPlay = ringtone.url
                        }
                        val renderersFactory =
                            DefaultRenderersFactory(
                                context,
                                null,
                                0
                            )
                        val trackSelector: TrackSelector = DefaultTrackSelector()
                        exoPlayer =
                            ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector)
                        val userAgent: String? = System.getProperty("http.agent")
                        val mediaSource =
                            ExtractorMediaSource(
                                Uri.parse(uriPlay),
                                DefaultDataSourceFactory(
                                    context,
                                    userAgent
                                ),
                                DefaultExtractorsFactory(),
                                null,
                                null
                            )
                        exoPlayer?.prepare(mediaSource)
                        exoPlayer?.playWhenReady = true

                        // The listener is added to the new player only. A timeline change opens
                        // the loading dialog, and any later state change, including buffering,
                        // closes it; the 8 second callback also closes it.
                        exoPlayer?.addListener(object : ExoPlayer.EventListener {
                            override fun onTimelineChanged(
                                timeline: Timeline?,
                                manifest: Any?
                            ) {
                                AdDialog.getInstance().showLoadingWithMessage(
                                    activity,
                                    "The sound is loading, please wait for moment!"
                                )
                            }

                            override fun onTracksChanged(
                                trackGroups: TrackGroupArray?,
                                trackSelections: TrackSelectionArray?
                            ) {

                            }

                            override fun onLoadingChanged(isLoading: Boolean) {

                            }

                            override fun onPlayerStateChanged(
                                playWhenReady: Boolean,
                                playbackState: Int
                            ) {
                                AdDialog.getInstance().hideLoading()
                            }

                            override fun onPlayerError(error: ExoPlaybackException?) {

                            }

                            override fun onPositionDiscontinuity() {

                            }

                            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {

                            }

                        })

                    } else {
                        if (exoPlayer != null) {
                            exoPlayer?.playWhenReady = false
                            exoPlayer?.stop()

                        }
                        holder.itemView.item_song_ol.setBackgroundColor(Color.parseColor("#202020"))
                    }
                    notifyDataSetChanged()
                } else {
                    // Offline, the toggle and listener call still happen, but only a downloaded
                    // file can be played.
                    index = position
                    ringtone.isCheck = !ringtone.isCheck
                    listerner.onClick(position)
                    if (ringtone.isCheck) {
                        val folder =
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                                .toString() + "/Alarmclock/"
                        val name =
                            listRingTone[position].name // file name download from inter net
                        if (File(folder + name).exists() == true) {
                            if (exoPlayer != null) {
                                exoPlayer?.playWhenReady = false
                                exoPlayer?.stop()
                                exoPlayer?.release()
                            }
                            uriPlay = folder + name
                            val renderersFactory =
                                DefaultRenderersFactory(
                                    context,
                                    null,
                                    0
                                )
                            val trackSelector: TrackSelector = DefaultTrackSelector()
                            exoPlayer =
                                ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector)
                            val userAgent: String? = System.getProperty("http.agent")
                            val mediaSource =
                                ExtractorMediaSource(
                                    Uri.parse(uriPlay),
                                    DefaultDataSourceFactory(
                                        context,
                                        userAgent
                                    ),
                                    DefaultExtractorsFactory(),
                                    null,
                                    null
                                )
                            exoPlayer?.prepare(mediaSource)
                            exoPlayer?.playWhenReady = true
                        } else {
                            // The item stays checked here even though nothing plays, because the
                            // toggle above has already been applied.
                            if (exoPlayer != null) {
                                exoPlayer?.playWhenReady = false
                                exoPlayer?.stop()

                            }
                            Toast.makeText(
                                context,
                                "Check internet to download ringtone",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }

                    } else {
                        if (exoPlayer != null) {
                            exoPlayer?.playWhenReady = false
                            exoPlayer?.stop()

                        }
                        holder.itemView.item_song_ol.setBackgroundColor(Color.parseColor("#202020"))
                    }
                    notifyDataSetChanged()

                }
            }

        })
        // Example: tapping row 3 sets index to 3 and click to 1, and the rebind then sets isCheck
        // false on every row except 3, while row 3 keeps its toggled flag and gets the delayed
        // stop.
        if (index != position) {
            if (click > 0) {
                ringtone.isCheck = false
                holder.itemView.item_song_ol.setBackgroundColor(Color.parseColor("#202020"))
            }

        } else {
            // Each bind of the row at index replaces the pending 8000 ms callback, and every tap
            // rebinds all rows, so a preview is cut off about 8 s after the latest tap (or rebind
            // of that row). The callback stops whatever exoPlayer refers to when it fires.
            stopHandler.removeCallbacksAndMessages(null)
            stopHandler.postDelayed(object : Runnable {
                override fun run() {
                    AdDialog.getInstance().hideLoading()
                    if (exoPlayer != null) {
                        exoPlayer?.stop()
                    }
                }

            }, 8000)

        }
    }

    var timeOut = true

    /**
     * Receives the tapped position after the isCheck toggle, from online lock taps and from every
     * row tap.
     */
    interface ItemClickListener3 {
        fun onClick(pos: Int)
    }

    /**
     * Receives the position from online lock taps only, before the toggle.
     */
    interface ItemClickListener4 {
        fun onClick(pos: Int)
    }

    /**
     * getAllNetworkInfo is deprecated but still walks every network the system reports. The result
     * is true if any network of type name WIFI or MOBILE (compared without regard to case) is
     * connected. For example, a device on Ethernet alone returns false. Any exception, such as a
     * missing permission, is printed to stderr and yields false.
     */
    fun haveNetworkConnection(ctx: Context) =
        try {
            val allNetworkInfo =
                (ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager).getAllNetworkInfo()
            var haveConnectedWifi = false
            var haveConnectedMobile = false
            for (networkInfo in allNetworkInfo) {
                if (networkInfo.typeName.equals(
                        "WIFI",
                        ignoreCase = true
                    ) && networkInfo.isConnected
                ) {
                    haveConnectedWifi = true
                }
                if (networkInfo.typeName.equals(
                        "MOBILE",
                        ignoreCase = true
                    ) && networkInfo.isConnected
                ) {
                    haveConnectedMobile = true
                }
            }
            if (haveConnectedWifi || haveConnectedMobile) true else false
        } catch (e: java.lang.Exception) {
            System.err.println(e.toString())
            false
        }


    /**
     * Stops both players without releasing them, so the isCheck flags and the scheduled 8 second
     * callback are left as they are.
     */
    fun pausePlayer() {
        if (mp != null) {
            if (mp!!.isPlaying) {
                mp!!.stop()
            }
        }
        if (exoPlayer != null) {
            exoPlayer?.stop()

        }
    }

    /**
     * A plain holder; rows reach their child views through the synthetic properties on itemView.
     */
    class RingOnlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
