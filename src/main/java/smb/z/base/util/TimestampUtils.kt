package smb.z.base.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object TimestampUtils {

    /**
     * SimpleDateFormat isn't thread-safe, and these shared instances aren't synchronized.
     */
    private val timeFormatSecond by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    private val chineseTimeFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd")
    }

    private val chineseTimeFormat2 by lazy {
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
     * Input is in seconds. Example: 90061 gives "01:01:01:01". Days have no cap, so 100 days
     * prints "100".
     */
    fun formatCountdown(countdown: Long): String {
        val unit1 = 24 * 60 * 60L
        val dd = countdown / unit1
        var ddString = ""
        ddString = if (dd > 9) {
           "" + dd
        } else {
           "0$dd"
        }
        val unit2 = 60 * 60L
        val mod1 = countdown % unit1
        var hh = mod1 / unit2
        var hhString= ""
        hhString = if (hh > 9) {
            "" + hh
            } else {
               "0$hh"
            }
        val unit3 = 60L
        val mod2 = countdown % unit2
        val mm = mod2 / unit3
        var mmString = ""
        mmString = if (mm > 9) {
            "" + mm
            } else {
               "0$mm"
            }
        var ss = countdown % unit3
        var ssString = ""
        ssString =  if (ss > 9) {
            "" + ss
            } else {
               "0$ss"
            }
        return "$ddString:$hhString:$mmString:$ssString"
    }

    /**
     * Hours are dropped: 3725 seconds gives "02:05". Negative input gives strings like "0-1".
     */
    fun formatTime(recordingTime: Int): String? {
        val unit = 3600
        val i = recordingTime % unit
        val mm = i / 60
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
        // Returns milliseconds since epoch in the default time zone; throws ParseException on
        // malformed input.
        return timeFormatSecond.parse(date).time
    }

    fun transToString(time: Long): String {
        // The input is in seconds and is multiplied by 1000 to get the milliseconds Date expects.
        val date = Date(time * 1000)
        return chineseTimeFormat.format(date)
    }

    fun transToStringDetail(time: Long): String {
        val date = Date(time * 1000)
        return chineseTimeFormat2.format(date)
    }

}
