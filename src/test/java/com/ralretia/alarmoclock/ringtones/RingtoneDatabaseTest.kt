/*
 * Checks RingtoneDatabase.listRingtone against rows in FakeMediaStore's "internal" volume, and
 * checks that Song survives a Parcel round trip. In the expected list Beep 2 is missing. The rest
 * come in the order a plain string sort gives, 3 Tones before Argon and Chime. Each url is the
 * internal audio media uri followed by the row's _id.
 */
package com.ralretia.alarmoclock.ringtones

import android.os.Bundle
import android.os.Parcel
import com.ralretia.alarmoclock.data.RingtoneDatabase
import com.ralretia.alarmoclock.model.Song
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RingtoneDatabase: the phone's ringtones that the alarm editor's save path reads. */
@RunWith(RobolectricTestRunner::class)
class RingtoneDatabaseTest {
    /**
     * title_key is the lowercased title, so sorting on either column gives the same order for
     * these rows.
     */
    private fun tone(id: Int, title: String) =
        mapOf("_id" to id, "title" to title, "title_key" to title.lowercase(), "is_ringtone" to 1)

    @Test
    fun listsThePhonesRingtonesWithoutNamesThatHaveADigitAfterTheStart() {
        grantStorage()
        FakeMediaStore.install().rows["internal"] =
            listOf(tone(1, "Argon"), tone(2, "Beep 2"), tone(3, "3 Tones"), tone(4, "Chime"))

        val uri = "content://media/internal/audio/media"
        assertEquals(
            listOf("3 Tones" to "$uri/3", "Argon" to "$uri/1", "Chime" to "$uri/4"),
            RingtoneDatabase(app).listRingtone().map { it.name to it.url }
        )
    }

    @Test
    fun aSongComesBackOutOfABundle() {
        val parcel = Parcel.obtain()
        Bundle().apply { putParcelable("song", Song("Argon", "content://media/internal/audio/media/1")) }.writeToParcel(parcel, 0)
        // Rewinding to 0 is needed before reading, because writing left the position at the end of
        // the data.
        parcel.setDataPosition(0)
        // Song's class loader is passed so the Bundle can recreate the Song when it is read.
        val song = parcel.readBundle(Song::class.java.classLoader)!!.getParcelable<Song>("song")!!
        assertEquals("Argon" to "content://media/internal/audio/media/1", song.name to song.url)
    }
}
