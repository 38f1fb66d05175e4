package gg.cyvavio.app.ui.clan.details

import android.content.Context
import androidx.lifecycle.coroutineScope

import com.google.firebase.analytics.ktx.ParametersBuilder

import gg.cyvavio.app.domain.api.Common
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryPresenter
import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.CursorPage
import gg.cyvavio.app.model.PaginationPage
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.BaseProfileEntity
import gg.cyvavio.app.model.response.DeepLinkGenerated
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.model.response.leaderboard.LeaderboardClanItem
import gg.cyvavio.app.model.response.leaderboard.LeaderboardUserItem
import gg.cyvavio.app.model.response.leaderboard.Season
import gg.cyvavio.app.model.response.teams.Mate
import gg.cyvavio.app.ui.chat.UserPool
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.ui.OnClickEvent

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClanDetailPresenter(view: ClanDetailsView) : RepositoryPresenter<ClanDetailsView>(view), OnClickEvent<Mate> {

    lateinit var clan: Clan
    val myUserId = localData.myUserId
    var posponed = true

    override fun onInit(view: ClanDetailsView) {
        loadClan()
    }

    fun update(clan: Clan) {
        initClan(clan)
    }

    private fun getSeason(gameId: Int, platformId: Int){
        repository.call(
            apiCommon.getSeasons(1, 64),
            object : ResponseBehaviour<PaginationPage<Season>> {
                override fun onSuccess(data: PaginationPage<Season>) {
                    val season = data.data.firstOrNull{it.game_id == clan.gameId }
                    if(season != null) loadLeaderboard(gameId, platformId, season.id)
                    else view.setLeaderboardClanItem(null, -1)
                }

                override fun onError(error: MainError) {
                    view.setLeaderboardClanItem(null, -1)
                }

            })

    }

    fun loadLeaderboard(gameId: Int, platformId: Int, season: Int, clanId: Int = 0) {
        val usual = clanId == 0
        val apiCall = if(usual) apiCommon.getClanLeaderboard(gameId, season, 100) else apiCommon.getClanLeaderboard(gameId, season, clanId, 100)
        repository.call(apiCall,
            object : ResponseBehaviour<List<LeaderboardClanItem>> {
                override fun onSuccess(data: List<LeaderboardClanItem>) {
                    val me = data.firstOrNull() { it.clan.id == clan.id }

                    if (me == null){
                        // Clan is not in the general list, request the list around this clan
                        if(usual)
                            loadLeaderboard(gameId, platformId, season, clan.id)
                        else
                            view.setLeaderboardClanItem(null, -1)
                    }
                    else
                        view.setLeaderboardClanItem(me, if (usual) data.indexOf(me) + 1 else -1)
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }

            })

        repository.call(apiCommon.getUsersLeaderboard(gameId, season, clan.mates.map{it.user_id}.joinToString(","), 500),
            object : ResponseBehaviour<List<LeaderboardUserItem>> {
                override fun onSuccess(data: List<LeaderboardUserItem>) {
                    view.setUsersPoints(data.associate { it.user.id to it.points })
                }

                override fun onError(error: MainError) {

                }

            }
        )
    }


    private fun loadClan() {
        repository.call(apiClan.getClanDetails(view.intent.getIntExtra("clan_id", -1)),
            object : ResponseBehaviour<APICrutch<Clan>> {
                override fun onSuccess(data: APICrutch<Clan>) {
                    initClan(data.data)
                    if (view.intent.getStringExtra("redirect_type") == "CLAN_MESSAGE") {
                        view.intent.removeExtra("redirect_type")
                        onClickFabChat()
                    }
                }

                override fun onError(error: MainError) {
                    view.showError(error)
                }

            })


    }

    fun meIsJoin() = clan.findMe(myUserId) != null

    fun onMessageReceive() {
        loadMessages()
    }

    private fun loadMessages() {
        if (clan.chatRoom != null)
            repositoryObserver.call(
                repositoryObserver.from(Common::class.java).getChat(clan.chatRoom!!, 1),
                object : ResponseBehaviour<CursorPage<ChatMessageBase>> {
                    override fun onSuccess(data: CursorPage<ChatMessageBase>) {
                        data.data.firstOrNull()?.let { checkNewMessage(it) }

                    }

                    override fun onError(error: MainError) {

                    }

                })
    }

    private fun initClan(updatedClan: Clan) {
        clan = updatedClan
        view.setClanInfo(clan)
        if (clan.mates.size > 1)
            clan.mates.sortBy { 1-it.status }
        val me = clan.findMe(myUserId)
        view.initMembersList(clan.mates, me?.isCaptain == true, clan.creatorId)

        if (me == null) {
            view.isNotMember()
            view.unsubscibeMessage()
        } else {
            view.isJoined(me)
            if (me.isJoined) {
                view.subscibeMessage("CLAN_MESSAGE")
                loadMessages()
            }
        }
        if (posponed)
            view.startPostponedEnterTransition()
        posponed = false
        getSeason(clan.gameId, clan.platformId)

    }

    fun checkNewMessage(message: ChatMessageBase){
        GlobalScope.launch {

        val lastRead = view.context.getSharedPreferences("unread_cache",  Context.MODE_PRIVATE).getLong(clan.chatRoom, 0L)
            lifecycle.coroutineScope.launch { 
                view.setUnreadState(lastRead < message.createdAt.time)
            }
        }
    }

    override fun onClickAdapter(pos: Int, data: Mate) {
        view.setResult(Const.RESULT_CHANGE)

        when (pos) {
            0 -> {
                repository.call(apiClan.leave(clan.id, data.id),
                    object : ResponseBehaviour<Empty> {
                        override fun onSuccess(data: Empty) {
                            this@ClanDetailPresenter.loadClan()
                        }

                        override fun onError(error: MainError) {
                            view.showInfo(error.message)
                        }

                    })
            }
            1 -> {
                repository.call(apiClan.approve(clan.id, data.id),
                    object : ResponseBehaviour<Empty> {
                        override fun onSuccess(data: Empty) {
                            this@ClanDetailPresenter.loadClan()
                        }

                        override fun onError(error: MainError) {
                            view.showInfo(error.message)
                        }

                    })
            }
        }


    }

    override fun sendAnalytic(event: String) {
        val builder = ParametersBuilder().apply {
            param("game", clan.gameId.toLong())
            param("platform", clan.platformId.toLong())
            param("id", clan.id.toLong())
        }
        super.sendAnalytic(event, builder)
    }

    fun joinToClan() {
        view.setResult(Const.RESULT_CHANGE)

        repository.call(
            apiClan.join(clan.id),
            object : ResponseBehaviour<APICrutch<Clan>> {
                override fun onSuccess(data: APICrutch<Clan>) {
                    loadClan()

                }

                override fun onError(error: MainError) {
                    if (error.code == 404 && error.message.contains("uery results for model"))
                        view.needProfile(clan.gameId)
                    else
                        view.showInfo(error.message)
                }

            })

    }

    fun onClickFabChat() {
        view.navigateToChat(clan.chatRoom ?: "", clan.id, getUserPool())
    }

    private fun getUserPool(): UserPool {
        val hashMap = HashMap<Int, BaseProfileEntity>()
        clan.mates.forEach {
            if (it.isJoined)
                hashMap[it.profile.user!!.id] = it.profile.user!!
        }
        return UserPool(hashMap)
    }

    fun getDeeplink() {
        repository.call(apiClan.getInvite(clan.id), object : ResponseBehaviour<DeepLinkGenerated> {
            override fun onSuccess(data: DeepLinkGenerated) {
                val deeplink = data.jsonObject!!.asJsonObject.get("deeplink").asString
                view.navigateToShare(deeplink)
            }

            override fun onError(error: MainError) {
                view.showInfo(error.message)
            }

        })
    }

    fun leave() {
        repository.call(apiClan.leave(clan.id, clan.findMe(myUserId)?.id?:0), object : ResponseBehaviour<APICrutch<Clan>>{
            override fun onSuccess(data: APICrutch<Clan>) {
                loadClan()
                view.setResult(Const.RESULT_CHANGE)
                sendAnalytic("clan_left")
            }

            override fun onError(error: MainError) {
                if (error.code == 404 && error.message.contains("uery results for model"))
                    view.needProfile(clan.gameId)
                else
                    view.showInfo(error.message)
            }

        })
    }
}
