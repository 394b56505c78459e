/*
 * Maps Alarm objects to rows of one SQLite table and back. Writes go through fillValues, which
 * leaves out the id, so inserts get a new id and updates keep theirs. Every read goes through
 * getAlarmsWhere and readAlarm and returns rows in id order. Booleans are stored as 1 and 0 and
 * read back by comparing with 1; text columns read as NULL come back as empty strings.
 */
package com.ralretia.alarmoclock.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.ralretia.alarmoclock.model.Alarm

/**
 * The alarms table. Each call opens the database and closes it again, so any number of DBHelper
 * instances (Context.dbHelper makes a new one on every use) can share the file.
 */
class DBHelper private constructor(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "alarms.db"
        /**
         * Only version 1 exists, and onUpgrade is empty, so raising this number alone would keep
         * the old table as it is.
         */
        private const val DB_VERSION = 1
        private const val TABLE = "alarms"

        /**
         * These names are in every existing database file. Renaming a constant here loses its
         * column for existing data, and readAlarm would then throw on the missing column.
         */
        private const val COL_ID = "id"
        private const val COL_TIME_IN_MINUTES = "time_in_minutes"
        private const val COL_DAYS = "days"
        private const val COL_IS_ENABLED = "is_enabled"
        private const val COL_VIBRATE = "vibrate"
        private const val COL_SOUND_TITLE = "sound_title"
        private const val COL_SOUND_URI = "sound_uri"
        private const val COL_CHECK_AFTER = "check_after"
        private const val COL_TIME_SNOOZE = "time_snooze"
        private const val COL_LABEL = "label"
        private const val COL_REPEAT_ONE = "repeat_one"
        private const val COL_CHECK_RAMDOM = "check_ramdom"
        private const val COL_TIME_RAMDOM = "time_ramdom"
        private const val COL_MODE_LOCK = "mode_lock"
        private const val COL_POWER_ALARM = "power_alarm"
        private const val COL_POWER_SOUND = "power_sound"
        private const val COL_MATH_COUNT = "math_count"
        private const val COL_QUICK_ALARM = "quick_alarm"
        private const val COL_FADE_IN = "fade_in"

        fun newInstance(context: Context) = DBHelper(context)
    }

    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT: ids of deleted alarms are not handed out again, since notifications and
        // pending intents are keyed by alarm id.
        db.execSQL(
            "CREATE TABLE $TABLE ($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT, $COL_TIME_IN_MINUTES INTEGER, " +
                "$COL_DAYS INTEGER, $COL_IS_ENABLED INTEGER, $COL_VIBRATE INTEGER, $COL_SOUND_TITLE TEXT, " +
                "$COL_SOUND_URI TEXT, $COL_CHECK_AFTER TEXT, $COL_TIME_SNOOZE INTEGER, $COL_LABEL TEXT, " +
                "$COL_REPEAT_ONE INTEGER, $COL_CHECK_RAMDOM INTEGER, $COL_TIME_RAMDOM INTEGER, $COL_MODE_LOCK INTEGER, " +
                "$COL_POWER_ALARM TEXT, $COL_POWER_SOUND TEXT, $COL_MATH_COUNT INTEGER, $COL_QUICK_ALARM INTEGER, " +
                "$COL_FADE_IN INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Stores the alarm as a new row; the id it carries is ignored. Returns the new row's id. */
    fun insertAlarm(alarm: Alarm): Int = writableDatabase.use { db ->
        db.insert(TABLE, null, fillValues(alarm)).toInt()
    }

    /** Overwrites the row with alarm.id. Returns true if such a row existed. */
    fun updateAlarm(alarm: Alarm): Boolean = writableDatabase.use { db ->
        db.update(TABLE, fillValues(alarm), "$COL_ID = ?", arrayOf(alarm.id.toString())) == 1
    }

    /**
     * Deletes the alarm row with this id; an unknown id deletes nothing and is not reported.
     */
    fun deleteOneHistory(id: Int) {
        writableDatabase.use { db ->
            db.delete(TABLE, "$COL_ID = ?", arrayOf(id.toString()))
        }
    }

    /**
     * Returns null when no row has this id; ids are unique, so there is at most one row.
     */
    fun getAlarmWithId(id: Int): Alarm? = getAlarmsWhere("$COL_ID = ?", arrayOf(id.toString())).firstOrNull()

    fun getAlarms(): ArrayList<Alarm> = getAlarmsWhere(null, null)

    /**
     * Matches the 1 that fillValues stores for true.
     */
    fun getEnabledAlarms(): ArrayList<Alarm> = getAlarmsWhere("$COL_IS_ENABLED = ?", arrayOf("1"))

    /**
     * selection and args go straight to query, and null for both reads the whole table. Rows come
     * in ascending id order, which with AUTOINCREMENT is the order of insertion.
     */
    private fun getAlarmsWhere(selection: String?, args: Array<String>?): ArrayList<Alarm> {
        val alarms = ArrayList<Alarm>()
        // use closes the database after the cursor, so the returned list holds plain objects with
        // nothing left open.
        readableDatabase.use { db ->
            db.query(TABLE, null, selection, args, null, null, "$COL_ID ASC").use { cursor ->
                while (cursor.moveToNext()) {
                    alarms.add(readAlarm(cursor))
                }
            }
        }
        return alarms
    }

    /**
     * There is no id column here: insert lets SQLite assign one, and update never moves a row to
     * another id.
     */
    private fun fillValues(alarm: Alarm) = ContentValues().apply {
        put(COL_TIME_IN_MINUTES, alarm.timeInMinutes)
        put(COL_DAYS, alarm.days)
        // SQLite stores booleans as 1 or 0.
        put(COL_IS_ENABLED, alarm.isEnabled)
        put(COL_VIBRATE, alarm.vibrate)
        put(COL_SOUND_TITLE, alarm.soundTitle)
        put(COL_SOUND_URI, alarm.soundUri)
        put(COL_CHECK_AFTER, alarm.checkAfter)
        put(COL_TIME_SNOOZE, alarm.timeSnooze)
        put(COL_LABEL, alarm.label)
        put(COL_REPEAT_ONE, alarm.repeatOne)
        put(COL_CHECK_RAMDOM, alarm.checkRamdom)
        put(COL_TIME_RAMDOM, alarm.timeRamdom)
        put(COL_MODE_LOCK, alarm.modeLock)
        put(COL_POWER_ALARM, alarm.powerAlarm)
        put(COL_POWER_SOUND, alarm.powerSound)
        put(COL_MATH_COUNT, alarm.mathCount)
        put(COL_QUICK_ALARM, alarm.quickAlarm)
        put(COL_FADE_IN, alarm.fadeIn)
    }

    /**
     * Columns are read by name, so their order in the table does not matter, but the arguments
     * must follow the order of Alarm's constructor.
     */
    private fun readAlarm(c: Cursor): Alarm {
        fun int(col: String) = c.getInt(c.getColumnIndexOrThrow(col))
        fun bool(col: String) = int(col) == 1
        // A NULL text column reads as "", so an alarm with no label or sound comes back with empty
        // strings.
        fun str(col: String) = c.getString(c.getColumnIndexOrThrow(col)) ?: ""
        return Alarm(
            int(COL_ID), int(COL_TIME_IN_MINUTES), int(COL_DAYS), bool(COL_IS_ENABLED), bool(COL_VIBRATE),
            str(COL_SOUND_TITLE), str(COL_SOUND_URI), str(COL_CHECK_AFTER), int(COL_TIME_SNOOZE), str(COL_LABEL),
            bool(COL_REPEAT_ONE), bool(COL_CHECK_RAMDOM), int(COL_TIME_RAMDOM), int(COL_MODE_LOCK),
            str(COL_POWER_ALARM), str(COL_POWER_SOUND), int(COL_MATH_COUNT), bool(COL_QUICK_ALARM), bool(COL_FADE_IN)
        )
    }
}
