/*
 * Turns tournament responses into list-item models and styles status labels. The game and platform
 * stores are read from the local cache once per converter, and the inline icon is sized in the
 * init block before any title is converted. The list and response overloads all lead into the
 * generic convertToModel, which fills a given model in place, so subtypes of the list model can
 * reuse the same mapping.
 */
package gg.cyvavio.app.model.mapper

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.platforms.PlatformsStore
import gg.cyvavio.app.model.response.tournaments.BaseTournamentResponse
import gg.cyvavio.app.model.response.tournaments.Datum
import gg.cyvavio.app.model.response.tournaments.TournamentListResponse
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.TournamentListModel
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.handlers.Time

class TournamentListConverter {

    /**
     * Either store may be null; the lookups below then fall back to names such as "Game 7" or
     * "Platform 3".
     */
    val allPlatforms = App.getMainComponent().localData().getCacheModel(PlatformsStore::class.java)
    val allGames = App.getMainComponent().localData().getCacheModel(GamesStore::class.java)
    val poco: Drawable = App.getInstance().resources.getDrawable(R.drawable.poco)
    /**
     * Pixel height for the inline icon, from 16dp; the init block scales the icon's width by the
     * same ratio.
     */
    val spanHeight = DumpCalc.convertDpToPixelInt(16)

    init {
        // Scale the inline POCO icon to the span height, keeping its aspect ratio
        poco.setBounds(0, 0, (poco.intrinsicWidth * (spanHeight.toFloat() / poco.intrinsicHeight)).toInt(), spanHeight)
    }

    fun convertToModel(response: TournamentListResponse): List<TournamentListModel> {
        return convertToModel(response.getData())
    }

    /**
     * Sets the label's text, text color and background tint from the status name; a status not
     * listed here leaves the label as it was.
     */
    fun setStatus(context: Context, status: String, label: TextView){
        when(status){
            "OPENED" -> {
                label.setTextColor(Color.BLACK)
                label.text = context.getString(R.string.status_opened)
                label.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent))
            }
            "STARTED" -> {
                label.text = context.getString(R.string.status_started)
                label.setTextColor(Color.WHITE)
                label.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context,R.color.statusColor))
            }
            "IN_PROGRESS" -> {
                label.setTextColor(Color.WHITE)
                label.text = context.getString(R.string.status_started)
                label.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusColor))
            }
            "PENDING" -> {
                label.setTextColor(Color.WHITE)
                label.text = context.getString(R.string.pending)
                label.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusColor))
            }
            "FINISHED" -> {
                label.setTextColor(ContextCompat.getColor(context, R.color.gray400))
                label.text = context.getString(R.string.status_registration_finished)
                label.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray500))
            }
            "REGISTRATION_CLOSED" -> {
                label.setTextColor(Color.WHITE)
                label.text = context.getString(R.string.status_registration_closed)
                label.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray500))
            }
            "REGISTRATION_OPENED" -> {
                label.text = context.getString(R.string.status_registration_opened)
                label.setTextColor(Color.BLACK)
                label.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context,R.color.colorAccent))
            }
            "CHECKIN" -> {
                label.setTextColor(Color.BLACK)
                label.text = context.getString(R.string.status_checkin)
                label.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent))
            }
            "CLOSED" -> {
                label.text = context.getString(R.string.status_closed)
                label.setTextColor(ContextCompat.getColor(context, R.color.gray400))
                label.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray500))
            }
        }
    }
    /**
     * Keeps input order, and an empty list gives an empty result.
     */
    fun convertToModel(data: List<Datum>): List<TournamentListModel> {
        val to = ArrayList<TournamentListModel>()
        for (element in data) {
            to.add(convertToModel(element))
        }
        return to
    }

    /**
     * Writes every field into the given model and returns that same instance, so callers keep
     * their concrete subtype.
     */
    fun <V : TournamentListModel> convertToModel(model: V, from: BaseTournamentResponse) : V {
        model.id = from.id
        model.matchType = from.matchType
        model.isChallenge = from.type == TournamentType.CHALLENGE
        // Only challenges hide the bracket block; other types keep the model's default visibility.
        if (from.type == TournamentType.CHALLENGE) {
            model.bracketBlockVisibility = View.GONE
        }
        var title = from.title ?: ""
        val spannable = SpannableString(title)
        // Each pass puts an image span over the first remaining tag, then renames that tag in the
        // plain copy so the next indexOf finds the following one. The replacement has the same
        // length, so offsets still match the spannable. For example, "A<POCO>B" gets the icon over
        // characters 1 to 7.
        while (title.contains("<POCO>")) {
            val start = title.indexOf("<POCO>")
            val end = start + "<POCO>".length
            spannable.setSpan(ImageSpan(poco, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            title = title.replaceFirst("<POCO>", "_POCO_")
        }
        model.type = from.type.humanReadableName()
        model.name = spannable
        model.thumb = from.image ?: ""
        model.playersMax = "${from.maxMember}"
        model.playersCurrent = "${from.participantsCount}"
        // startedAt must be set; a null value throws here, before time, date or days to start are
        // filled.
        val time =  from.startedAt!!
        model.time = Time.getTime(time, "HH:mm")
        model.dateStr = Time.getTime(time, "dd/MM")
        model.date = Time.getDate(time)
        model.isPrivate = from.isPrivate
        model.daysToStart = Time.getDaysToStart(time)
        model.status = from.status.name
        model.sponsor_text = from.sponsorText
        model.sponsor_image = from.sponsorImage
        model.sponsor_url = from.sponsorUrl
        model.joined = from.isJoined
        // Sums every prize amount, so 50 and 25 give "75 €"; a null or empty pool leaves the prize
        // untouched.
        if (from.prizePool != null && !from.prizePool!!.isEmpty()) {
            var result = 0
            for (i in from.prizePool!!) {
                result += i.amount
            }
            model.prize = "$result €"
        }
        // With teamMates 3, a team tournament shows "3v3", or "Arena 3v3" with the ic_corona icon
        // for arenas; solo tournaments show "1v1" or just "Arena".
        if (from.matchType == MatchType.TEAM) {
            model.teamMates = "${from.teamMates}v${from.teamMates}"
            if (from.type == TournamentType.ARENA) {
                model.teamMates = "Arena ${from.teamMates}v${from.teamMates}"
                model.typeIcon = R.drawable.ic_corona
            }
        } else {
            model.teamMates = "1v1"
            if (from.type == TournamentType.ARENA) {
                model.teamMates = "Arena"
                model.typeIcon = R.drawable.ic_corona
            }
        }
        // The tournament's own platform is added first, and a game flagged iGlobal adds all of its
        // platforms after it.
        val game = allGames?.find(from.gameId)
        model.platforms.add(from.platformId)
        if (game?.iGlobal == true){
            // A game flagged iGlobal must have a non-null platforms list, or this throws.
            model.platforms.addAll(game.platforms!!)
        }
        model.gameIcon = game?.icon ?:""
        model.game = game?.name ?: ("Game ${from.gameId}")
        model.platformName = allPlatforms?.find(from.platformId)?.getName() ?: ("Platform ${from.platformId}")
        return model
    }

    /**
     * Fills a new default model.
     */
    fun convertToModel(from: BaseTournamentResponse) : TournamentListModel {
        return convertToModel(TournamentListModel(), from)
    }

}
