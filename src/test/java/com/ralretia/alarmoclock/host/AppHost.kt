/*
 * Seeds Robolectric's fake media store with five copies of one bundled WAV, three flagged as
 * ringtones on the internal volume and two as music on the external one. It then starts the
 * launcher activity and runs the main looper clock forward. It saves a render of the decor view
 * and the text of every visible TextView, and passes only if navigation ends on navigation_alarm.
 */
package com.ralretia.alarmoclock.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.Navigation
import com.ralretia.alarmoclock.MainActivity
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.ringtones.FakeMediaStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's host here: starts the manifest's launcher activity as Android would, on a device whose
 * media store holds a few ringtones and music files, lets the main looper run past the splash, and
 * writes what the screen shows to target/screenshot.png and target/screen.txt.
 * Run it with: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Every seeded file gets these same bytes, read once from the raw resource; only the names
        // and directories differ.
        val wav = app.resources.openRawResource(R.raw.samsung).use { it.readBytes() }
        // mkdirs runs first so writeBytes has a directory to write into; the File is returned so
        // row can take its name and path.
        fun file(dir: String, name: String) =
            File(Environment.getExternalStoragePublicDirectory(dir).apply { mkdirs() }, name).apply { writeBytes(wav) }
        // For example, "Morning Walk.wav" gives title "Morning Walk" and title_key "morning walk".
        // The last pair sets the column named by flag to 1, so one helper marks either ringtones
        // or music.
        fun row(id: Int, f: File, flag: String) = mapOf(
            "_id" to id, "title" to f.nameWithoutExtension, "title_key" to f.nameWithoutExtension.lowercase(),
            "_display_name" to f.name, "artist" to "Device", "_data" to f.path, "duration" to 1000, flag to 1
        )
        // mapIndexed gives internal ids 1..3 and external ids 10..11, so the two volumes never
        // share an id.
        FakeMediaStore.install().rows.apply {
            put("internal", listOf("Argon", "Chime", "Oxygen").mapIndexed { i, n ->
                row(i + 1, file(Environment.DIRECTORY_RINGTONES, "$n.wav"), "is_ringtone")
            })
            put("external", listOf("Morning Walk", "Sunrise").mapIndexed { i, n ->
                row(i + 10, file(Environment.DIRECTORY_MUSIC, "$n.wav"), "is_music")
            })
        }

        // The activity class comes from the manifest's launch intent, so the test follows
        // whichever activity is marked as launcher; the unchecked cast only fits buildActivity's
        // type parameter.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<MainActivity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // idleFor moves the looper clock 20 s ahead and runs every message due in that span,
        // including delayed ones such as a splash hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))

        val root = activity.window.decorView
        // setup() has already laid out the window; a zero width or height here would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = mutableListOf<String>()
        // Depth-first walk. A view that is not shown, itself or through a hidden ancestor, is
        // skipped with its whole subtree, and texts keep child order.
        fun collect(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) texts += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(root)
        // The postfix adds a trailing newline, so with no texts the file holds just "\n".
        File("target/screen.txt").writeText(texts.joinToString("\n", postfix = "\n"))

        assertEquals(R.id.navigation_alarm, Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination?.id)
    }
}
