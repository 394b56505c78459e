/*
 * Pairs a question text with its expected integer answer.
 */
package com.ralretia.alarmoclock.model

data class Math2(
    val question: String,
    val result: Int
)
