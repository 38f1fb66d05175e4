/*
 * Shows a tournament's bracket natively in a BracketView, or sends the user to a web page and
 * finishes when a remote-config flag or the tournament type rules native drawing out. onCreate
 * reads the intent extras and resolves the tournament type, either from the intent or by fetching
 * the tournament. prepareMatch then picks the header, style and loader. Loaded matches become
 * BracketRound lists through buildBracket or buildTftBracket, both of which pass through
 * fixBrackets to renumber rounds, pad missing parents and link neighbours and parents. After the
 * first load a Centrifugo subscription refetches all matches on each message and pushes the
 * rebuilt rounds to the view.
 */
package gg.cyvavio.app.ui.tournament.bracket

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator
import com.tbuonomo.viewpagerdotsindicator.OnPageChangeListenerHelper
import gg.cyvavio.app.BuildConfig
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Tournament
import gg.cyvavio.app.domain.base.BaseStateActivity
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.domain.repository.MatchDetailsRepository
import gg.cyvavio.app.domain.repository.TournamentDetailsRepository
import gg.cyvavio.app.domain.service.CentrifugoConnect
import gg.cyvavio.app.domain.service.ChannelListener
import gg.cyvavio.app.model.response.APIListCrutch
import gg.cyvavio.app.model.response.matches.MatchBase
import gg.cyvavio.app.model.response.matches.TftMatch
import gg.cyvavio.app.model.response.participants.BaseParticipantEntity
import gg.cyvavio.app.model.response.participants.TeamParticipantEntity
import gg.cyvavio.app.model.response.participants.UserParticipantEntity
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.auth.WebClientActivity
import gg.cyvavio.app.ui.profile.publicprofile.PublicProfileActivity
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.copyToClipboard
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.ui.BracketView
import gg.cyvavio.app.utils.ui.OnClickEvent
import io.github.centrifugal.centrifuge.Subscription
import kotlinx.android.synthetic.main.bracket_activity.*

class BracketActivity : BaseStateActivity(),
    BracketView.BracketOnChangeListener {

    // Read from the "tournament_id" extra in onCreate, 0 when absent; used by every request and in
    // the subscription channel name.
    var tournamentId = 0

    // Rounds currently handed to bracketView; a load must set it before onRoundChange reads its
    // size.
    lateinit var rounds: List<BracketRound>

    // Which half of a double-elimination bracket buildBracket keeps, matched against
    // isLooserMatch; the toggle in onCreate flips it between 0 and 1.
    var looser = 0
    // Classic matches from the latest load, kept so the toggle can rebuild without refetching; the
    // TFT path never sets it.
    var roundList: List<MatchClassic>? = null

    // Connection used by subscribeOnMatch, built with this activity when the activity is
    // constructed.
    protected var centrifugoConnect = CentrifugoConnect(this)

    // False only when the "game_id" extra equals Const.GAME_CR; it is passed to both the view and
    // the chosen style.
    var showTime = true
    var tournamentType: TournamentType = TournamentType.BRACKET

    // Tag taps only act on a TeamParticipantEntity that has no team and is also a
    // UserParticipantEntity: its game tag is copied to the clipboard, or an empty string if the
    // tag is null.
    private val clickTagListener = object : OnClickEvent<BaseParticipantEntity> {
        override fun onClickAdapter(pos: Int, data: BaseParticipantEntity) {
            when (data) {
                is TeamParticipantEntity -> {
                    if (!data.hasTeam()) {
                        if (data is UserParticipantEntity) {
                            copyToClipboard(data.profile.info.gameTag.orEmpty())
                        }
                    }
                }
            }
        }
    }

    // A participant with a team opens TeamDetailActivity with its id under "team_id" and returns
    // at once; otherwise a UserParticipantEntity opens its public profile by user id.
    private val clickProfileListener = object : OnClickEvent<BaseParticipantEntity> {
        override fun onClickAdapter(pos: Int, data: BaseParticipantEntity) {
            when (data) {
                is TeamParticipantEntity -> {
                    if (data.hasTeam()) {
                        val intent = Intent(this@BracketActivity, TeamDetailActivity::class.java)
                        intent.putExtra("team_id", data.requireTeam().id)
                        startActivity(intent)
                        return
                    }
                }
            }

            // Reached only when the team branch did not return, so one tap never opens both
            // screens.
            when (data) {
                is UserParticipantEntity -> {
                    PublicProfileActivity.startFromUserId(this@BracketActivity, data.profile.user.id)
                }
            }
        }
    }

    // A loading state is shown until a load callback shows content or an error, or until the web
    // fallback finishes the activity.
    override fun onCreate() {
        setContentView(R.layout.bracket_activity)
        tournamentId = intent.getIntExtra("tournament_id", 0)
        // The toggle swaps both labels and flips looser, then rebuilds from the cached roundList
        // and resets, relayouts and remeasures the view; roundList must already be loaded.
        unelectedBracket.setOnClickListener {
            if (looser == 0) {
                unelectedBracket.setText(R.string.upper_bracket)
                selectedBracket.setText(R.string.lower_bracket)
                looser = 1
            } else {
                unelectedBracket.setText(R.string.lower_bracket)
                selectedBracket.setText(R.string.upper_bracket)
                looser = 0
            }
            rounds = buildBracket(roundList!!)
            bracketView.reset()
            bracketView.setBrackets(rounds)
            bracketView.requestLayout()
            bracketView.parentController?.onMeasure(bracketView)
        }

        // The "my" buttons stay hidden unless the caller passed a "my" extra, which onShowMy later
        // uses as the position.
        if (!intent.hasExtra("my")) {
            showMyDe.visibility = View.INVISIBLE
            showMy.visibility = View.INVISIBLE
        }

        showTime = intent.getIntExtra("game_id", 0) != Const.GAME_CR

        showLoading(true)
        // A missing type extra reads as -1, so the tournament is fetched first to learn its type;
        // otherwise the extra is mapped through TournamentType.fromInt and matches load right
        // away.
        if (intent.getIntExtra("tournament_type", -1) == -1) {
            loadTournament()
        } else {
            tournamentType = TournamentType.fromInt(intent.getIntExtra("tournament_type", 0))
            prepareMatch()
        }
        // The "team" flag picks the team or player wording; the count comes from "players", 0 if
        // absent.
        if (intent.getBooleanExtra("team", false)) {
            players.text = resources.getString(R.string.n_teams, intent.getIntExtra("players", 0))
        } else {
            players.text = resources.getString(R.string.players, intent.getIntExtra("players", 0))
        }

        // This activity receives round changes, which drive the round labels and the dot
        // indicator.
        bracketView.showTime = showTime
        bracketView.setOnChangeListener(this)
        bracketView.clickTagListener = clickTagListener
        bracketView.clickProfileListener = clickProfileListener
    }

    // The bitmap takes the view's current size, so the view must already be laid out; a zero width
    // or height makes createBitmap throw.
    fun getBitmapFromView(view: View): Bitmap {
        //Define a bitmap with the same size as the view
        val returnedBitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888
        )
        //Bind a canvas to it
        val canvas = Canvas(returnedBitmap)
        // draw the view on the canvas
        view.draw(canvas)
        //return the bitmap
        return returnedBitmap
    }

    // The fetched type is stored before prepareMatch runs, because prepareMatch branches on it.
    private fun loadTournament() {
        TournamentDetailsRepository()
            .onFailCallback {
                showError(it)
            }
            .onSuccessCallback {
                tournamentType = it.type
                prepareMatch()
            }.request(tournamentId)
    }

    // Native drawing needs both the "native_bracket" remote flag and a type marked as
    // native-compatible. TFT and double elimination each get their own style or header; all other
    // types share the normal toolbar and the default style.
    private fun prepareMatch() {
        val useNativeBracket =
            Firebase.remoteConfig.getBoolean("native_bracket") && tournamentType.isBracketNativeCompatible
        if (useNativeBracket) {
            var style: BracketResource
            if (tournamentType == TournamentType.TFT) {
                setSupportActionBar(toolbar)
                normal_header.visibility = View.VISIBLE
                style = BracketResource(BRACKET_STYLE_TFT)
                loadTFTMatch()
            } else if (tournamentType == TournamentType.DOUBLE_ELIMINATION) {
                setSupportActionBar(toolbarDe)
                double_el_header.visibility = View.VISIBLE
                style = BracketResource(BracketView.BRACKET_STYLE_DEFAULT)
                loadMatch()
            } else {
                setSupportActionBar(toolbar)
                normal_header.visibility = View.VISIBLE
                style = BracketResource(BracketView.BRACKET_STYLE_DEFAULT)
                loadMatch()
            }


            // Every branch above set a support action bar, which the two !! calls rely on.
            style.viewSetting.showTime = showTime
            bracketView.setStyle(style)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        } else {

            // Round-robin and Swiss tournaments use a different web path from the other types, and
            // the "clone" flavor switches hosts. finish removes this screen, so it is not returned
            // to from the web page.
            val bracketsUrl = if (tournamentType == TournamentType.ROBIN || tournamentType == TournamentType.SWISS_SYSTEM) {
                if (BuildConfig.FLAVOR == "clone") {
                    "https://tournaments.dev-arena.example/webview/tournament/$tournamentId"
                } else {
                    "https://tournaments.arena.example/webview/tournament//$tournamentId"
                }
            } else {
                if (BuildConfig.FLAVOR == "clone") {
                    "https://tournaments.dev-arena.example/tournaments/$tournamentId/public-brackets"
                } else {
                    "https://tournaments.arena.example/tournaments/$tournamentId/public-brackets"
                }
            }
            val b = Bundle()
            b.putString("raw_url", bracketsUrl)
            b.putString("title", getString(R.string.brackets))
            val intent = Intent(this, WebClientActivity::class.java)
            intent.putExtra("bundle", b)
            startActivity(intent)
            finish()
        }
    }

    // Subscribes only after the first successful fetch, so live updates start once rounds exist;
    // TFT always labels its series "BO1".
    private fun loadTFTMatch() {
        val repo = RepositoryObserver()
        repo.call(repo.from(Tournament::class.java).getTftMatches(tournamentId), object : ResponseBehaviour<APIListCrutch<TftMatch>> {
            override fun onSuccess(data: APIListCrutch<TftMatch>) {
                subscribeOnMatch()
                rounds = buildTftBracket(data.data)
                timeToStart.text = "BO1"
                bracketView.setBrackets(rounds)
                showContent()
            }

            override fun onError(error: MainError) {
                showError(error)
            }
        })
    }

    // Caches the matches in roundList for the half toggle; the best-of label comes from the first
    // match's games count and stays unchanged when the list is empty.
    private fun loadMatch() {
        MatchDetailsRepository()
            .onFailCallback {
                showError(it)
            }
            .onSuccessCallback {
                subscribeOnMatch()
                roundList = it.data
                rounds = buildBracket(roundList!!)
                bracketView.setBrackets(rounds)
                showContent()

                it.data.firstOrNull()?.let { mathes ->
                    timeToStart.text =  "BO${mathes.getGamesCount()}"
                }
            }.request(tournamentId)
    }

    // The wildcard channel covers every match of this tournament; the message payload is ignored
    // and each message triggers a full refetch.
    fun subscribeOnMatch() {
        centrifugoConnect.subscribe("tournament.$tournamentId.match.*", object : ChannelListener() {
            override fun onMessageReceive(sub: Subscription, data: String) {
                Log.e("xwefc", "onMessageReceive")
                updateMatch()
            }
        })
    }

    // Refetches by the same route as the first load, but posts updateBracket 100 ms later instead
    // of calling setBrackets. The TFT branch returns early so the classic repository is not also
    // queried.
    private fun updateMatch() {
        if (tournamentType == TournamentType.TFT) {
            val repo = RepositoryObserver()
            repo.call(repo.from(Tournament::class.java).getTftMatches(tournamentId), object : ResponseBehaviour<APIListCrutch<TftMatch>> {
                override fun onSuccess(data: APIListCrutch<TftMatch>) {
                    rounds = buildTftBracket(data.data)
                    bracketView.postDelayed({
                        bracketView.updateBracket(rounds)
                    }, 100)
                }

                override fun onError(error: MainError) {
                    showError(error)
                }
            })
            return
        }
        MatchDetailsRepository()
            .onFailCallback {
                showError(it)
            }
            .onSuccessCallback {
                roundList = it.data
                rounds = buildBracket(it.data)
                bracketView.postDelayed({
                    bracketView.updateBracket(rounds)
                }, 100)
            }.request(tournamentId)
    }

    // The view reports a zero-based index and the labels show it one-based, so index 2 of 5 rounds
    // reads as round 3 of 5. The pager's count follows rounds.size, and picking a dot scrolls the
    // view through scrollToPageFast.
    override fun onRoundChange(current: Int) {
        round.text = resources.getString(R.string.round_of, current + 1, rounds.size)
        deRound.text = resources.getString(R.string.round_of, current + 1, rounds.size)

        dots_indicator.pager = object : BaseDotsIndicator.Pager {
            override var currentItem: Int = current
            override fun addOnPageChangeListener(onPageChangeListenerHelper: OnPageChangeListenerHelper) {
            }
            override val count: Int
                get() = rounds.size
            override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
                bracketView.scrollToPageFast(item)
            }
            override fun removeOnPageChangeListener() {
            }
            override val isEmpty: Boolean
                get() = false
            override val isNotEmpty: Boolean
                get() = false
        }
        dots_indicator.refreshDots()
    }


    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
    }


    // The root is the last match flagged isFinal, and last throws if none exists. The tree is
    // built from all matches at that root's round, and fixSequence then reorders the result.
    private fun buildTftBracket(data: ArrayList<TftMatch>): List<BracketRound> {
        val dummyRoot = data.last { it.isFinal }
        val rootTree = BracketTree(BracketTftItem(dummyRoot), null, data, dummyRoot.round)
        return fixSequence(fixBrackets(data, rootTree))
    }

    // Each later round is reordered to follow the nextIds of the round before. If round 0 holds A,
    // B, C, D with nextIds X, X, Y, Y, round 1 maps to X, X, Y, Y and distinctBy leaves X, Y.
    // Every nextId must exist in the next round, or the !! throws.
    private fun fixSequence(list: List<BracketRound>): List<BracketRound> {
        // order each round by the next matches of the previous round
        for ((round, item) in list.withIndex()) {
            if (round == 0) continue

            val currentRoundById = item.item.associateBy { it.id }
            val orderedByLastRound = list[round - 1].item.map { currentRoundById[it.nextId]!! }
            item.item = orderedByLastRound.distinctBy { it.id }.toMutableList()
        }

        // Neighbour links are rebuilt after the reorder: below is the previous index and above is
        // the next one, null at either end.
        for ((round, item) in list.withIndex()) {
            for ((index, match) in item.item.withIndex()) {
                match.listItemBelow = item.item.getOrNull(index - 1)
                match.listItemAbove = item.item.getOrNull(index + 1)
            }
        }

        return list
    }

    // Double elimination keeps only the half chosen by looser. Third-place matches are always left
    // out of the tree and attached separately below.
    private fun buildBracket(dataAll: List<MatchClassic>): List<BracketRound> {
        val data = if (tournamentType == TournamentType.DOUBLE_ELIMINATION) {
            dataAll.filter { it.isLooserMatch == looser }.filter { !it.isThirdMatch() }
        } else {
            dataAll.filter { !it.isThirdMatch() }
        }
        val lastMatchItem = dataAll.find { it.isThirdMatch() }
        // "LOWER FINAL" appears only while the lower half is shown and no third-place match
        // exists.
        val rootName = if (looser != 0 && lastMatchItem == null) {
            "LOWER FINAL"
        } else {
            "GRAND FINAL"
        }
        // In double elimination the root is the highest id in the filtered half, and !! throws if
        // that half is empty; other types use the last match with nextMatchId 0.
        val dummyRoot = if (tournamentType == TournamentType.DOUBLE_ELIMINATION) {
            data.maxByOrNull { it.id }!!
        } else {
            data.last { it.nextMatchId == 0 }
        }

        // The root is named only for double elimination or when a third-place match exists; a
        // plain final stays unnamed.
        val name = if (tournamentType == TournamentType.DOUBLE_ELIMINATION || lastMatchItem != null) {
            rootName
        } else null
        val rootTree = BracketTree(
            BracketItem(dummyRoot, name),
            null,
            data,
            dummyRoot.round
        )
        val roundTree = fixBrackets(data, rootTree)
        // The third-place match hangs off the last round as an extra item, linked above to that
        // round's last item.
        if (lastMatchItem != null) {
            val last = roundTree.last()
            val lastBronzeMatch = BracketItem(lastMatchItem, "3RD PLACE")
            lastBronzeMatch.listItemAbove = last.item.last()
            last.finalAdditionalItem = lastBronzeMatch
        }
        return roundTree
    }

    private fun fixBrackets(
        data: List<MatchBase>,
        rootTree: BracketTree<out MatchBase, out BaseBracketItem>
    ) : List<BracketRound> {
        // Keying by raw round number gives one BracketRound per distinct value. The root's round
        // is seeded first with only the root item, so getRound is never asked for it.
        val roundsSet = HashMap<Int, BracketRound>()

        roundsSet[rootTree.round] =
            BracketRound(rootTree.round, "", mutableListOf<BaseBracketItem>()).apply {
                item.add(rootTree.data)
            }

        for ((index, model) in data.withIndex()) {
            if (roundsSet.containsKey(model.round)) {
                continue
            }

            // A round's title is the startedAt of the first match seen in that round.
            roundsSet[model.round] = BracketRound(model.round, model.startedAt.toString(), mutableListOf()).apply {
                item.addAll(rootTree.getRound(model.round))
            }
        }

        val roundsList = roundsSet.values.toMutableList()
        // Renumbering, for sorted raw rounds 3, 5, 7: 3 differs from fixRound 0, so it gets 0,
        // newRound becomes 1 and the final assignment sets 1; 5 becomes 2 and 7 becomes 3. If the
        // first raw round is 0, it matches fixRound and keeps 0.
        if (roundsList.size > 1) roundsList.sortBy { it.round }

        var fixRound = 0
        var newRound = 0
        roundsList.forEach { round ->
            if (fixRound != round.round) {
                fixRound = round.round
                round.round = newRound
                newRound++
            }
            round.round = newRound
        }

        // For each item in the next round that has no parent here (isParentOf gives -1), an
        // EmptyBracketItem is inserted at that item's index. The placeholder takes the current
        // Unix second as its id and the child's id as its next id.
        roundsList.forEach { round ->
            val nextIndex = roundsList.indexOf(round) + 1 // index of next round
            val nextRound = roundsList.getOrNull(nextIndex) ?: return@forEach

            nextRound.item.forEachIndexed { bottomBracketIndex, item ->
                // no parent
                if (round.isParentOf(item.id) == -1) {
                    round.item.add(
                        bottomBracketIndex,
                        EmptyBracketItem(
                            (System.currentTimeMillis() / 1000).toInt(),
                            item.id
                        )
                    )
                }
            }
        }

        // Every round gets neighbour links. From the second round on, each item's parents are the
        // previous round's items whose nextId equals its id. With two parents the lower id goes on
        // top, so ids 12 and 9 give top 9 and bottom 12. More than two parents reports an error.
        roundsList.forEachIndexed { currentRound, round ->
            if (currentRound > 0) {
                round.item.forEachIndexed { i, item ->
                    item.listItemBelow = round.item.getOrNull(i - 1)
                    item.listItemAbove = round.item.getOrNull(i + 1)

                    val lastItemRound = roundsList[currentRound - 1].item
                    val findParentBracket = (lastItemRound.filter { it.nextId == item.id })
                    if (findParentBracket.isNotEmpty()) {
                        if (findParentBracket.size == 1) {
                            item.parentTopBracketItem = findParentBracket[0]
                        } else if (findParentBracket.size == 2) {
                            if (findParentBracket[1].id > findParentBracket[0].id) {
                                item.parentTopBracketItem = findParentBracket[0]
                                item.parentBottomBracketItem = findParentBracket[1]
                            } else {
                                item.parentTopBracketItem = findParentBracket[1]
                                item.parentBottomBracketItem = findParentBracket[0]
                            }
                        } else {
                            showError("Bracket Item have too many parent")
                        }
                    }
                }
            } else { // [0] parent
                round.item.forEachIndexed { i, item ->
                    item.listItemBelow = round.item.getOrNull(i - 1)
                    item.listItemAbove = round.item.getOrNull(i + 1)
                }
            }
        }
        return roundsList
    }

    // Built lazily on first use, so the drawables load only once the activity exists. The margins
    // are dp values converted to pixels in left, top, right, bottom order.
    private val BRACKET_STYLE_TFT: ViewSetting by lazy {
        val width = BracketWidth.MATCH_PARENT_NOT_FULLY
        val margin = Rect(
            DumpCalc.convertDpToPixelInt(16),
            DumpCalc.convertDpToPixelInt(24),
            DumpCalc.convertDpToPixelInt(20),
            DumpCalc.convertDpToPixelInt(20)
        )
        val defaultImage = BracketView.getCroppedBitmap(
            ContextCompat.getDrawable(context, R.drawable.ic_placeholder_new)!!.toBitmap()
        )
        val kingImage = BracketView.drawableToBitmap(
            ContextCompat.getDrawable(this, R.drawable.ic_crown)
        )
        val width1 = 20.0f
        val height = 460.0f
        val borderWidth = 8.0f
        val champBorderWidth = 5.0f
        val defaultName = 32.0f
        val championName = 30.0f
        val imgSize = 15.0f
        ViewSetting(
            width, width1, height, margin, borderWidth, champBorderWidth,
            defaultImage, defaultName, championName, imgSize, kingImage, true
        ).apply {
            // A gray placeholder is set after construction as the image for empty slots.
            emptyPlaceholder = BracketView.getCroppedBitmap(
                ContextCompat.getDrawable(
                    this@BracketActivity,
                    R.drawable.ic_im_placeholder_new_gray
                )!!.toBitmap()
            )
        }
    }

    // Passes the "my" extra to the view, or -1 if it is absent.
    fun onShowMy(view: View) {
        bracketView.showPosition(intent.getIntExtra("my", -1))
    }

}
