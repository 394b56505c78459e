/*
 * A song referenced either by a URL string or by an integer link, with playback and heart flags.
 * It implements Parcelable so instances can be written to and rebuilt from an Android Parcel.
 */
package com.ralretia.alarmoclock.model

import android.os.Parcel
import android.os.Parcelable

class Song : Parcelable {
    var name: String? = null
    var url: String? = null
    var link = 0
    var isPlaying: Boolean = false
    private var IdSong = 0
    var isPause = false
    private var Id = 0
    var isHeart = false
    var check = false

    constructor(name: String?, uri: String?) {
        this.name = name
        url = uri
    }

    constructor(name: String?, link: Int) {
        this.name = name
        this.link = link
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Only name, url, isPlaying and
     * isHeart travel, so link, isPause, check and both ids come back at their defaults.
     */
    protected constructor(`in`: Parcel) {
        name = `in`.readString()
        url = `in`.readString()
        isPlaying = `in`.readByte().toInt() != 0
        isHeart = `in`.readByte().toInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(url)
        // Each boolean is stored as one byte, 1 or 0, and decoded by comparing with zero.
        dest.writeByte((if (isPlaying) 1 else 0).toByte())
        dest.writeByte((if (isHeart) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, where Android looks it up to rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Song> = object : Parcelable.Creator<Song> {
            override fun createFromParcel(`in`: Parcel): Song {
                return Song(`in`)
            }

            override fun newArray(size: Int): Array<Song?> {
                return arrayOfNulls(size)
            }
        }
    }
}
