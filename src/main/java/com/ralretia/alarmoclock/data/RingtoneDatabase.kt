/*
 * Lists every sound RingtoneManager knows of, across all types, as Song objects that pair a title
 * with a playable content URI, then filters the list by name.
 */
package com.ralretia.alarmoclock.data

import android.content.Context
import android.media.RingtoneManager

import com.ralretia.alarmoclock.model.Song

class RingtoneDatabase(var context: Context) {
    var check = false
    fun listRingtone(): List<Song> {
        val arrayList = ArrayList<Song>()
        val ringtoneManager = RingtoneManager(context)
        ringtoneManager.setType(RingtoneManager.TYPE_ALL)
        val cursor = ringtoneManager.cursor
        while (cursor.moveToNext()) {
            val nameRing = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
            // Appending the row ID to the base URI column forms the URI of that single ringtone.
            val pathRing =
                cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getString(
                    RingtoneManager.ID_COLUMN_INDEX
                )
            val song = Song(nameRing, pathRing)
            arrayList.add(song)
        }
        // Drop ringtones whose name contains a digit, unless the name starts with one
        for (i in arrayList.indices.reversed()) {
            for (j in (arrayList[i].name ?: throw NullPointerException())
                .indices) if ((arrayList[i].name ?: throw NullPointerException())[0] < '0' || (arrayList[i].name ?: throw NullPointerException())[0] > '9') {
                if ((arrayList[i].name ?: throw NullPointerException())[j] >= '0' && (arrayList[i].name
                        ?: throw NullPointerException())[j] <= '9'
                ) {
                    arrayList.removeAt(i)
                    break
                }
            } else {
                break
            }
        }
        return arrayList
    }

}
