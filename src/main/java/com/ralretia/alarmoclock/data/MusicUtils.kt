/*
 * Reads audio entries from the device's MediaStore into LocalSong lists, checks runtime
 * permissions, and resolves file or content URIs to metadata. The three bind functions share one
 * pattern. They return null without READ_EXTERNAL_STORAGE, then query music rows whose display
 * name contains "mp3", sorted by title. They copy columns 0 to 3 by position into LocalSong, so
 * their projection order must stay DISPLAY_NAME, ARTIST, DATA, DURATION. convertUriToSong chains
 * getFileMetaData and bindAllSongs, matching the URI's display name against each songTitle, which
 * those functions fill from DISPLAY_NAME. getSong instead takes every music row whose file still
 * exists on disk and does no permission check of its own.
 */
package com.ralretia.alarmoclock.data

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns

import androidx.core.app.ActivityCompat

import com.ralretia.alarmoclock.model.LocalSong

import java.io.File

object MusicUtils {

    /**
     * Builds one LocalSong per music row whose DATA path exists as a file, taking the title from
     * DISPLAY_NAME and the time from the DURATION milliseconds turned to text; a null or empty
     * cursor gives an empty list.
     */
    fun getSong(context: Context): ArrayList<LocalSong> {
        val listReturn = ArrayList<LocalSong>()
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION
        )

        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val selection = MediaStore.Audio.Media.IS_MUSIC + " != 0"

        val cursor = context.contentResolver.query(uri, projection, selection, null, null)
        cursor?.use {
            if (cursor.count > 0) {
                val pathCol = it.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                val nameCol = it.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
                val displayNameCol =
                    it.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                val durationCol = it.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
                val artistCol = it.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)

                while (cursor.moveToNext()) {
                    // A null DATA path makes File throw NullPointerException, so that row is
                    // skipped and the loop goes on with the next one.
                    try {
                        val filePath = cursor.getString(pathCol)
                        val fileName = cursor.getString(displayNameCol)
                        val fileDuration = cursor.getInt(durationCol)
                        val fileArtist = cursor.getString(artistCol)

                        val file = File(filePath)
                        if (file.exists()) {
                            val localSong = LocalSong()
                            localSong.songTitle = fileName
                            localSong.songArtist = fileArtist
                            localSong.songData = filePath
                            localSong.time = fileDuration.toString()
                            listReturn.add(localSong)
                        }
                    } catch (e: NullPointerException) {
                        // do nothing
                    }
                }
                cursor.close()
            }
        }
        return listReturn
    }

    /**
     * Returns only the permissions not yet granted, or null when all are granted or the array is
     * empty; for example [A, B, C] with only B denied builds "B;", which becomes ["B"].
     */
    fun checkPermission(context: Context, permissions: Array<String>): Array<String>? {
        val stringBuilder = StringBuilder()
        for (permission in permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                stringBuilder.append(permission).append(";")
            }
        }
        val request: String = stringBuilder.toString()
        return if (request == "") {
            null
        } else request.removeSuffix(";").split(";").toTypedArray()
    }

    /**
     * Returns null when storage permission is denied, the query yields no cursor, or reading
     * throws; otherwise it returns the matches in title order, possibly an empty list.
     */
    fun bindAllSongs(context: Context): ArrayList<LocalSong>? {

        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }
        val songs = ArrayList<LocalSong>()
        // LIKE '%mp3%' keeps rows whose display name holds "mp3" anywhere, so both "song.mp3" and
        // "mp3 mix.wav" pass.
        val selection = MediaStore.Audio.Media.IS_MUSIC + " != 0" +
                " And " + MediaStore.Audio.Media.DISPLAY_NAME + " like ? "
        val projection = arrayOf(
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION
        )
        val selectionArgs = arrayOf("%mp3%")
        // COLLATE LOCALIZED orders titles by the device locale's rules rather than by raw
        // character codes.
        val sortOrder = MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED " + "ASC"
        val cursor =
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
            ) ?: return null
        try {
            cursor.let {
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop is skipped and an empty list is returned.
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val song = LocalSong()
                    song.songTitle = cursor.getString(0)
                    song.songArtist = cursor.getString(1)
                    song.songData = cursor.getString(2)
                    song.time = cursor.getString(3)
                    songs.add(song)
                    cursor.moveToNext()
                }
            }
            // The finally block still closes the cursor after this return.
            return songs
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Runs the same query as bindAllSongs but drops each song whose DATA path contains name as a
     * substring; a null name makes the !! throw, which the catch turns into a null result.
     */
    fun bindAllSongsExcept(context: Context, name: String?): ArrayList<LocalSong>? {

        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }
        val songs = ArrayList<LocalSong>()
        val selection = MediaStore.Audio.Media.IS_MUSIC + " != 0" +
                " And " + MediaStore.Audio.Media.DISPLAY_NAME + " like ? "
        val projection = arrayOf(
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION
        )
        val selectionArgs = arrayOf("%mp3%")
        val sortOrder = MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED " + "ASC"
        val cursor =
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
            ) ?: return null
        try {
            cursor.let {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val song = LocalSong()
                    song.songTitle = cursor.getString(0)
                    song.songArtist = cursor.getString(1)
                    song.songData = cursor.getString(2)
                    song.time = cursor.getString(3)
                    if (!song.songData.contains(name!!)) {
                        songs.add(song)
                    }
                    cursor.moveToNext()
                }
            }
            return songs
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * folder is matched as a substring of the DATA path, so "Music" also matches
     * "/sdcard/MusicOld/x.mp3"; any % or _ inside folder acts as a LIKE wildcard.
     */
    fun bindSongsFromFolder(context: Context, folder: String): ArrayList<LocalSong>? {
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }
        val songs = ArrayList<LocalSong>()
        val selection = MediaStore.Audio.Media.IS_MUSIC + " != 0" +
                " And " + MediaStore.Audio.Media.DATA + " like ? " + " And " +
                MediaStore.Audio.Media.DISPLAY_NAME + " like ? "
        val projection = arrayOf(
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION
        )
        val selectionArgs =
            arrayOf("%$folder%", "%mp3%")
        val sortOrder = MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED " + "ASC"
        val cursor =
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
            ) ?: return null
        try {
            cursor.let {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val song = LocalSong()
                    song.songTitle = cursor.getString(0)
                    song.songArtist = cursor.getString(1)
                    song.songData = cursor.getString(2)
                    song.time = cursor.getString(3)
                    songs.add(song)
                    cursor.moveToNext()
                }
            }
            return songs
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Returns the first song, in title order, whose songTitle equals the URI's display name, or
     * null when the metadata, the permission or a match is missing.
     */
    fun convertUriToSong(context: Context, uri: Uri): LocalSong? {
        val fileMetaData = getFileMetaData(context, uri)
        if (fileMetaData != null) {
            val title = fileMetaData.displayName
            val songs = bindAllSongs(context)
            if (songs != null) {
                for (i in songs.indices) {
                    if (title == songs[i].songTitle) {
                        return songs[i]
                    }
                }
            }
        }
        return null
    }

    /**
     * For file URIs the data come straight from the File, where a missing file gives size 0; for
     * other schemes the provider is queried with all columns, and an empty cursor, a null cursor
     * or any exception gives null.
     */
    fun getFileMetaData(context: Context, uri: Uri): FileMetaData? {
        val data = FileMetaData()
        if ("file".equals(uri.scheme, ignoreCase = true)) {
            val file = File(uri.path!!)
            data.displayName = file.name
            data.size = file.length()
            data.path = file.path
            return data
        }
        val resolver: ContentResolver = context.contentResolver
        try {
            resolver.query(uri, null, null, null, null)?.use { cursor ->
                data.mimeType = resolver.getType(uri)
                if (!cursor.moveToFirst()) {
                    return null
                }
                // A size of -1 marks a provider that reports no size for this row.
                val sizeIndex: Int = cursor.getColumnIndex(OpenableColumns.SIZE)
                data.displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                if (!cursor.isNull(sizeIndex)) {
                    data.size = cursor.getLong(sizeIndex)
                } else {
                    data.size = -1
                }
                try {
                    // Many providers have no DATA column, so a failed getColumnIndexOrThrow just
                    // leaves path null.
                    val pathIndex: Int = cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.DATA
                    )
                    data.path = cursor.getString(pathIndex)
                } catch (e: Exception) {
                    // the path column is optional
                }
                return data
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Holds what getFileMetaData found; size stays 0 unless set, and -1 means the provider
     * reported none.
     */
    class FileMetaData {
        var mimeType: String? = null
        var size: Long = 0
        var displayName: String? = null
        var path: String? = null
        override fun toString(): String {
            return "name : $displayName ; size : $size ; path : $path ; mime : $mimeType"
        }
    }
}
