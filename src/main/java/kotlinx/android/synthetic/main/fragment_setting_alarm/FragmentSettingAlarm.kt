// Hand-written stand-in for the Kotlin Android Extensions accessors of layout fragment_setting_alarm (Fragment receiver).
package kotlinx.android.synthetic.main.fragment_setting_alarm

import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralretia.alarmoclock.R
import com.shawnlin.numberpicker.NumberPicker

/**
 * Each of these properties calls findViewById again on every read and caches nothing. requireView
 * throws IllegalStateException when the fragment has no view, before onCreateView returns or after
 * onDestroyView. The declared type must match the element in the layout, or the read throws
 * ClassCastException.
 */
val Fragment.back: TextView get() = requireView().findViewById(R.id.back)
val Fragment.tv_save_alarm: TextView get() = requireView().findViewById(R.id.tv_save_alarm)
/**
 * Unlike the others, this one reads view and returns null instead of throwing when the view is
 * gone, so callers must handle null.
 */
val Fragment.tv_time_setiing_alarm: TextView? get() = view?.findViewById(R.id.tv_time_setiing_alarm)
val Fragment.note_text: TextView get() = requireView().findViewById(R.id.note_text)
val Fragment.npk_hours: NumberPicker get() = requireView().findViewById(R.id.npk_hours)
val Fragment.npk_minutes: NumberPicker get() = requireView().findViewById(R.id.npk_minutes)
val Fragment.npk_am_pm: NumberPicker get() = requireView().findViewById(R.id.npk_am_pm)
val Fragment.edt_label: EditText get() = requireView().findViewById(R.id.edt_label)
val Fragment.rl_repeat: RelativeLayout get() = requireView().findViewById(R.id.rl_repeat)
val Fragment.tv_mode_repeat: TextView get() = requireView().findViewById(R.id.tv_mode_repeat)
val Fragment.rl_tone: RelativeLayout get() = requireView().findViewById(R.id.rl_tone)
val Fragment.tv_song_name: TextView get() = requireView().findViewById(R.id.tv_song_name)
val Fragment.rl_snooze: RelativeLayout get() = requireView().findViewById(R.id.rl_snooze)
val Fragment.tv_time_snooze: TextView get() = requireView().findViewById(R.id.tv_time_snooze)
val Fragment.lock_mode: RelativeLayout get() = requireView().findViewById(R.id.lock_mode)
val Fragment.tv_mode: TextView get() = requireView().findViewById(R.id.tv_mode)
val Fragment.rl_power_alarm: RelativeLayout get() = requireView().findViewById(R.id.rl_power_alarm)
