/*
 * Formats and parses times with lazily built SimpleDateFormat patterns in the default locale, and
 * builds countdown and recording-time strings by hand.
 */
package com.ellerix.uicore.utils

import java.text.ParseException
import java.text.SimpleDateFormat

object TimestampUtils {

    private val timeFormatSecond by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss") }

    private val chineseTimeFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm") }

    private val englishTimeFormat by lazy { SimpleDateFormat("dd/MM/yyyy HH:mm") }

    private val chineseDateFormat by lazy { SimpleDateFormat("yyyy年MM月dd日") }

    private val englishDateFormat by lazy { SimpleDateFormat("dd/MM/yyyy") }

    fun clientTransToDate(dateTrans: Long): String {
        // Takes epoch milliseconds and formats them day first.
        return englishDateFormat.format(dateTrans)
    }

    /**
     * countdown is in seconds: 90061 gives 1 day, 1 hour, 1 minute and 1 second, so "01:01:01:01";
     * each part below 10 gets a leading zero.
     */
    fun formatCountdown(countdown: Long): String {
        val d = countdown / 86400
        val h = (countdown % 86400) / 3600
        val m = (countdown % 3600) / 60
        val s = (countdown % 60)
        return "${if (d > 9) d else "0${d}"}:${if (h > 9) h else "0${h}"}:${if (m > 9) m else "0${m}"}:${
            if (s > 9) s else "0${s}"
        }"
    }

    public fun formatTime(recordingTime: Int): String? {
        // Hours are dropped: 3725 seconds leaves 125 after % 3600, giving minute 2 and second 5,
        // so "02:05".
        val minute = recordingTime % 3600 / 60
        var minuteStr = if (minute > 9) minute.toString() + "" else "0$minute"
        val second = recordingTime % 3600 % 60
        val secondStr = if (second > 9) second.toString() + "" else "0$second"
        return "$minuteStr:$secondStr"
    }

    @Throws(ParseException::class)
    fun transToSecondTimeStamp(date: String): Long {
        // Returns epoch milliseconds and throws ParseException on text that does not fit
        // yyyy-MM-dd HH:mm:ss.
        return timeFormatSecond.parse(date).time
    }

}
