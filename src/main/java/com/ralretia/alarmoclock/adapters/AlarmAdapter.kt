/*
 * Binds the alarm list to rows and keeps the list in step with the switches, so a rebound row
 * shows the latest state. A tap only records the row's position and hands it to itemClickListener.
 * deleteItem removes the row recorded by the last tap and cancels its alarm.
 */
package com.ralretia.alarmoclock.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.simplemobiletools.clock.extensions.cancelAlarmClock
import com.simplemobiletools.clock.extensions.getFormattedTime
import com.simplemobiletools.clock.extensions.getSelectedDaysString2
import com.simplemobiletools.clock.interfaces.ToggleAlarmInterface
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.model.Alarm

/**
 * One row per alarm: time, days, label and an on/off switch. The switch keeps the row's alarm
 * up to date and reports through toggleAlarmInterface, which stores and arms or cancels it.
 */
class AlarmAdapter(
    private val context: Context,
    private val alarms: ArrayList<Alarm>,
    private val toggleAlarmInterface: ToggleAlarmInterface,
    private val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<AlarmAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onClick(pos: Int)
    }

    /** The row last tapped, which deleteItem removes. */
    private var clickedPos = -1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.tv_time_alarm)
        val days: TextView = view.findViewById(R.id.tv_days_alarm)
        val label: TextView = view.findViewById(R.id.tv_label_alarm)
        val switch: SwitchCompat = view.findViewById(R.id.switch_alarm)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alarm, parent, false))

    override fun getItemCount() = alarms.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val alarm = alarms[position]
        // Minutes become seconds for getFormattedTime; for example, 450 (7:30) becomes 27000.
        holder.time.text = context.getFormattedTime(alarm.timeInMinutes * 60, false, true)
        holder.days.text = when {
            alarm.repeatOne -> context.getText(R.string.no_repeat)
            // days is a bit set of weekdays: 127 has all seven bits set and 31 has the five low
            // ones. Any other set goes to getSelectedDaysString2.
            alarm.days == 127 -> context.getText(R.string.every_day)
            alarm.days == 31 -> context.getText(R.string.monday_to_friday)
            else -> context.getSelectedDaysString2(alarm.days)
        }
        holder.label.text = alarm.label
        // The recycled switch may still carry another row's listener. Removing it first keeps the
        // isChecked below from reporting a toggle for that other alarm.
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.isChecked = alarm.isEnabled
        holder.switch.setOnCheckedChangeListener { _, isChecked ->
            val pos = holder.adapterPosition
            // The list is updated too, so a rebind shows the new state instead of the stale one.
            alarms[pos] = alarms[pos].copy(isEnabled = isChecked)
            toggleAlarmInterface.alarmToggled(alarm.id, isChecked, holder.time.text.toString())
        }
        holder.itemView.setOnClickListener {
            clickedPos = holder.adapterPosition
            itemClickListener.onClick(clickedPos)
        }
    }

    /** Removes the last tapped alarm from the list and cancels its AlarmManager entry. */
    fun deleteItem() {
        // A row must have been tapped first: with clickedPos still -1, removeAt throws. removeAt
        // returns the removed alarm, and that alarm is the one cancelled.
        context.cancelAlarmClock(alarms.removeAt(clickedPos))
        notifyItemRemoved(clickedPos)
    }
}
