/*
 * Converts server timestamps, which are UTC strings in serverTimePattern, into Dates, display
 * strings and millisecond offsets from the current time. Most methods go through getDateLocalized
 * and compare against a fresh Calendar, so their results change from call to call. The parsing
 * methods catch every failure, print the stack trace and return a fallback such as Date(0),
 * "1970-01-01", -1 or false. A new SimpleDateFormat is built on each call rather than shared.
 */
package gg.cyvavio.app.utils.handlers

import android.text.format.DateUtils

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object Time {
    /**
     * The trailing Z is quoted, so it is matched as a literal letter. UTC is applied instead by
     * setting the zone on each parser.
     */
    private const val serverTimePattern = "yyyy-MM-dd'T'HH:mm:ss.SS'Z'"
    const val FULL_DATE_WITH_DAY = "EEEE, d MMM"
    const val TIME = "HH:mm"
    const val FULL_DATE = "dd/MM"

    /**
     * Parses a server timestamp as UTC; on failure it returns Date(0), the epoch.
     */
    fun getDate(timestamp: String): Date {
        return try {
            val timeZone = TimeZone.getTimeZone("UTC")
            val simpleDateFormat = SimpleDateFormat(serverTimePattern)
            simpleDateFormat.timeZone = timeZone
            simpleDateFormat.parse(timestamp)!!
        } catch (e: Exception) {
            e.printStackTrace()
            return Date(0)
        }
    }

    /**
     * Formats in the device's default zone. On failure it returns "1970-01-01" whatever format was
     * requested.
     */
    fun getTime(date: Date, format: String): String {
        return try {
            val simpleDateFormat = SimpleDateFormat(format)
            simpleDateFormat.timeZone = TimeZone.getDefault()
            simpleDateFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            return "1970-01-01"
        }
    }

    /**
     * Parses as UTC, then formats in the device zone, so the clock time shown follows the device's
     * offset.
     */
    fun getTime(timestamp: String, format: String): String {
        return try {
            val timeZone = TimeZone.getTimeZone("UTC")
            val simpleDateFormat = SimpleDateFormat(serverTimePattern)
            simpleDateFormat.timeZone = timeZone
            val date = simpleDateFormat.parse(timestamp)!!
            val localFormat = SimpleDateFormat(format)
            localFormat.timeZone = TimeZone.getDefault()
            localFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            return "1970-01-01"
        }
    }

    /**
     * Returns 0 when the start is later today, otherwise the whole days ahead, truncated. For
     * example, 36 hours ahead gives 1, and 20 hours ahead but past midnight also gives 0. A past
     * start or a failure gives -1.
     */
    fun getDaysToStart(timestamp: String): Int {
        return try {
            val startTimeDate = getDateLocalized(timestamp)
            val startTimeCalendar = Calendar.getInstance()
            startTimeCalendar.time = startTimeDate
            val currentCalendar = Calendar.getInstance()
            return if (startTimeCalendar.timeInMillis - currentCalendar.timeInMillis >= 0) {
                if (DateUtils.isToday(startTimeCalendar.timeInMillis)) {
                    0
                } else {
                    val timeFromNow = startTimeCalendar.timeInMillis - currentCalendar.timeInMillis
                    TimeUnit.DAYS.convert(timeFromNow, TimeUnit.MILLISECONDS).toInt()
                }
            } else {
                -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }

    /**
     * Returns the milliseconds from now until the start, negative once it has passed. The two
     * getMinutesTo overloads and getTournamentStartsIn compute the same difference.
     */
    fun getMinutesToStart(time: String): Long {
        return try {
            val startTimeDate = getDateLocalized(time)
            val startTimeCalendar = Calendar.getInstance()
            startTimeCalendar.time = startTimeDate
            val currentCalendar = Calendar.getInstance()
            startTimeCalendar.timeInMillis - currentCalendar.timeInMillis
        } catch (e: Exception) {
            e.printStackTrace()
            return -1L
        }
    }

    fun getMinutesTo(date: Date): Long {
        return try {
            val timeInMillis = date.time
            val currentCalendar = Date().time
            timeInMillis - currentCalendar
        } catch (e: Exception) {
            e.printStackTrace()
            return -1L
        }
    }

    fun getMinutesTo(time: String): Long {
        return try {
            val startTimeDate = getDateLocalized(time)
            val endCalendar = Calendar.getInstance()
            endCalendar.time = startTimeDate
            val currentCalendar = Calendar.getInstance()
            endCalendar.timeInMillis - currentCalendar.timeInMillis
        } catch (e: Exception) {
            e.printStackTrace()
            return -1L
        }
    }

    fun getTournamentStartsIn(time: String): Long {
        return try {
            val startTimeDate = getDateLocalized(time)
            val startTimeCalendar = Calendar.getInstance()
            startTimeCalendar.time = startTimeDate
            val currentCalendar = Calendar.getInstance()
            startTimeCalendar.timeInMillis - currentCalendar.timeInMillis
        } catch (e: Exception) {
            e.printStackTrace()
            return -1L
        }
    }

    /**
     * Measures up to one hour after the given time, so the result stays positive during the first
     * hour after the start.
     */
    fun getMatchStartsIn(time: String): Long {
        return try {
            val startTimeDate = getDateLocalized(time)
            val dateTo = Calendar.getInstance()
            dateTo.time = startTimeDate
            dateTo.add(Calendar.HOUR, 1) // + 1h
            val currentCalendar = Calendar.getInstance()
            dateTo.timeInMillis - currentCalendar.timeInMillis
        } catch (e: Exception) {
            e.printStackTrace()
            return -1L
        }
    }

    /**
     * Shifts the first-round start by one hour for each later round: round 1 adds nothing and
     * round 3 adds 2 hours. The result is written back in server format in UTC.
     */
    fun getMatchStartTime(timestamp: String, round: Int): String {
        return try {
            val startTimeDate = getDateLocalized(timestamp)
            val startTimeCalendar = Calendar.getInstance()
            startTimeCalendar.time = startTimeDate
            startTimeCalendar.add(Calendar.HOUR, round - 1) // + round
            SimpleDateFormat(serverTimePattern).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(startTimeCalendar.time)
        } catch (e: Exception) {
            e.printStackTrace()
            return "1970-01-01"
        }
    }

    /**
     * True once the start time has passed; false while it is still ahead or on failure.
     */
    fun gateOpened(timestamp: String): Boolean {
        return try {
            val startTimeDate = getDateLocalized(timestamp)
            val startTimeCalendar = Calendar.getInstance()
            startTimeCalendar.time = startTimeDate
            val currentCalendar = Calendar.getInstance()
            startTimeCalendar.timeInMillis - currentCalendar.timeInMillis < 0
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Splits the milliseconds into days, hours, minutes and seconds and pads each value below 10
     * with a zero. For example, 90,061,000 ms gives the plural days text followed by "01:01:01".
     * Negative input shows "0:00".
     */
    fun longToTime(time: Long): String {
        if (time < 0) {
            return "0:00"
        }
        val days: Int = TimeUnit.MILLISECONDS.toDays(time).toInt()
        var remaining = time - TimeUnit.DAYS.toMillis(days.toLong())
        val hours: Long = TimeUnit.MILLISECONDS.toHours(remaining)
        remaining -= TimeUnit.HOURS.toMillis(hours)
        val minutes: Long = TimeUnit.MILLISECONDS.toMinutes(remaining)
        remaining -= TimeUnit.MINUTES.toMillis(minutes)
        val seconds: Long = TimeUnit.MILLISECONDS.toSeconds(remaining)
        val hourPrefix = if (hours < 10) "0" else ""
        val minutePrefix = if (minutes < 10) "0" else ""
        val secondsPrefix = if (seconds < 10) "0" else ""

        // Without days or hours, the minutes lose their padding: 65,000 ms gives "1:05", while
        // 600,000 ms gives "10:00".
        return if (days > 0) {
            val daysText = App.instance.resources
                .getQuantityString(R.plurals.days, days, days)
            "$daysText $hourPrefix$hours:$minutePrefix$minutes:$secondsPrefix$seconds"
        } else if (hours > 0) {
            "$hourPrefix$hours:$minutePrefix$minutes:$secondsPrefix$seconds"
        } else if (minutePrefix == "0") {
            "$minutes:$secondsPrefix$seconds"
        } else {
            "$minutePrefix$minutes:$secondsPrefix$seconds"
        }
    }

    /**
     * Minutes are not capped at 60, so 3,725,000 ms (62 min 5 s) gives "62:05".
     */
    fun longToTimeShort(time: Long): String {
        val minutes: Long = TimeUnit.MILLISECONDS.toMinutes(time)
        val remaining = time - TimeUnit.MINUTES.toMillis(minutes)
        val seconds: Long = TimeUnit.MILLISECONDS.toSeconds(remaining)
        val minutePrefix = if (minutes < 10) "0" else ""
        val secondsPrefix = if (seconds < 10) "0" else ""
        return "$minutePrefix$minutes:$secondsPrefix$seconds"
    }

    /**
     * Parses the string as UTC, then formats and re-parses that instant in the device zone. On
     * failure it returns the current time, so callers that measure from now get a difference at or
     * just below zero instead of reaching their own catch.
     */
    private fun getDateLocalized(inside: String): Date {
        return try {
            val utc = TimeZone.getTimeZone("UTC")
            var sdf = SimpleDateFormat(serverTimePattern)
            sdf.timeZone = utc
            val gmtTime = sdf.parse(inside)!!
            sdf = SimpleDateFormat(serverTimePattern)
            val currentTimeZone = TimeZone.getDefault()
            sdf.timeZone = currentTimeZone
            sdf.parse(sdf.format(gmtTime))!!
        } catch (e: Exception) {
            e.printStackTrace()
            return Date()
        }
    }

    /**
     * Only values above 60 switch to the hour form; for example, 125 gives hours 2 and minutes 5,
     * while exactly 60 stays in the minutes form. Null shows a dash.
     */
    fun minutesToHumanityTime(minutes: Int?): String = when {
        minutes == null -> "-"
        minutes > 60 -> {
            val hours = minutes / 60
            val realMinutes = minutes % 60
            App.instance.getString(R.string.hour_minutes, hours, realMinutes)
        }
        else -> App.instance.getString(R.string.minutes, minutes)
    }

    /**
     * Shows only the time when the date is today and a short date otherwise; null gives an empty
     * string.
     */
    fun humanityTimeNullable(time: Date?): CharSequence =
        if (time == null) ""
        else DateUtils.formatSameDayTime(
            time.time,
            System.currentTimeMillis(),
            DateFormat.SHORT,
            DateFormat.SHORT
        )
}
