/*
 * A time zone entry with numeric id, editable title and zone name.
 */
package com.ralretia.alarmoclock.model

data class MyTimeZone(val id: Int,
                      var title: String,
                      val zoneName: String)
