/*
 * Shows each Lap of listLap in list order. Its two TextViews are looked up on every bind, because
 * LapViewHolder keeps no view references. The list is used in place, so a change to it shows only
 * after the adapter is notified.
 */
package com.ralretia.alarmoclock.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.model.Lap

/**
 * Lists the stopwatch laps in the order they were taken; a row shows the lap number and the time.
 */
class LapAdapter(var context: Context, var listLap: ArrayList<Lap>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class LapViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LapViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lap, parent, false))
    }

    override fun getItemCount(): Int {
        return listLap.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val lap = listLap[position]
        // lap.number fills the format argument of timer_lap_number; the time is shown as stored.
        holder.itemView.findViewById<TextView>(R.id.tv_lap_number).text =
            context.getString(R.string.timer_lap_number, lap.number)
        holder.itemView.findViewById<TextView>(R.id.tv_lap_time).text = lap.time
    }
}
