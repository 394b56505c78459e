// Hand-written stand-in for the Kotlin Android Extensions accessors of layout item_music_ol (View receiver).
package kotlinx.android.synthetic.main.item_music_ol.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralretia.alarmoclock.R

val View.tv_title_song_ol: TextView get() = findViewById(R.id.tv_title_song_ol)
val View.lock: ImageView get() = findViewById(R.id.lock)
val View.img_ol: ImageView get() = findViewById(R.id.img_ol)
val View.img_ol2: ImageView get() = findViewById(R.id.img_ol2)
val View.item_song_ol: RelativeLayout get() = findViewById(R.id.item_song_ol)
