package com.ralretia.alarmoclock.ringtones

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.ralretia.alarmoclock.MainActivity
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel
import com.simplemobiletools.clock.extensions.config
import kotlinx.android.synthetic.main.item_music_ol.view.tv_title_song_ol
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The system property that points ToneAlarmFragment's Retrofit at a tone server. */
const val URL_PROPERTY = "alarmoclock.tones.url"

val app: Application get() = RuntimeEnvironment.getApplication()
val musicDir: File get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)

/** stubs/toneserver/toneserver.py on 127.0.0.1 with a free port; its first stdout line is the base URL. */
class ToneServer : AutoCloseable {
    private val process = ProcessBuilder(
        "python3", File("stubs/toneserver/toneserver.py").absolutePath, "--host", "127.0.0.1", "--port", "0"
    ).redirectError(ProcessBuilder.Redirect.DISCARD).start()
    val baseUrl: String = process.inputStream.bufferedReader().readLine() ?: error("tone server did not start")

    fun url(name: String) = baseUrl.replace("/alarm/api/", "/alarm/tones/") + name
    fun bytes(name: String) = URL(url(name)).readBytes()
    override fun close() {
        process.destroy()
        process.waitFor(5, TimeUnit.SECONDS)
    }
}

/** A base URL on 127.0.0.1 where nothing listens. */
fun noServerUrl(): String = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/alarm/api/" }

/**
 * The device's MediaStore: rows per volume ("internal", "external"). A query answers the asked
 * columns of the rows that have one of the is_* flags named in the selection set to 1.
 */
class FakeMediaStore : ContentProvider() {
    val rows = mutableMapOf<String, List<Map<String, Any?>>>()

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        val flags = Regex("is_\\w+").findAll(selection ?: "").map { it.value }.toList()
        var list = rows[uri.pathSegments[0]].orEmpty().filter { r -> flags.isEmpty() || flags.any { r[it] == 1 } }
        sortOrder?.substringBefore(' ')?.let { col -> list = list.sortedBy { it[col].toString() } }
        val cols = projection ?: arrayOf()
        return MatrixCursor(cols).apply { list.forEach { r -> addRow(cols.map { r[it] }) } }
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
    }
}

/** Every MediaPlayer the app makes; any source plays for a minute. */
class Players {
    private val shadows = mutableListOf<ShadowMediaPlayer>()

    init {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadows += shadow }
    }

    fun playing(source: String) = shadows.any {
        it.state == ShadowMediaPlayer.State.STARTED && it.dataSource == DataSource.toDataSource(source)
    }
}

fun idle(ms: Long = 10) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

/** Runs the main looper (and lets background threads work) until [done], for at most ~3 s. */
fun waitUntil(what: String, done: () -> Boolean) {
    repeat(300) {
        if (done()) return
        idle()
        Thread.sleep(10)
    }
    throw AssertionError("timed out waiting for $what")
}

fun grantStorage() = shadowOf(app).grantPermissions(
    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
)

/** The phone's Wi-Fi, connected or not, as the phone reports it. */
fun wifi(connected: Boolean) {
    val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
    val detail = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
    val info = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state)
    ReflectionHelpers.setField(info, "mTypeName", "WIFI")
    shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        .setNetworkInfo(ConnectivityManager.TYPE_WIFI, info)
}

fun destination(a: Activity) = Navigation.findNavController(a, R.id.nav_host_fragment).currentDestination?.id

fun viewModel(a: MainActivity) = ViewModelProvider(a).get(SharedViewModel::class.java)

fun tap(a: Activity, id: Int) {
    a.findViewById<View>(id).performClick()
    idle()
}

/**
 * Launches the app and taps as a user does: new alarm on the alarm list, the tone row of the
 * editor, then the ringtone row of the tone screen. With [waitForList] it first lets the tone
 * screen's request for the online list come back.
 */
fun openRingtoneScreen(waitForList: Boolean): MainActivity {
    val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitUntil("the alarm list") { destination(a) == R.id.navigation_alarm }
    tap(a, R.id.fab)
    tap(a, R.id.new_alarm)
    waitUntil("the alarm editor") { destination(a) == R.id.settingAlarmFragment }
    tap(a, R.id.rl_tone)
    waitUntil("the tone screen") { destination(a) == R.id.toneAlarmFragment }
    if (waitForList) waitUntil("the online tone list") { !a.config.category.isNullOrEmpty() }
    tap(a, R.id.ctl_ringtone)
    waitUntil("the ringtone screen") { destination(a) == R.id.ringToneFagment }
    idle()
    return a
}

/** The rows of a list on screen, by their title. */
fun rows(a: Activity, list: Int, title: (View) -> CharSequence): Map<String, View> {
    val rv = a.findViewById<RecyclerView>(list)
    return (0 until rv.childCount).map { rv.getChildAt(it) }.associateBy { title(it).toString() }
}

fun toneRows(a: Activity) = rows(a, R.id.rv_ringtone) { it.tv_title_song_ol.text }
