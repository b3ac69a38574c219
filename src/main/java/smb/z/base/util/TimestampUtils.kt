/*
 * Formats second counts as zero-padded clock strings and converts between Unix timestamps and date
 * strings. It uses SimpleDateFormat instances that are created lazily, once per object. They use
 * the default locale and time zone, and the parse and format methods share them.
 */
package smb.z.base.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object TimestampUtils {

    private val timeFormatSecond by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    private val chineseTimeFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd")
    }

    private val timeFormatMinute by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm")
    }

    private val englishTimeFormat by lazy {
        SimpleDateFormat("dd/MM/yyyy HH:mm")
    }

    private val chineseDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd")
    }

    private val englishDateFormat by lazy {
        SimpleDateFormat("MM-dd-yyyy")
    }

    private val frDateFormat by lazy {
        SimpleDateFormat("dd/MM/yyyy")
    }

    /**
     * Takes seconds and returns dd:hh:mm:ss, with each field padded to at least two digits; days
     * are not capped, so 100 days gives three digits. Example: 90061 gives 1 day, 3661 seconds
     * left, then 1 hour, 1 minute and 1 second, so "01:01:01:01".
     */
    fun formatCountdown(countdown: Long): String {
        val secondsPerDay = 24 * 60 * 60L
        val dd = countdown / secondsPerDay
        var ddString = ""
        ddString = if (dd > 9) {
           "" + dd
        } else {
           "0$dd"
        }
        val secondsPerHour = 60 * 60L
        val secondsOfDay = countdown % secondsPerDay
        var hh = secondsOfDay / secondsPerHour
        var hhString= ""
        hhString = if (hh > 9) {
            "" + hh
            } else {
               "0$hh"
            }
        val secondsPerMinute = 60L
        // Taking the remainder of the whole countdown by an hour gives the same minutes as using
        // secondsOfDay, because a day is a whole number of hours.
        val secondsOfHour = countdown % secondsPerHour
        val mm = secondsOfHour / secondsPerMinute
        var mmString = ""
        mmString = if (mm > 9) {
            "" + mm
            } else {
               "0$mm"
            }
        var ss = countdown % secondsPerMinute
        var ssString = ""
        ssString =  if (ss > 9) {
            "" + ss
            } else {
               "0$ss"
            }
        return "$ddString:$hhString:$mmString:$ssString"
    }

    /**
     * Produces mm:ss only, and whole hours are dropped. Example: 3725 gives 3725 % 3600 = 125, so
     * "02:05".
     */
    fun formatTime(recordingTime: Int): String? {
        val secondsPerHour = 3600
        val secondsOfHour = recordingTime % secondsPerHour
        val mm = secondsOfHour / 60
        var mmString = if (mm > 9) {
            "" + mm
        } else {
            "0$mm"
        }
        val ss = recordingTime % 60
        val ssString = if (ss > 9) {
            "" + ss
        } else {
            "0$ss"
        }
        return "$mmString:$ssString"
    }

    @Throws(ParseException::class)
    fun transToSecondTimeStamp(date: String): Long {
        // Returns Date.getTime(), which is in milliseconds since the epoch. Input that does not
        // match yyyy-MM-dd HH:mm:ss throws ParseException.
        return timeFormatSecond.parse(date).time
    }

    fun transToString(time: Long): String {
        // The input is seconds, multiplied by 1000 for Date's milliseconds. Example: 0 formats as
        // 1970-01-01 when the default zone is UTC.
        val date = Date(time * 1000)
        return chineseTimeFormat.format(date)
    }

    fun transToStringDetail(time: Long): String {
        val date = Date(time * 1000)
        // Same conversion as transToString, but the output also carries hours and minutes.
        return timeFormatMinute.format(date)
    }

}
