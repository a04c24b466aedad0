/*
 * Converts between date-time strings, epoch milliseconds, Calendar fields and formatted text, and
 * splits millisecond durations into day, hour, minute and second parts. Each method builds its own
 * SimpleDateFormat or Calendar, so calls share no state. Year/month/day inputs take 1-based
 * months, except in getDateFormat2, and each Calendar keeps the current clock time of day.
 */
package com.ixvanor.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

object TimeUtils {

    const val DATE_FORMAT_REQUEST = "yyyy-MM-dd"
    const val DATE_FORMAT_DISPLAY_1 = "MM-dd"
    const val DATE_FORMAT_DISPLAY = "MM-dd"


    /**
     * 半小时后的最后时间差
     */
    @Throws(ParseException::class)
    fun currentTimeLastHalfHour(time: String): Long {
        // Parsing uses the default time zone, and an unparseable string throws ParseException; the
        // result turns negative once the half hour has passed.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val endTime = sdf.parse(time)
        val nowTime = endTime.time + 1000 * 60 * 30
        val now = Date()
        return nowTime - now.time
    }

    @Throws(ParseException::class)
    fun stringTotime(time: String): Long {
        // Same parse as above, returning the epoch milliseconds unchanged.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val endTime = sdf.parse(time)
        return endTime.time
    }


    fun timeLimit(diff: Long): String {
        // Truncating division splits the duration: 3,725,000 ms gives s=3725, hour=1, minute=2,
        // second=5, shown as 1小时2分5秒, and zero hours or minutes are left out.
        val s = diff / 1000 //共计秒数
        val hour = s / 3600 //小时
        val minute = (s - hour * 3600) / 60 //分钟
        val second = (s - hour * 3600 - minute * 60) //秒

        val sb = StringBuffer()
        if (hour > 0) {
            sb.append(hour.toString() + "小时")
        }

        if (minute > 0) {
            sb.append(minute.toString() + "分")
        }

        if (second > 0) {
            sb.append(second.toString() + "秒")
        }

        // Zero seconds still print, so 3,660,000 ms yields 1小时1分0秒; a diff of -5000 ms matches no
        // branch and yields an empty string.
        if (second == 0L) {
            sb.append("0秒")
        }
        return sb.toString()
    }

    fun timeLimitHasDay(diff: Long): ArrayList<Int> {
        // For example, 90,061,000 ms gives s=90061 and [1, 1, 1, 1]; hours stay below 24 here.
        val s = diff / 1000 //共计秒数
        val day = s / 86400 //天
        val hour = (s - day * 3600 * 24) / 3600 //小时
        val minute = (s - day * 3600 * 24 - hour * 3600) / 60 //分钟
        val second = (s - day * 3600 * 24 - hour * 3600 - minute * 60) //秒
        return arrayListOf(day.toInt(), hour.toInt(), minute.toInt(), second.toInt())
    }

    fun cutTimeLimit(diff: Long): ArrayList<Int> {
        // Hours are not capped at 24, so 90,061,000 ms gives [25, 1, 1].
        val s = diff / 1000 //共计秒数
        val hour = s / 3600 //小时
        val minute = (s - hour * 3600) / 60 //分钟
        val second = (s - hour * 3600 - minute * 60) //秒
        return arrayListOf(hour.toInt(), minute.toInt(), second.toInt())

    }

    fun getDateFormat(year: Int, month: Int, day: Int, formatStr: String): String {
        // The 1-based month becomes Calendar's 0-based field, and out-of-range days roll over
        // leniently, so day 32 of month 1 formats as the 1st of month 2.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DATE, day)
        val date = calendar.time

        val sdf = SimpleDateFormat(formatStr)

        return sdf.format(date)
    }


    /**
     * 这能看一个月以内
     */
    fun isAtInterval(startYear:Int,startMonth:Int,startDay:Int,endYear:Int,endMonth:Int,endDay:Int):Boolean{
        val calendarStart = Calendar.getInstance()
        calendarStart.set(Calendar.YEAR, startYear)
        calendarStart.set(Calendar.MONTH, startMonth - 1)
        calendarStart.set(Calendar.DATE, startDay)
        val dateStart = calendarStart.time

        val calendarEnd = Calendar.getInstance()
        calendarEnd.set(Calendar.YEAR, endYear)
        calendarEnd.set(Calendar.MONTH, endMonth - 1)
        calendarEnd.set(Calendar.DATE, endDay)
        val dateEnd = calendarEnd.time
        // The whole-second gap must lie in 1..2591999, i.e. at least one second and under 30 ×
        // 86400 seconds.
        val day = dateEnd.time/1000 - dateStart.time/1000
        return day in 1..2591999
    }

    /**
     * 判断end是否比start晚
     */
    fun isEarly(startYear:Int,startMonth:Int,startDay:Int,endYear:Int,endMonth:Int,endDay:Int):Boolean{
        val calendarStart = Calendar.getInstance()
        calendarStart.set(Calendar.YEAR, startYear)
        calendarStart.set(Calendar.MONTH, startMonth - 1)
        calendarStart.set(Calendar.DATE, startDay)
        val dateStart = calendarStart.time

        val calendarEnd = Calendar.getInstance()
        calendarEnd.set(Calendar.YEAR, endYear)
        calendarEnd.set(Calendar.MONTH, endMonth - 1)
        calendarEnd.set(Calendar.DATE, endDay)
        val dateEnd = calendarEnd.time

        return dateEnd.time > dateStart.time
    }

    /**
     * 判断是不是在同一月份
     */
    fun isOverMonth(startYear:Int,startMonth:Int,startDay:Int,endYear:Int,endMonth:Int,endDay:Int):Boolean{
        // True when both dates share year and month, whatever the days.
        return startYear == endYear && startMonth == endMonth
    }

    fun getDateFormat(year: Int, month: Int, day: Int, formatStr: String, isStart: Boolean): String {
        val calendar = Calendar.getInstance()
        // The day is set to 1 before year and month change, so getActualMaximum measures the
        // target month instead of one rolled forward from today's day, such as the 31st on a
        // 30-day month.
        calendar.set(Calendar.DATE, 1)
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        if (isStart)
            calendar.set(Calendar.DATE, 1)
        else calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1)
        val date = calendar.time
        val sdf = SimpleDateFormat(formatStr)

        return sdf.format(date)
    }


    fun getDateFormat2(year: Int, month: Int, day: Int, formatStr: String, isStart: Boolean): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DATE, 1)
        calendar.set(Calendar.YEAR, year)
        // Here month passes straight through as Calendar's 0-based value, so 0 means January.
        calendar.set(Calendar.MONTH, month)
        if (isStart)
            calendar.set(Calendar.DATE, 1)
        else calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1)
        val date = calendar.time
        val sdf = SimpleDateFormat(formatStr)

        return sdf.format(date)
    }

    fun getDateTime(year: Int, month: Int, day: Int): Long {
        // Epoch milliseconds for that date at the current time of day.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DATE, day)
        val date = calendar.time
        return date.time
    }




    /**
     * 时间转换
     */
    fun timeToTime(time: String?): String {
        // Null, empty or "0" give 无; otherwise only the date part is kept, and an unparseable
        // string throws ParseException.
        if (time == null || time == "0" || time.isEmpty()) {
            return "无"
        } else {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return SimpleDateFormat("yyyy-MM-dd").format(sdf.parse(time))
        }
    }

}
