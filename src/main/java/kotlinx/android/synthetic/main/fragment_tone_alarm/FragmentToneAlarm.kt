// Hand-written stand-in for the Kotlin Android Extensions accessors of layout fragment_tone_alarm (Fragment receiver).
package kotlinx.android.synthetic.main.fragment_tone_alarm

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.facebook.shimmer.ShimmerFrameLayout
import com.ralretia.alarmoclock.R
import com.suke.widget.SwitchButton

/**
 * Like the other accessors here, each read searches the view tree anew through requireView, which
 * throws when the fragment has no view.
 */
val Fragment.tv_back_repeat_1: TextView get() = requireView().findViewById(R.id.tv_back_repeat_1)
val Fragment.apply_ring_tone: TextView get() = requireView().findViewById(R.id.apply_ring_tone)
val Fragment.ctl_ringtone: RelativeLayout get() = requireView().findViewById(R.id.ctl_ringtone)
val Fragment.tv_name_song: TextView get() = requireView().findViewById(R.id.tv_name_song)
val Fragment.volumeSeekbar: SeekBar get() = requireView().findViewById(R.id.volumeSeekbar)
val Fragment.switch_vibrate: SwitchButton get() = requireView().findViewById(R.id.switch_vibrate)
val Fragment.switch_fade_in: SwitchButton get() = requireView().findViewById(R.id.switch_fade_in)
/**
 * The two ad containers are declared as different view types; each declared type must match its
 * layout element, or the read throws ClassCastException.
 */
val Fragment.ll_ads2: RelativeLayout get() = requireView().findViewById(R.id.ll_ads2)
val Fragment.ll_ads: LinearLayout get() = requireView().findViewById(R.id.ll_ads)
// Read from an ad callback that may come after the view is gone.
val Fragment.llads2: ShimmerFrameLayout? get() = view?.findViewById(R.id.llads2)
