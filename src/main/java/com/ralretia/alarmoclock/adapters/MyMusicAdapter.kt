/*
 * Lists local songs in a RecyclerView with title, artist and an mm:ss duration, and plays the
 * chosen song through one MediaPlayer that all rows share. A tap passes the position to the
 * ItemClickListener3, stores it in index, sets click to 1 and rebinds every row. During that
 * rebind the row matching index is highlighted and marked select, and only that first bind starts
 * playback. Every other row is cleared. pausePlayer lets callers stop the sound from outside.
 */
package com.ralretia.alarmoclock.adapters

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.model.LocalSong

class MyMusicAdapter(
    var context: Context, var listRingTone: ArrayList<LocalSong>, listerner: ItemClickListener3
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The single player for the whole list. It stays null until the first tap, and each later tap
     * replaces it with a new instance.
     */
    var mp: MediaPlayer? = null
    var listerner: ItemClickListener3
    /**
     * Position of the selected row. At -1 no row matches, so nothing is highlighted or played.
     */
    var index = -1
    /**
     * A tap sets this to 1, and the bind that starts playback sets it back to 0. This gives at
     * most one start per tap.
     */
    var click = 0

    interface ItemClickListener3 {
        fun onClick(pos: Int)
    }

    class RingToneViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RingToneViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_my_music, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listRingTone.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val ringtone = listRingTone[position]
        holder.itemView.findViewById<TextView>(R.id.tv_title_song_local).text = ringtone.songTitle
        Uri.parse(ringtone.songData)

        holder.itemView.findViewById<TextView>(R.id.tv_casi_song_local).text = ringtone.songArtist

        // Duration is stored in milliseconds; shown as mm:ss
        val dur = ringtone.time
        // Minutes are not wrapped at an hour: 3,725,000 ms is 3725 s, shown as 62:05. Throws if
        // time is null.
        var durInsec = (dur!!.toLong() / 1000.0).toInt()
        // Integer division and remainder split the seconds. For example, 125,999 ms truncates to
        // 125 s, giving 2 and 5 and showing 02:05.
        val min = durInsec / 60
        val sec = durInsec % 60
        val time = String.format("%02d:%02d", min, sec)

        holder.itemView.findViewById<TextView>(R.id.tv_duration).text = time
        // The captured position is the one from this bind. notifyDataSetChanged makes every row
        // re-run this method, which clears the old selection and highlights the new one.
        holder.itemView.findViewById<RelativeLayout>(R.id.item_song_local).setOnClickListener {
            listerner.onClick(position)
            index = position
            click = 1
            notifyDataSetChanged()
        }



        if (index == position) {


            // Only the bind that follows a tap (click is 1) starts the song; later rebinds of this
            // row leave it playing. The running song is stopped and released before a new player
            // takes its place.
            if (click == 1) {
                click = 0
                if (mp != null && mp!!.isPlaying()) {
                    try {
                        mp!!.stop()
                        mp!!.release()
                        mp = MediaPlayer()
                        mp!!.setDataSource(ringtone.songData)
                        mp!!.prepare() // might take long! (for buffering, etc)
                        mp!!.start()
                    } catch (e: Exception) {
                    }
                } else {
                    try {
                        mp?.release()
                        mp = MediaPlayer()
                        mp!!.setDataSource(ringtone.songData)
                        // prepare runs synchronously here. Any exception from setDataSource,
                        // prepare or start is caught and ignored, so the row is still highlighted
                        // even when nothing plays.
                        mp!!.prepare() // might take long! (for buffering, etc)
                        mp!!.start()
                    } catch (e: Exception) {
                    }
                }
            }
            holder.itemView.findViewById<RelativeLayout>(R.id.item_song_local)
                .setBackgroundColor(android.graphics.Color.parseColor("#1A63C6EF"))       //xanh
            holder.itemView.findViewById<ImageView>(R.id.check_local).visibility = View.VISIBLE

            // The model flag follows the highlight: it is true only for the row matching index and
            // is set false on every other bind.
            ringtone.select = true


        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.item_song_local)
                .setBackgroundColor(android.graphics.Color.parseColor("#202020"))
            holder.itemView.findViewById<ImageView>(R.id.check_local).visibility = View.INVISIBLE
            ringtone.select = false
        }

    }



    /**
     * Stops playback without releasing the player. The next tap releases it through mp?.release()
     * before building a new one.
     */
    fun pausePlayer() {
        if (mp != null) {
            if (mp!!.isPlaying()) {

                mp!!.stop()
            }
        }
    }

    /**
     * The listerner property has no initializer, so this block fills it from the constructor
     * parameter.
     */
    init {
        this.listerner = listerner
    }
}
