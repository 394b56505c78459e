/*
 * Lists sounds by name and plays the chosen one through a shared MediaPlayer built from the item's
 * url. A tap passes the position to the ItemClickListener2, sets click to 1 and index to that
 * position, then rebinds every row. Each bind of the row matching index replaces the player,
 * starts it and sets check, and every other row is cleared. Before any tap, the last entry is
 * forced checked and highlighted instead. No flag limits playback, so every rebind of the selected
 * row starts the sound again.
 */
package com.ralretia.alarmoclock.adapters

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.model.Song

class SoundAdapter(var context: Context, var listRingTone: ArrayList<Song>, listener: ItemClickListener2) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until a row matching index is first bound. After that it is replaced on every such
     * bind.
     */
    var mp: MediaPlayer? = null
    private val listener: ItemClickListener2
    /**
     * Selected position. At -1 no row takes the playback branch.
     */
    var index = -1
    /**
     * Starts at 0 and becomes 1 on the first tap. Nothing shown sets it back, so the default
     * selection of the last item applies only before that tap.
     */
    var click = 0

    interface ItemClickListener2 {
        fun onClick(pos: Int)
    }

    class RingToneViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RingToneViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_ringtone, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listRingTone.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val ringtone = listRingTone[position]
        // Until the user picks an item, every bind flags the last item checked, even while it is
        // off screen.
        if (click == 0) listRingTone[listRingTone.size - 1].check = true
        holder.itemView.findViewById<TextView>(R.id.tv_title_song).text = ringtone.name
        val uri = Uri.parse(ringtone.url)
        // Clears this row's highlight at once, then notifyDataSetChanged rebinds all rows so only
        // the new index row ends up highlighted and playing.
        holder.itemView.findViewById<RelativeLayout>(R.id.item_song).setOnClickListener {
            listener.onClick(position)
            holder.itemView.findViewById<RelativeLayout>(R.id.item_song)
                .setBackgroundColor(android.graphics.Color.parseColor("#202020"))
            holder.itemView.findViewById<ImageView>(R.id.check).visibility = View.INVISIBLE
            click = 1
            index = position
            Log.i("xxxxxx", ringtone.url.toString())
            notifyDataSetChanged()


        }



        if (index == position) {


            // The running sound is stopped and released before a new player replaces it.
            if (mp != null && mp!!.isPlaying()) {
                try {
                    mp!!.stop()
                    mp!!.release()
                    // MediaPlayer.create prepares the player itself and returns null on failure.
                    // The !! then throws inside the try, so the row is marked without sound.
                    mp = MediaPlayer.create(context, uri)
                    mp!!.start()
                } catch (e: Exception) {
                }
            } else {
                try {
                    mp?.release()
                    mp = MediaPlayer.create(context, uri)
                    mp!!.start()
                } catch (e: Exception) {
                }
            }
            ringtone.check = true
            holder.itemView.findViewById<RelativeLayout>(R.id.item_song)
                .setBackgroundColor(android.graphics.Color.parseColor("#1A63C6EF"))       //xanh
            holder.itemView.findViewById<ImageView>(R.id.check).visibility = View.VISIBLE


        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.item_song)
                .setBackgroundColor(android.graphics.Color.parseColor("#202020"))
            holder.itemView.findViewById<ImageView>(R.id.check).visibility = View.INVISIBLE
            ringtone.check = false
        }
        // Until the user picks an item, the last entry is shown as selected
        if (click == 0) {
            // For example, with 5 items and no tap yet, position 4 is highlighted and checked
            // while positions 0 to 3 are cleared. This block runs after the index branch and
            // overrides it.
            if (position == listRingTone.size - 1) {


                ringtone.check = true
                holder.itemView.setBackgroundColor(android.graphics.Color.parseColor("#1A63C6EF"))       //xanh
                holder.itemView.findViewById<ImageView>(R.id.check).visibility = View.VISIBLE

            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.item_song)
                    .setBackgroundColor(android.graphics.Color.parseColor("#202020"))
                holder.itemView.findViewById<ImageView>(R.id.check).visibility = View.INVISIBLE
                ringtone.check = false
            }
        }


    }


    /**
     * Stops a running sound but keeps the player. The next selected-row bind releases it before
     * creating another.
     */
    fun pausePlayer() {
        if (mp != null) {
            if (mp!!.isPlaying()) {

                mp!!.stop()
            }
        }
    }

    /**
     * The private listener property has no initializer, so this block sets it from the constructor
     * parameter.
     */
    init {
        this.listener = listener
    }
}
