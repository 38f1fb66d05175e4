/*
 * Drives a team details screen. It reads the team id from the view's intent and loads the team,
 * then looks up the season, the leaderboard position and, for joined members, a chat preview with
 * a live subscription. The loaded team is cached in `team`, and the chat, share and user pool
 * paths dereference it with `!!`, so they must run only after a successful load. Join, leave,
 * approve and reject each mark the screen result as changed, and their success paths reload the
 * team. Chat messages from the first history page and from the subscription both pass through an
 * unread check and become a short preview for the view.
 */
package gg.cyvavio.app.ui.team.teamDetails

import android.content.Context.MODE_PRIVATE
import android.text.format.DateUtils
import android.util.Log
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.domain.repository.DeepLinkTeamRepository
import gg.cyvavio.app.domain.repository.TeamRepository
import gg.cyvavio.app.domain.service.CentrifugoConnect
import gg.cyvavio.app.domain.service.MessageListener
import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.CursorPage
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.BaseProfileEntity
import gg.cyvavio.app.model.response.chat.MessageType
import gg.cyvavio.app.model.response.leaderboard.LeaderboardTeamItem
import gg.cyvavio.app.model.response.leaderboard.Season
import gg.cyvavio.app.model.response.teams.Mate
import gg.cyvavio.app.model.response.teams.Team
import gg.cyvavio.app.model.viewmodel.ChatCue
import gg.cyvavio.app.ui.chat.UserPool
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.ui.OnClickEvent
import io.github.centrifugal.centrifuge.Subscription
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TeamDetailsPresenter(view: TeamDetailsView) :
    RepositoryPresenter<TeamDetailsView>(view), OnClickEvent<Mate>, MessageListener {

    /**
     * Set by loadTeam or update and stays null until the first successful load.
     */
    private var team: Team? = null
    var myUserId: Int = 0
    /**
     * Membership record id of the current user in this team. Zero means no record, which
     * joinToTeam reads as "join" rather than "leave".
     */
    var mateId: Int = 0

    var teamId = 0

    var centrifugoConnect = CentrifugoConnect(view)

    override fun onInit(view: TeamDetailsView) {
        getDetails()
    }

    fun getDetails() {
        view.showLoading(true)
        // When the extra is missing this is -1, and that value is still sent with the request.
        teamId = view.intent.getIntExtra("team_id", -1)
        myUserId = localData.myUserId
        // Both branches call loadTeam; the invite flag is acted on only after the team arrives.
        if (view.intent.getBooleanExtra("invite", false)) {
            loadTeam()
        } else {
            loadTeam()
        }
    }

    private fun loadTeam() {
        compat(TeamRepository())
            .onFailCallback { view.showError(it) }
            .onSuccessCallback {


                this.team = it.team
                getSeason(it.team.gameId, it.team.platformId)
                view.onGetTeam(it.team)
                // A TEAM_MESSAGE redirect opens the chat once. Removing the extra stops a later
                // reload from opening it again.
                if (
                    view.intent.getStringExtra("redirect_type") == "TEAM_MESSAGE"
                ) {
                    view.intent.removeExtra("redirect_type")
                    onClickFabChat()
                }
                // On success, joinToTeam removes this extra, so the reload it triggers does not
                // join a second time.
                if(view.intent.getBooleanExtra("invite", false)){
                    joinToTeam(true)
                }
                // Both sorts are stable, so the second one is primary. Status 1 gives key 0 and
                // sorts before status 0 with key 1, and each group stays ordered by role with null
                // roles treated as "". Example: statuses [0,1] give keys [1,0], so the status-1
                // mate comes first.
                it.team.mates.sortBy { it.role ?: "" }
                it.team.mates.sortBy { 1 - it.status }
                it.team.mates.forEach { mate ->
                    if (mate.user_id == myUserId) {
                        if (mate.status == 0) {
                            view.onRequestSended()
                        }
                        if (mate.status == 1) {
                            view.isJoined(mate.isCaptain)
                            loadChat()
                        }
                        mateId = mate.id
                        view.startPostponedEnterTransition()
                        return@onSuccessCallback
                    }
                }
                view.initUser()
                view.startPostponedEnterTransition()
            }
            .request(teamId)

    }

    /**
     * The first parameter receives the team's gameId and is matched against each season's game_id.
     * The request asks for page 1 with 64 items. If no season matches, the leaderboard is cleared
     * with null and -1.
     */
    private fun getSeason(id: Int, gameId: Int) {
        repository
            .call(
                apiCommon.getSeasons(1, 64),
                object : ResponseBehaviour<PaginationPage<Season>> {
                    override fun onError(error: MainError) {
                        view.setLeaderboardClanItem(null, -1)
                    }

                    override fun onSuccess(data: PaginationPage<Season>) {
                        data.data.firstOrNull { it.game_id == id }?.let {
                            loadLeaderboard(id, gameId, it.id)
                        } ?: view.setLeaderboardClanItem(null, -1)
                    }

                },
            )
    }

    /**
     * The first call passes teamID 0 and fetches the top 100. If the team is not among them, the
     * method retries once with teamId to get the team's own entry. Example: found at index 4 in
     * the general list, the rank shown is 5; found only through the retry, the rank is -1.
     */
    internal fun loadLeaderboard(id: Int, gameId: Int, season: Int, teamID: Int = 0) {
        val single = if (teamID == 0) apiCommon.getTeamLeaderboard(gameId, id, 100, season)
        else apiCommon.getTeamLeaderboard(gameId, id, 100, season, teamID)
        repository.call(
            single,
            object : ResponseBehaviour<List<LeaderboardTeamItem>> {
                override fun onError(error: MainError) {
                    view.showError(error)
                }

                override fun onSuccess(data: List<LeaderboardTeamItem>) {
                    val user = data.firstOrNull {
                        it.team.id == teamId
                    }

                    if (user == null) {
                        // Not in the general list: ask once more for the team's own entry
                        if (teamID == 0)
                            loadLeaderboard(id, gameId, season, teamId)
                        else
                            view.setLeaderboardClanItem(null, -1)
                    } else {
                        view.setLeaderboardClanItem(
                            user,
                            if (teamID == 0) data.indexOf(user) + 1 else -1
                        )
                    }
                }
            })
    }

    private fun loadChat() {
        // A team without a chat room hides the chat block and skips both the subscription and the
        // fetch.
        if (team!!.chatRoom == null) {
            view.hideChat()
            return
        }
        // Registers this presenter as the listener, so live messages arrive at
        // onMessageReceive(Subscription, String).
        centrifugoConnect.addSubscribe(team!!.chatRoom!!, this)
        // Fetches page 1 of history and shows only its first item as the preview, as if that
        // message had just arrived. Errors are ignored.
        repositoryObserver.call(
            repositoryObserver.from(Common::class.java)
                .getChat(team!!.chatRoom!!, 1),
            object : ResponseBehaviour<CursorPage<ChatMessageBase>> {
                override fun onError(error: MainError) {}
                override fun onSuccess(data: CursorPage<ChatMessageBase>) {
                    if (data.data.size == 0) {
                        view.showEmptyChat()
                    } else {
                        data.data.firstOrNull()?.let {
                            onMessageReceive(it)
                        }
                    }
                }
            }
        )
    }

    private fun checkNewMessage(message: ChatMessageBase) {
        // Reads the preferences off the main thread, then goes back to the lifecycle scope before
        // touching the view.
        GlobalScope.launch {
            try{
                val save = view.context.getSharedPreferences("unread_cache", MODE_PRIVATE)
                // The value is keyed by chat room id and compared with the message time in
                // milliseconds. It is 0 when nothing is stored, so any message counts as unread.
                val saved = save.getLong(team!!.chatRoom, 0L)
                Log.e(
                    "unread_cache",
                    " checkNewMessage saved $saved new ${message.createdAt.time}",
                )

                lifecycle.coroutineScope.launch {
                    // Messages sent by the current user never change the unread state. Example:
                    // saved is 1000 and a message from another user has time 2000, so unread is
                    // set to true.
                    if (message.getUser().entityId != App.mainComponent.localData().myUserId) {
                        view.setUnreadState(saved < message.createdAt.time)
                    }
                }
            }catch (e: Exception){
                // Any failure inside the block, including a null team, is logged to Crashlytics
                // instead of being thrown.
                FirebaseCrashlytics.getInstance().log(e.message ?: "")
            }
        }
    }

    private fun convertToModel(message: ChatMessageBase): ChatCue? {
        // Without a loaded team, the method starts a full reload, drops this message and returns
        // null, so nothing is shown.
        val teamLocal = team ?: run {
            getDetails()
            return null
        }
        val m = ChatCue()
        val user =
            teamLocal.mates.reversed()
                .firstOrNull { it.user_id == message.userId }
        m.attachImage = message.messageType == MessageType.IMAGE
        m.timeUnix = message.createdAt.time
        m.messageText = message.message ?: ""
        if (!m.attachImage) {
            // Text longer than 100 characters is cut to 100 and "..." is added. Image messages
            // keep their text unchanged.
            if (m.messageText.length > 100) {
                m.messageText = m.messageText.substring(0, 100) + "..."
            }
        }
        m.time = message.message ?: ""

        if (user != null) {
            m.name = user.profile.user.userNameOrNickname
            m.avatar = user.profile.user.avatar
        } else {
            // An unknown sender gets a label with their numeric id and no avatar.
            m.name = "User ${message.userId}"
        }
        m.userId = message.userId
        // The shown time is relative to now and built from updateDate, not createdAt.
        m.time = DateUtils.getRelativeTimeSpanString(
            message.updateDate.time,
            System.currentTimeMillis(),
            0L
        ).toString()
        return m
    }

    fun getTeam(): Team? = team

    /**
     * Uses the same ordering as loadTeam, but only reports joined state. It does not handle
     * pending requests, the chat or initUser.
     */
    fun update(team: Team) {
        this.team = team
        team.mates.sortBy { it.role ?: "" }
        team.mates.sortBy { 1 - it.status }
        view.onGetTeam(team)
        team.mates.forEach { mate ->
            if (mate.user_id == myUserId) {
                view.isJoined(mate.isCaptain)
                return
            }
        }
    }

    /**
     * The result is flagged as changed before the request, whichever branch runs.
     */
    fun joinToTeam(invite: Boolean) {
        view.setResult(Const.RESULT_CHANGE)
        if (mateId == 0) {
            compat(TeamRepository())
                .onFailCallback {
                    // A 404 whose message contains this fragment is treated as the user having no
                    // profile. Any other failure shows its message.
                    if (it.code == 404 && it.message.contains("uery results for model"))
                        view.needProfile()
                    else view.showInfo(it.message)
                }
                .onSuccessCallback {
                    view.onRequestSended()
                    loadTeam()
                    if (invite) {
                        sendAnalytic("team_invite_accepted")
                        view.intent.removeExtra("invite")
                    }
                }
                .join(teamId)
        } else {
            compat(TeamRepository())
                .onFailCallback { view.showInfo(it.message) }
                .onSuccessCallback {
                    // Cleared before the reload, so the next call to joinToTeam joins again.
                    mateId = 0
                    view.initUser()
                    loadTeam()
                    sendAnalytic("team_left")
                }
                .leave(teamId, mateId)
        }
    }

    /**
     * pos is an action code, not a list position. 0 rejects the mate's request, 1 approves it, and
     * any other value only sets the result.
     */
    override fun onClickAdapter(pos: Int, data: Mate) {
        view.setResult(Const.RESULT_CHANGE)
        when (pos) {
            0 -> {
                compat(TeamRepository())
                    .onFailCallback { view.showInfo(it.message) }
                    .onSuccessCallback { loadTeam() }
                    .reject(teamId, data.id)
            }
            1 -> {
                compat(TeamRepository())
                    .onFailCallback { view.showInfo(it.message) }
                    .onSuccessCallback { loadTeam() }
                    .approve(teamId, data.id)
            }
        }
    }

    fun getDeepLink() {
        DeepLinkTeamRepository()
            .onFailCallback {
                view.showInfo(it.message)
            }
            .onSuccessCallback {
                // The share text is built from the team name and the "deeplink" field of the
                // response.
                view.navigateToShare(
                    App.instance.getString(
                        R.string.join_my_team,
                        team!!.name,
                        it.jsonObject!!.asJsonObject.get("deeplink").asString
                    )
                )
            }
            .request(teamId)
    }

    /**
     * Skipped entirely when no team is loaded. Otherwise the team's id, game and platform are sent
     * as string parameters.
     */
    override fun sendAnalytic(event: String) {
        team?.let {
            super.sendAnalytic(event, ParametersBuilder().apply {
                param("id", it.id.toString())
                param("game", it.gameId.toString())
                param("platform", it.platformId.toString())
            }.bundle)
        }
    }

    /**
     * A pending request is cancelled through the leave branch, because loadTeam also stores mateId
     * for pending mates.
     */
    fun cancelRequest() {
        view.hideChat()
        joinToTeam(false)
    }

    fun onClickFabChat() {
        view.navigateToChat(team!!.chatRoom!!, team!!.id, getUserPool())
    }

    /**
     * Only joined mates go into the pool, keyed by user id. If two mates share an id, the later
     * one wins.
     */
    private fun getUserPool(): UserPool {
        val pool = kotlin.collections.HashMap<Int, BaseProfileEntity>()
        team!!.mates.forEach { mate ->
            if (mate.isJoined) {
                pool[mate.profile.user!!.id] = mate.profile.user!!
            }
        }
        return UserPool(pool)
    }

    override fun onMessageReceive(sub: Subscription, data: String) {
        // The raw subscription payload is parsed inside lifecycleScope, so the work is tied to the
        // view's lifecycle.
        lifecycleScope.launch {
            val messageObject =
                App.mainComponent.gson().fromJson(data, ChatMessageBase::class.java)
            onMessageReceive(messageObject)
        }
    }

    /**
     * Initial and live messages both go through the unread check and then the preview. The preview
     * is skipped when convertToModel returns null.
     */
    fun onMessageReceive(messageObject: ChatMessageBase) {
        checkNewMessage(messageObject)
        val model = convertToModel(messageObject)
        if (model != null) {
            view.showChat(model)
        }
    }
}
