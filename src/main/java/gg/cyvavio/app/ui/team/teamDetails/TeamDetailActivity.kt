/*
 * Shows one team's details and lets the user act on it according to their role. The presenter
 * loads the team and calls back through the TeamDetailsView methods (onGetTeam, isJoined,
 * initUser, showChat, setUnreadState and others), and the view's clicks call presenter methods in
 * return. Two page views are inflated once in onCreate and shown by the inner ViewPagerAdapter:
 * the team's leaderboard position and the member list. The bottom app bar and FAB show the latest
 * chat message and open the chat. The options menu captured in onCreateOptionsMenu must exist
 * before the role callbacks run, because they dereference it with !!.
 */
package gg.cyvavio.app.ui.team.teamDetails

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStateActivity
import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.LeaderboardType
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.leaderboard.LeaderboardTeamItem
import gg.cyvavio.app.model.response.platforms.PlatformsStore
import gg.cyvavio.app.model.response.teams.Mate
import gg.cyvavio.app.model.response.teams.Team
import gg.cyvavio.app.model.viewmodel.ChatCue
import gg.cyvavio.app.ui.chat.ChatActivity
import gg.cyvavio.app.ui.chat.UserPool
import gg.cyvavio.app.ui.game.GameActivity
import gg.cyvavio.app.ui.home.leaderboard.GlobalLeaderboardFragment
import gg.cyvavio.app.ui.profile.publicprofile.PublicProfileActivity
import gg.cyvavio.app.ui.team.teamEdit.TeamEditActivity
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.handlers.DumpCalc
import gg.cyvavio.app.utils.ui.OnClickEvent

import kotlinx.android.synthetic.main.team_details_activity.*

class TeamDetailActivity : BaseStateActivity(false), TeamDetailsView, OnClickEvent<Mate> {

    // The presenter gets this activity as its view. presenter.getTeam() can return null until
    // details load, so each getTeam()!! below throws if it runs before then.
    private var presenter = TeamDetailsPresenter(this)
    lateinit var viewPagerAdapter: ViewPagerAdapter
    // Request codes that onActivityResult uses to tell the edit screen's result from the chat
    // screen's result.
    private val REQUEST_EDIT = 789
    private val REQUEST_CHAT = 782

    // Inflated once in onCreate and reused by ViewPagerAdapter for pages 0 and 1. Presenter
    // callbacks can therefore update them whichever tab is showing.
    lateinit var teamMembersView: View
    lateinit var teamLeaderboardView: View

    // Created on the first showChat call and rebound for each later message, so the bottom bar
    // always holds a single message row.
    private var lastMessageHolder: OtherCueViewHolder? = null

    // Set in onCreateOptionsMenu. isJoined, initMate, initMyTeam and initUser all use it with !!,
    // so they fail if called before the menu exists.
    private var mOptionsMenu: Menu? = null

    // Kept so that fixScrollMarging can remove the previous layout listener before it adds a new
    // one, leaving at most one attached.
    private var bottomBarLayoutListener: View.OnLayoutChangeListener? = null

    override fun onCreate() {
        setContentView(R.layout.team_details_activity)

        // With retry support on, onRetry below reloads the details through the presenter.
        retrySupport = true

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.team)
        // The loading state stays until onGetTeam calls showContent.
        showLoading(true)

        val cornerSize = resources.getDimension(R.dimen.default_corner_radius)
        // Only the top two corners of the bottom app bar's background are rounded, to
        // default_corner_radius. The cast assumes that background is a MaterialShapeDrawable.
        val materialShapeDrawable = findViewById<BottomAppBar>(R.id.bottomAppBar).background as MaterialShapeDrawable
        materialShapeDrawable.shapeAppearanceModel = materialShapeDrawable.shapeAppearanceModel.toBuilder()
                .setTopRightCorner(CornerFamily.ROUNDED, cornerSize)
                .setTopLeftCorner(CornerFamily.ROUNDED, cornerSize)
                .build()
        // The FAB and the whole bar both route to presenter.onClickFabChat.
        fab.setOnClickListener { presenter.onClickFabChat() }
        bottomAppBar.setOnClickListener { presenter.onClickFabChat() }
        //ready transitions
        postponeEnterTransition()

        val inflater = LayoutInflater.from(context)
        // The viewpager is passed only for layout params; attachToRoot is false because the pager
        // adapter attaches the views itself.
        teamMembersView = inflater.inflate(R.layout.clan_members, viewpager, false)
        teamLeaderboardView = inflater.inflate(R.layout.clan_leaderboard, viewpager, false)

        val recyclerView = teamMembersView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.isNestedScrollingEnabled = false
        viewPagerAdapter = ViewPagerAdapter(this)
        viewpager.adapter = viewPagerAdapter
        // setupWithViewPager creates one tab per adapter page (two). The loop after it can only
        // replace each tab's view with custom_tab once those tabs exist.
        tabLayout.setupWithViewPager(viewpager)
        viewpager.offscreenPageLimit = 3
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)!!.customView = viewPagerAdapter.getTabView(i)
        }

        //select tab
        viewpager.currentItem = 0
        // The ripple is recentred on every FAB layout pass, so it follows the FAB whenever it
        // moves or resizes.
        fab.addOnLayoutChangeListener { _: View, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
            fixRipplePosition()
        }

        // Opens the leaderboard full screen over android.R.id.content, added to the back stack.
        // The fragment gets the team's platform, game and id, and showMe is true only when
        // presenter.mateId is non-zero. The action bar is hidden in a posted Handler task, so the
        // hide runs after the current click handling. onBackPressed shows the bar again.
        teamLeaderboardView.findViewById<MaterialButton>(R.id.watchLeaderboard).setOnClickListener {
            val frag = GlobalLeaderboardFragment()
            val bundle = Bundle()
            bundle.putBoolean("asSingle", true)
            bundle.putInt("platformId", presenter.getTeam()!!.platformId)
            bundle.putInt("gameId", presenter.getTeam()!!.gameId)
            bundle.putBoolean("showMe", presenter.mateId != 0)
            bundle.putSerializable("type", LeaderboardType.TEAM)
            bundle.putInt("seletedId", presenter.getTeam()!!.id)
            frag.arguments = bundle
            val transaction: FragmentTransaction = supportFragmentManager
                    .beginTransaction()
            transaction.replace(android.R.id.content, frag, "leaderboard")
            transaction.addToBackStack(null)
            transaction.commit()
            Handler().post {
                supportActionBar!!.hide()
            }
        }
    }

    override fun onBackPressed() {
        // A back-stack entry here means the leaderboard fragment is showing. The action bar is
        // re-shown after super pops the fragment; both branches end in super.onBackPressed.
        if (supportFragmentManager.backStackEntryCount > 0) {
            Handler().post {
                supportActionBar!!.show()
            }
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onRetry() {
        presenter.getDetails()
    }

    // The team name and logo extras may be null if no team has been loaded. The chat's result
    // comes back under REQUEST_CHAT.
    override fun navigateToChat(chatRoom: String, teamID: Int, users: UserPool) {
        startActivityForResult(Intent(this, ChatActivity::class.java).apply {
            putExtra("chat_id", chatRoom)
            putExtra("team_id", teamID)
            putExtra("name", presenter.getTeam()?.name)
            putExtra("image", presenter.getTeam()?.logo)
            putExtra("users", users)
        }, REQUEST_CHAT)
    }

    override fun hideChat() {
        bottomAppBar.isVisible = false
        fab.isVisible = false
    }

    override fun setLeaderboardClanItem(leaderboardTeamItem: LeaderboardTeamItem?, position: Int) {
        // A position above zero counts as ranked, and leaderboardTeamItem must then be non-null.
        // The suffix is the plural resource chosen by the position's quantity. Otherwise "-" and
        // "0" are shown and the suffix text is left as it was.
        if (position > 0) {
            teamLeaderboardView.findViewById<TextView>(R.id.my_position).text = position.toString()
            teamLeaderboardView.findViewById<TextView>(R.id.you_points).text = leaderboardTeamItem!!.points.toString()
            teamLeaderboardView.findViewById<TextView>(R.id.th).text = resources.getQuantityText(R.plurals.th_plurals, position)
        } else {
            teamLeaderboardView.findViewById<TextView>(R.id.my_position).text = "-"
            teamLeaderboardView.findViewById<TextView>(R.id.you_points).text = "0"
        }


    }

    override fun showError(message: String) {
        // Uses the application context, so the toast is not tied to this activity.
        Toast.makeText(App.applicationContext(), message, Toast.LENGTH_LONG).show()
    }

    // Binds the newest message into the bottom bar, hides the empty placeholder and tints the FAB
    // with the accent colour. requestLayout on the row and its text lets the bubble resize to the
    // new content. fixScrollMarging then recomputes the bottom padding for the bar's height.
    override fun showChat(message: ChatCue) {
        if (lastMessageHolder == null)
            lastMessageHolder = OtherCueViewHolder(bottomAppBar.findViewById(R.id.lastMessage), layoutInflater)
        emptyChat.visibility = View.GONE
        fab.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.colorAccent))
        fab.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.colorAccent))
        lastMessageHolder?.bind(message)
        lastMessageHolder?.view?.requestLayout()
        lastMessageHolder?.view?.findViewById<View>(R.id.text)?.requestLayout()
        fixScrollMarging()
        fab.invalidate()
    }

    // Starts or stops the ripple for unread messages, then recentres it on the FAB.
    override fun setUnreadState(unread: Boolean) {
        if (unread){
            rippleBackground.startRippleAnimation()
        }else{
            rippleBackground.stopRippleAnimation()
        }
        fixRipplePosition()
    }

    // Aligns the centres of the ripple and the FAB. For example, fab.x 100, fab width 56 and
    // ripple width 200 give 100 + 28 - 100 = 28. The width halves use integer division, so odd
    // widths drop half a pixel.
    private fun fixRipplePosition() {
        val l = fab.x + fab.width / 2 - rippleBackground.width / 2
        rippleBackground.x = l
        val t = fab.y + fab.height / 2 - rippleBackground.height / 2
        rippleBackground.y = t
    }

    private fun fixScrollMarging() {
        fixRipplePosition()
        // needMargin is true only when findMe returns a non-null result for the stored user id.
        // Any exception, including a null team, gives false.
        val needMargin = try {
            presenter.getTeam()!!.findMe(App.mainComponent.localData().myUserId)?.let { true }
                    ?: false
        } catch (e: Exception) {
            false
        }
        // Bottom padding is the bar height plus the converted 40f when needMargin is true. For
        // example, a 150 px bar plus an 80 px conversion gives 230.
        scrollLayout.setPadding(0, 0, 0,
                bottomAppBar.height + if (needMargin) DumpCalc.convertDpToPixel(40f).toInt() else 0)
        // needMargin is captured when this runs, so later layout passes reapply the padding for
        // that value even if membership changes. Each call replaces the previous listener.
        bottomBarLayoutListener?.let { bottomAppBar.removeOnLayoutChangeListener(it) }
        // The padding is reapplied on each layout pass of the bar, because its height can still be
        // 0 when this method first runs.
        val listener = View.OnLayoutChangeListener { _: View, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
            scrollLayout.setPadding(0, 0, 0,
                    bottomAppBar.height + if (needMargin) DumpCalc.convertDpToPixel(40f).toInt() else 0)
            fab.invalidate()
        }
        bottomBarLayoutListener = listener
        bottomAppBar.addOnLayoutChangeListener(listener)
    }

    // The empty-chat state shows the placeholder and greys the FAB, then recomputes the padding
    // the same way showChat does.
    override fun showEmptyChat() {
        emptyChat.visibility = View.VISIBLE
        fab.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.gray300))
        fab.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.gray300))
        fixScrollMarging()
    }

    // Holds the views of one chat message row. It snapshots the bubble's padding and constraints
    // at construction, so bind can restore the text layout after showing an image message.
    inner class OtherCueViewHolder(val view: View) {
        var text: TextView
        var name: TextView
        var avatar: ImageView
        var time: TextView
        var bubble: ConstraintLayout
        var image: ImageView
        private val bubblePadding: IntArray
        private val bubbleSet = ConstraintSet()

        /**
         * Inflating with attachToRoot true returns the parent itself, so the lookups in init
         * search the parent, which now contains the inflated children.
         */
        constructor(parent: ViewGroup, inflater: LayoutInflater) : this(
                inflater.inflate(R.layout.item_chat_team_page, parent, true)
        )

        init {
            text = view.findViewById(R.id.text)
            name = view.findViewById(R.id.name)
            avatar = view.findViewById(R.id.avatar)
            time = view.findViewById(R.id.time)
            bubble = view.findViewById(R.id.bubble)
            image = view.findViewById(R.id.imageMessage)
            // Makes links in the message spannable clickable.
            text.movementMethod = LinkMovementMethod.getInstance()
            // Both snapshots are taken before any bind call changes the bubble.
            bubblePadding = intArrayOf(bubble.paddingLeft, bubble.paddingTop, bubble.paddingRight, bubble.paddingBottom)
            bubbleSet.clone(bubble)
        }

        fun bind(chatCue: ChatCue) {
            // Emoji messages get 44sp text and a fully transparent bubble background, and the
            // time's end padding is set equal to its start padding. Other messages get 13sp text,
            // an opaque background and zero end padding.
            if (chatCue.isEmoji) {
                text.textSize = 44f
                bubble.background.alpha = 0
                time.setPadding(time.paddingStart, time.paddingTop, time.paddingStart, time.paddingBottom)
            } else {
                text.textSize = 13f
                bubble.background.alpha = 255
                time.setPadding(time.paddingStart, time.paddingTop, 0, time.paddingBottom)
            }
            text.text = chatCue.messageSpannable
            name.text = chatCue.name
            time.text = chatCue.time
            Glide.with(avatar)
                    .load(chatCue.avatar)
                    .error(R.drawable.ic_placeholder_new)
                    .into(avatar)

            // For image messages, messageText is used as the image source and the text is hidden.
            // The bubble padding shrinks to the converted 1.3f. The time's bottom and end margins
            // become 3× and 2× that value, set on a set cloned from the bubble's current
            // constraints.
            if (chatCue.attachImage) {
                val options = RequestOptions()
                        .transforms(CenterInside(), RoundedCorners(8))
                Glide.with(image)
                        .load(chatCue.messageText)
                        .apply(options)
                        .into(image)
                text.isVisible = false

                val shitPadding = DumpCalc.convertDpToPixelInt(1.3f)
                bubble.setPadding(shitPadding, shitPadding, shitPadding, shitPadding)

                val set = ConstraintSet()
                set.clone(bubble)
                set.setMargin(time.id, ConstraintSet.BOTTOM, shitPadding * 3)
                set.setMargin(time.id, ConstraintSet.END, shitPadding * 2)
                bubble.setConstraintSet(set)
                time.setPadding(time.paddingStart, time.paddingTop, time.paddingStart, time.paddingBottom)
            } else {
                // Clears any earlier image load on the shared holder, then restores the padding
                // and constraints captured in init.
                Glide.with(image).clear(image)
                text.isVisible = true
                bubble.setPadding(bubblePadding[0], bubblePadding[1], bubblePadding[2], bubblePadding[3])
                bubble.setConstraintSet(bubbleSet)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Logs a screen_view event each time the activity starts.
        Amplitude.getInstance().logEvent("screen_view", Utils.paramToJson("screen_name",
                "Team Details"))
    }

    override fun onGetTeam(team: Team) {
        showContent()
        val mates = team.mates
        // join counts non-substitute mates with status 1, while the substitute count ignores
        // status. For example, roles captain(1), player(1), player(0) and substitute(0) give join
        // 2 and substitutes 1.
        val join = mates.filter { it.role != "substitute" && it.status == 1 }.size

        name.text = team.name
        size.text = getString(R.string.team_size_and_sub_line, join, team.maxPlayers,
                mates.filter { it.role == "substitute" }.size)

        Glide.with(this)
                .load(team.logo)
                .error(R.drawable.ic_placeholder_white_border)
                .into(image)

        // Builds "game | platform" from the cached stores. Any missing store or id throws, and the
        // catch handles it.
        try {
            game.text = ("${App.mainComponent.localData()
                    .getCacheModel(GamesStore::class.java)!!
                    .find(team.gameId)!!.name} | ${App.mainComponent.localData()
                    .getCacheModel(PlatformsStore::class.java)!!
                    .find(team.platformId)!!.name}")
        } catch (e: Exception) {
            // If the game or platform lookup fails, the game name (or raw game id) is shown with
            // the raw platform id.
            val gameName = App.mainComponent.localData()
                    .getCacheModel(GamesStore::class.java)?.find(team.gameId)?.name
            game.text = "${gameName ?: team.gameId} | ${team.platformId}"
        }
    }

    override fun isJoined(isCaptain: Boolean) {
        // The menu is shown and its items are set by role. The lines after initMate override the
        // join visibility it set, so join ends hidden and the chat bar shown for every member.
        mOptionsMenu!!.findItem(R.id.teamMenu).isVisible = true
        if (isCaptain) initMyTeam() else initMate()
        initList(isCaptain)

        bottomAppBar.isVisible = true
        fab.isVisible = true
        requestStatus.isVisible = false
        join.isVisible = false
    }

    private fun initMate() {
        mOptionsMenu!!.findItem(R.id.action_edit).isVisible = false
        mOptionsMenu!!.findItem(R.id.exitTeam).isVisible = true
        mOptionsMenu!!.findItem(R.id.share).isVisible = false
        mOptionsMenu!!.findItem(R.id.addMember).isVisible = false
        join.isVisible = true
        join.setText(R.string.leave_team)
        requestStatus.isVisible = false
        initList(false)
    }

    // If the team is not loaded yet, this requests details and returns without a list. Otherwise
    // each call installs a new adapter: row taps come to onClickAdapter, and approve and cancel
    // actions go to the presenter.
    private fun initList(isCaptain: Boolean) {
        if (presenter.getTeam() == null) {
            presenter.getDetails()
            return
        }
        val adapter = TeamMatesAdapter(presenter.getTeam()!!.mates, presenter.getTeam()!!.creatorId, isCaptain)
        adapter.callback = this
        adapter.callbackApprove = presenter
        adapter.callbackCancel = presenter
        teamMembersView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    // For a non-member, the team menu and chat are hidden and the join button becomes a join
    // request.
    override fun initUser() {
        mOptionsMenu!!.findItem(R.id.teamMenu).isVisible = false

        hideChat()
        join.isVisible = true
        join.setText(R.string.request_to_join)
        requestStatus.isVisible = false
        initList(false)
    }

    private fun initMyTeam() {
        mOptionsMenu!!.findItem(R.id.action_edit).isVisible = true
        mOptionsMenu!!.findItem(R.id.exitTeam).isVisible = false
        mOptionsMenu!!.findItem(R.id.share).isVisible = false
        mOptionsMenu!!.findItem(R.id.addMember).isVisible = true
    }

    // After a join request, the pending status replaces the join button and the list is rebuilt
    // before the analytics event is sent.
    override fun onRequestSended() {
        requestStatus.isVisible = true
        join.isVisible = false
        initList(false)
        presenter.sendAnalytic("team_invite_sent")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection

        when (item.itemId) {
            R.id.action_edit -> {

                // The current team goes to the editor, whose result comes back under REQUEST_EDIT.
                val editintent = Intent(this, TeamEditActivity::class.java)
                editintent.putExtra("team", presenter.getTeam())
                startActivityForResult(editintent, REQUEST_EDIT)
                return true
            }

            // Share and addMember both call presenter.getDeepLink; exitTeam calls
            // presenter.cancelRequest.
            R.id.share -> {
                presenter.getDeepLink()
                return true
            }

            R.id.addMember -> {
                presenter.getDeepLink()
                return true
            }

            R.id.exitTeam -> {

                presenter.cancelRequest()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is stored before inflation, so later callbacks can look up its items by id.
        mOptionsMenu = menu
        menuInflater.inflate(R.menu.team_menu, menu)

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_CHANGE from the editor applies the returned team directly, or reloads if no
        // team came back. It then passes RESULT_CHANGE on to this activity's caller.
        if (requestCode == REQUEST_EDIT) {
            if (resultCode == Const.RESULT_CHANGE) {
                if (data != null && data.getSerializableExtra("team") != null)
                    presenter.update(data.getSerializableExtra("team") as Team)
                else
                    presenter.getDetails()
                setResult(Const.RESULT_CHANGE)
            }
        }
        // The chat's last message goes to the presenter, so the bottom bar can reflect it.
        if (requestCode == REQUEST_CHAT) {
            if (resultCode == Const.RESULT_CHANGE && data != null) {
                val messageBase = data.getSerializableExtra("lastMessage")
                if (messageBase != null)
                    (messageBase as ChatMessageBase).let { presenter.onMessageReceive(it) }
            }
        }
        // RESULT_DELETE from any request closes this screen and reports RESULT_CHANGE to its
        // caller.
        if (resultCode == Const.RESULT_DELETE) {
            setResult(Const.RESULT_CHANGE)
            finish()
        }

    }

    // The View parameter matches the signature of layout onClick handlers. Joining passes false to
    // the presenter.
    fun onJoin(view: View) {
        presenter.joinToTeam(false)
    }

    fun onShare(view: View) {
        presenter.getDeepLink()
    }

    override fun needProfile() {
        // The positive button opens GameActivity for the team's game under request code 10; the
        // negative button only dismisses the dialog.
        MaterialAlertDialogBuilder(this, R.style.DialogAlertStyle)
                .setPositiveButton(resources.getString(R.string.attach)) { _: DialogInterface?, _: Int ->
                    val intent = Intent(this, GameActivity::class.java)
                    intent.putExtra("game_id", presenter.getTeam()!!.gameId)
                    startActivityForResult(intent, 10)
                }.setNegativeButton(resources.getString(android.R.string.cancel)) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                .setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_backgroud))
                .setTitle(getString(R.string.dialog_add_psn_title))
                .setMessage(getString(R.string.game_profiles_required_join)).show()
    }

    // Shares the text as text/plain through the system chooser, with no chooser title.
    override fun navigateToShare(string: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, string)
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, null))
    }

    fun onCancel(view: View) {
        presenter.cancelRequest()
    }

    // Opens the public profile for the tapped mate's user_id; the position is not used.
    override fun onClickAdapter(pos: Int, data: Mate) {
        PublicProfileActivity.startFromUserId(this, data.user_id)
    }

    // Two pages, sized by titles. The page views are pre-inflated, so instantiateItem only
    // attaches them, and the view itself serves as the page key, hence the identity check in
    // isViewFromObject.
    inner class ViewPagerAdapter(val context: Context) : PagerAdapter() {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val titles = intArrayOf(
                R.string.team_position,
                R.string.members
        )


        override fun getPageTitle(position: Int): CharSequence {
            return context.getString(titles[position])
        }

        fun getTabView(position: Int): View {
            // Inflated with no parent, so the tab applies its own layout params.
            val v = LayoutInflater.from(context).inflate(R.layout.custom_tab, null)
            val tv = v.findViewById<View>(R.id.custom_text) as TextView
            tv.text = getPageTitle(position)
            return v
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layout: View = when (position) {
                0 -> teamLeaderboardView
                1 -> teamMembersView
                else -> View(context)
            }
            // Each page is inserted at index 0 of the container; positions beyond 1 get an empty
            // View.
            container.addView(layout, 0)

            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        override fun getCount(): Int {
            return titles.size
        }
    }

}
