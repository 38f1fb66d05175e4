/*
 * Holds a list header row whose date text is either given directly or built from a Date relative
 * to the current local day. The Date constructor measures the gap to now, then compares local day
 * numbers from dayIndex to choose today, yesterday or tomorrow wording, falling back to the
 * weekday name. The optional title and icon are set afterwards by the add...Title methods, and
 * equality depends only on the date text.
 */
package gg.cyvavio.app.ui.home.tournament

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.utils.handlers.Time

import java.util.Calendar
import java.util.Date
import kotlin.math.abs

class TimeHeaderModel : BaseListModel {
    /**
     * Both constructors assign it on every path, so it is always initialized once construction
     * ends.
     */
    lateinit var date: String
    var textTitle: String? = null
    var textIcon = 0

    constructor(d: String) {
        date = d
    }

    /**
     * Example: with now Tuesday 10:00 local and d Monday 20:00, the gap is 14 hours and now == day
     * + 1, so the text is the yesterday string followed by Time.getTime(d, " dd.MM").
     */
    constructor(d: Date) {
        // Relative day names are only used for dates within 90 hours of now
        if (abs(System.currentTimeMillis() - d.time) < 90L * 3600 * 1000) {
            val now = dayIndex(Date())
            val day = dayIndex(d)
            // Days are counted as local calendar days, so within the 90-hour window only a difference of
            // -1, 0 or 1 day gets a relative name. Any other difference shows the weekday name.
            if (now == day) {
                date = App.instance.getString(R.string.wait_today) + Time.getTime(d, " dd.MM")
            } else if (now == day + 1) {
                date = App.instance.getString(R.string.yesterday) + Time.getTime(d, " dd.MM")
            } else if (now == day + 2) {
                date = Time.getTime(d, "EEEE dd.MM")
            } else if (now == day - 1) {
                date = App.instance.getString(R.string.tomorrow) + Time.getTime(d, " dd.MM")
            } else if (now == day - 2) {
                date = Time.getTime(d, "EEEE dd.MM")
            } else {
                date = Time.getTime(d, "EEEE dd.MM")
            }
        } else {
            date = Time.getTime(d, "EEEE dd.MM")
        }
    }

    /**
     * Two headers with the same text are equal whatever their title or icon, which matches
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (other is TimeHeaderModel) {
            return other.date == date
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return date.hashCode()
    }

    /**
     * Adds the zone and daylight offsets to the UTC millis before dividing by one day, so the
     * index changes at local midnight. Example: at UTC+3, 22:00 UTC plus 3 hours passes midnight
     * and gives the next day's index.
     */
    private fun dayIndex(x: Date): Long {
        val c = Calendar.getInstance()
        c.time = x
        return (x.time + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (24L * 3600 * 1000)
    }

    /**
     * textIcon holds a drawable resource id that the adapter shows left of the title.
     */
    fun addChallengeTitle() {
        textTitle = App.instance.getString(R.string.challenge)
        textIcon = R.drawable.ic_corona
    }

    fun addTournamentTitle() {
        textTitle = App.instance.getString(R.string.tournaments)
        textIcon = R.drawable.ic_cup
    }
}
