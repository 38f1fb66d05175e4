/*
 * Presenter for a match chat screen: on first start it picks a loader by tournament type and
 * fetches the match. From the participants it builds a map of user id to profile, and it records
 * the game id, the current user and, when multipleChat is set, the user's team. It then asks the
 * view to create the match chat presenter and, for multipleChat, the team chat presenter. The
 * isInitialized flag steers onRestart between only reattaching those presenters and loading again.
 * Last-read message positions per channel go through the lazily obtained database wrapper.
 */
package gg.cyvavio.app.ui.match.chat

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStatePresenter
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.BaseProfileEntity
import gg.cyvavio.app.model.response.matches.Match
import gg.cyvavio.app.model.response.matches.RobinMatch
import gg.cyvavio.app.model.response.matches.TftMatch
import gg.cyvavio.app.model.response.participants.CompatUndefinedParticipant
import gg.cyvavio.app.model.response.participants.RobinCompatParticipant
import gg.cyvavio.app.model.response.teams.Team
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.chat.UserPool
import gg.cyvavio.app.utils.WaspDbWarp
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour

@SuppressLint("LogNotTimber")
class MatchChatsPresenter(
    view: MatchChatView,
    val tournamentId: Int,
    val tournamentName: String,
    val matchId: Int,
    val multipleChat: Boolean,
    val tournamentType: TournamentType,
) : BaseStatePresenter<MatchChatView>(view) {

    /**
     * Resolved from the app component on first access, so the database wrapper is only fetched
     * once a last-read position is read or saved.
     */
    val db: WaspDbWarp by lazy {
        App.mainComponent.getDB()
    }

    /**
     * Becomes true only at the end of initPresenters, so a restart after a failed or unfinished
     * load runs the whole load again.
     */
    private var isInitialized: Boolean = false
    private lateinit var userPool: UserPool
    /**
     * Stays 0 until a loader succeeds.
     */
    private var gameId: Int = 0
    /**
     * Assigned only when multipleChat is true; onStart falls back to team id 0 while it is still
     * null.
     */
    private var myTeam: Team? = null

    private lateinit var currentUser: BaseProfileEntity

    override fun onSubscribe(owner: LifecycleOwner) {
        super.onSubscribe(owner)

    }

    override fun onInit() {
        Log.e("MatchChatsPresenterLOG", "onInit")
    }

    override fun onFirstStart() {
        Log.e("MatchChatsPresenterLOG", "onFirstStart")
        super.onFirstStart()

        loadMatch()
    }

    /**
     * A restart after success reuses the loaded data and only reattaches the child presenters,
     * without a new request.
     */
    override fun onRestart() {
        super.onRestart()
        Log.e("MatchChatsPresenterLOG", "onRestart isInitialized $isInitialized")
        if (isInitialized) {
            view.attachMatchChatPresenter()
            if (multipleChat) {
                view.attachTeamChatPresenter()
            }
        } else {
            onFirstStart()
        }
    }


    /**
     * TFT has its own endpoint returning a participant list; ROBIN and SWISS_SYSTEM share the
     * robin current-match endpoint, which takes only tournamentId and not matchId; every other
     * type uses the generic match details by tournament and match id.
     */
    private fun loadMatch() {
        if (tournamentType == TournamentType.TFT) {
            loadTftMatch()
        } else if (tournamentType == TournamentType.ROBIN || tournamentType == TournamentType.SWISS_SYSTEM) {
            loadRobinMatch()
        } else {
            loadDefaultMatch()
        }
    }

    private fun loadRobinMatch() {
        into(
            apiTournament.getRobinCurrentMatchUndefined(tournamentId),
            object : ResponseBehaviour<APICrutch<RobinMatch<RobinCompatParticipant>>> {

                override fun onSuccess(data: APICrutch<RobinMatch<RobinCompatParticipant>>) {
                    // The robin response is wrapped in APICrutch, so the match itself sits under
                    // data.data.
                    userPool = UserPool(buildUserPool(data.data.firstParticipant, data.data.secondParticipant))
                    gameId = data.data.gameId

                    if (multipleChat) {
                        myTeam = data.data.findMeParticipant(localData.myUserId)?.requireTeam()
                        // The open team is set here as well as in onStart, because onStart can
                        // only report the team id once a load has assigned myTeam.
                        App.instance.setTeamOpen(myTeam!!.id)
                    }

                    // The current user is looked up in the pool just built, keyed by the local
                    // user id, so that user must be among the match's participants or mates.
                    currentUser = userPool!!.users[localData.myUserId]!!

                    initPresenters()
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }
            }
        )
    }

    private fun loadDefaultMatch() {
        into(
            apiTournament.getUndefinedMatchDetails(tournamentId, matchId),
            object : ResponseBehaviour<Match<CompatUndefinedParticipant>> {
                override fun onSuccess(data: Match<CompatUndefinedParticipant>) {
                    userPool = UserPool(buildUserPool(data.firstParticipant, data.secondParticipant))
                    gameId = data.gameId

                    if (multipleChat) {
                        myTeam = data.findMeParticipant(localData.myUserId)?.requireTeam()
                        App.instance.setTeamOpen(myTeam!!.id)
                    }

                    currentUser = userPool!!.users[localData.myUserId]!!

                    initPresenters()
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }
            }
        )
    }

    private fun loadTftMatch() {
        into(
            apiTournament.getTftMatch(tournamentId, matchId),
            object : ResponseBehaviour<TftMatch> {
                override fun onSuccess(data: TftMatch) {
                    userPool = UserPool(buildUserPool(data.participants.map { it.participant }))
                    // The game id is taken from the first participant; an empty participant list
                    // makes first() throw.
                    gameId = data.participants.first().participant.gameId

                    if (multipleChat) {
                        myTeam = data.participants.find { it.isMe }?.participant?.requireTeam()
                        App.instance.setTeamOpen(myTeam!!.id)
                    }

                    // For TFT the current user comes from the entry flagged isMe rather than from
                    // the pool.
                    currentUser = data.participants.find { it.isMe }!!.participant.profile.user

                    initPresenters()
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }
            }
        )
    }

    /**
     * Needs userPool, gameId and, for multipleChat, myTeam already assigned; each loader calls it
     * last in its onSuccess.
     */
    private fun initPresenters() {
        Log.e("MatchChatsPresenterLOG", "initPresenters")

        view.initMatchChatPresenter(userPool, gameId)
        if (multipleChat) {
            view.initTeamChatPresenter(userPool, gameId, myTeam!!.chatRoom!!)
        }
        isInitialized = true
        view.showContent()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        if (multipleChat) {
            // Announces this screen's team as open app-wide, or 0 when no team has been loaded
            // yet.
            App.instance.setTeamOpen(myTeam?.id ?: 0)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        if (multipleChat) {
            // Clearing to 0 marks that no team chat is open while the screen is stopped.
            App.instance.setTeamOpen(0)
        }
    }

    /**
     * listOfNotNull drops a missing side, so a match with one participant builds the pool from
     * that one only, and two nulls give an empty map.
     */
    private fun buildUserPool(firstParticipant: CompatUndefinedParticipant?, secondParticipant: CompatUndefinedParticipant?): HashMap<Int, BaseProfileEntity> {
        return buildUserPool(listOfNotNull(firstParticipant, secondParticipant))
    }

    // Maps user id to profile for every team mate, or for the participant itself when it plays solo
    private fun buildUserPool(participants: List<CompatUndefinedParticipant>): HashMap<Int, BaseProfileEntity> {
        // Keys are user ids, so a user listed twice is stored once with the later profile; a team
        // of three mates plus one solo player gives four entries.
        val users = hashMapOf<Int, BaseProfileEntity>()

        for (participant in participants) {
            if (participant.hasTeam()) {
                for (mate in participant.requireTeam().mates) {
                    users[mate.profile.user!!.id] = mate.profile.user!!
                }
            } else {
                users[participant.profile.user.id] = participant.profile.user
            }
        }

        return users
    }

    fun getLastReadMessage(channel: String): Long {
        // A channel with no saved position yields 0L.
        return db.readLastReadMessage(channel) ?: 0L
    }

    fun onSaveLastReadMessage(channel: String, lastReadMessage: Long) {
        db.saveLastReadMessage(channel, lastReadMessage)
    }

    /**
     * Passes the team's chat room and name, so it relies on a team having been loaded with
     * multipleChat set.
     */
    fun startVoiceChat() {
        view.navigateToVoiceChat(
            myTeam!!.chatRoom!!,
            myTeam!!.name,
            matchId,
            tournamentId,
            userPool
        )
    }

}
