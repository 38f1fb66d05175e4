/*
 * Shows one clan's details in a three-page pager (description, leaderboard, members) and fills it
 * from a presenter that loads the clan and works out the viewer's membership. onCreate inflates
 * the three page views once and wires their buttons to the presenter, and the pager adapter hands
 * out those same held views by position. The presenter calls back through the view methods to fill
 * text, switch menu items by membership and role, register a local broadcast receiver, and open
 * the share, chat, edit or game-profile screens. Results from the edit and chat screens return
 * through onActivityResult and go to the presenter or are passed up to this activity's caller as a
 * change result.
 */
package gg.cyvavio.app.ui.clan.details

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStateActivity
import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.LeaderboardType
import gg.cyvavio.app.model.response.clan.Clan
import gg.cyvavio.app.model.response.games.GamesStore
import gg.cyvavio.app.model.response.leaderboard.LeaderboardClanItem
import gg.cyvavio.app.model.response.teams.Mate
import gg.cyvavio.app.ui.chat.ChatActivity
import gg.cyvavio.app.ui.chat.UserPool
import gg.cyvavio.app.ui.clan.ClanMatesAdapter
import gg.cyvavio.app.ui.clan.edit.ClanEditActivity
import gg.cyvavio.app.ui.game.GameActivity
import gg.cyvavio.app.ui.home.leaderboard.GlobalLeaderboardFragment
import gg.cyvavio.app.ui.profile.publicprofile.PublicProfileActivity
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.ui.OnClickEvent
import java.io.Serializable
import kotlinx.android.synthetic.main.clan_details_activity.*

class ClanDetailsActivity : BaseStateActivity(true),ClanDetailsView, OnClickEvent<Mate> {
    // Built at construction with this activity as its view; click handlers below read
    // presenter.clan, so they rely on the clan having been loaded.
    private val presenter = ClanDetailPresenter(this)
    lateinit var clanMembersView: View
    lateinit var clanDescriptionView: View
    lateinit var clanLeaderboardView: View
    // Every broadcast matching the filter registered in subscibeMessage goes to the presenter; the
    // intent's contents are not read.
    private val inboxMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            presenter.onMessageReceive()
        }
    }
    val clanId: Int
        get() {
            // Read from the launching intent on each access; 0 when the extra is missing.
            return intent.getIntExtra("clan_id", 0)
        }

    override fun onRetry()  = presenter.presenterRetry()

    // When the flag is cleared the animation stops but the ripple's visibility is left unchanged.
    override fun setUnreadState(unread: Boolean) {
        if(unread){
            rippleBackground.visibility = View.VISIBLE
            rippleBackground?.startRippleAnimation()
        } else {
            rippleBackground.stopRippleAnimation()
        }
    }

    override fun onCreate() {
        setContentView(R.layout.clan_details_activity)
        // Stays in the loading state until setClanInfo calls showContent.
        showLoading(true)
        retrySupport = true
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        Glide.with(this).load(R.drawable.clan_head_image)
                .placeholder(R.drawable.clan_head_image)
                .into(imageHead)

        // setup viewpager
        viewPagerAdapter = ViewPagerAdapter(this)
        viewpager.adapter = viewPagerAdapter
        tabLayout.setupWithViewPager(viewpager)
        // There are exactly three pages, so a limit of 3 keeps all of them instantiated and the
        // pager does not remove and re-add the held views while swiping.
        viewpager.offscreenPageLimit = 3

        // The pages are inflated with the pager as parent only for layout params (attach false);
        // instantiateItem attaches them later.
        val inflater = LayoutInflater.from(context)
        clanMembersView = inflater.inflate(R.layout.clan_members,viewpager, false)
        clanDescriptionView = inflater.inflate(R.layout.clan_description,viewpager, false)
        clanLeaderboardView = inflater.inflate(R.layout.clan_leaderboard,viewpager, false)

        joinButton.setOnClickListener {
            presenter.joinToClan()
        }

        statusSend.setOnClickListener {


        }
        // fab chat
        fab.setOnClickListener {
            presenter.onClickFabChat()
        }
        clanMembersView.findViewById<MaterialButton>(R.id.sendInvite).setOnClickListener{
            presenter.getDeeplink()
        }
        // Replaces the whole content area with a leaderboard fragment set to this clan's platform,
        // game and id. It goes on the back stack, and the action bar is hidden.
        clanLeaderboardView.findViewById<MaterialButton>(R.id.watchLeaderboard).setOnClickListener {
            val fragment = GlobalLeaderboardFragment()
            val arguments = Bundle()
            arguments.putBoolean("asSingle", true)
            arguments.putInt("platformId", presenter.clan.platformId)
            arguments.putInt("gameId", presenter.clan.gameId)
            arguments.putBoolean("showMe",presenter.meIsJoin())
            arguments.putSerializable("type", LeaderboardType.CLAN)
            arguments.putInt("seletedId", presenter.clan.id)
            fragment.arguments = arguments
            val fm = supportFragmentManager
            val fragmentTransaction = fm.beginTransaction()
            fragmentTransaction.replace(android.R.id.content, fragment, "leaderboard")
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
            supportActionBar!!.hide()
        }
        // The FAB starts hidden and isJoined shows it only for joined members.
        postponeEnterTransition()
        fab.hide()
    }



    override fun setLeaderboardClanItem(leaderboardClanItem: LeaderboardClanItem?,position:Int) {
        // A positive position means the clan has a rank, and leaderboardClanItem must then be
        // non-null or the !! throws. For position 3 the texts become "3", the item's points, and
        // the plural suffix for quantity 3. Otherwise "-" and "0" are shown and the suffix view
        // keeps its previous text.
        if(position > 0) {
            clanLeaderboardView.findViewById<TextView>(R.id.my_position).text = position.toString()
            clanLeaderboardView.findViewById<TextView>(R.id.you_points).text = leaderboardClanItem!!.points.toString()
            clanLeaderboardView.findViewById<TextView>(R.id.th).text = resources.getQuantityText(R.plurals.th_plurals, position)
        } else {
            clanLeaderboardView.findViewById<TextView>(R.id.my_position).text = "-"
            clanLeaderboardView.findViewById<TextView>(R.id.you_points).text = "0"
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when {
            // Share and add-member both request the same deep link from the presenter.
            item.itemId == R.id.share ||item.itemId == R.id.addMember -> {
                presenter.getDeeplink()
                return true
            }
            item.itemId == R.id.edit -> {
                val newIntent = Intent(this, ClanEditActivity::class.java)
                newIntent.putExtra("clan_id", presenter.clan.id)
                newIntent.putExtra(Clan::class.java.simpleName, presenter.clan)
                // Request code 789 is matched in onActivityResult to pick up the edited clan.
                startActivityForResult(newIntent, 789)
                return true
            }
            item.itemId == R.id.action_delete -> {
                // Confirmation dialog: the positive button calls presenter.leave, and the negative
                // button only closes the dialog.
                MaterialAlertDialogBuilder(this, R.style.DialogAlertStyle)
                        .setMessage(getString(R.string.leave_clan_alert_message))
                        .setPositiveButton(getString(R.string.leave_team)) { _, _ -> presenter.leave() }
                        .setNegativeButton(resources.getString(R.string.dialog_exit_negative)) { _, _ -> }
                        .setTitle(getString(R.string.confirm))
                        .setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_backgroud))
                        .show()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun navigateToShare(deepLink: String) {
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(Intent.EXTRA_TEXT, deepLink)
        sharingIntent.type = "text/plain"
        // The chooser is built with a null title.
        startActivity(Intent.createChooser(sharingIntent, null))
    }

    override fun needProfile(gameId: Int) {
        // Offers to attach a game profile, which is needed to join. Accepting opens GameActivity
        // for this game with request code 10.
        MaterialAlertDialogBuilder(this, R.style.DialogAlertStyle)
                .setPositiveButton(resources.getString(R.string.attach)) { _, _ -> run {
                    val newIntent = Intent(this, GameActivity::class.java)
                    newIntent.putExtra("game_id", gameId)
                    startActivityForResult(newIntent, 10)
                }
                }
                .setNegativeButton(resources.getString(android.R.string.cancel)) {di,_ -> di.dismiss()}
                .setBackground(ContextCompat.getDrawable(this, R.drawable.dialog_backgroud))
                .setTitle(getString(R.string.dialog_add_psn_title))
                .setMessage(getString(R.string.game_profiles_required_join_clan))
                .show()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Kept for isJoined and isNotMember, which touch this lateinit menu and so must run after
        // the menu has been created.
        this.menu = menu
        menuInflater.inflate(R.menu.clan_menu, menu)
        return true
    }
    override fun onDestroy() {
        // The receiver is unregistered before the base class tears the activity down.
        unsubscibeMessage()
        super.onDestroy()

    }
    override fun subscibeMessage(s: String) {
        LocalBroadcastManager.getInstance(this).registerReceiver(inboxMessageReceiver,
                IntentFilter(s))
    }

    override fun unsubscibeMessage() {
        // Any exception from unregistering is ignored, so calling this without a prior
        // registration does not throw.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(inboxMessageReceiver)
        } catch (ignored: Exception) {

        }

    }



    override fun isJoined(me: Mate) {
        // The clan menu group is shown for any Mate passed here. A joined captain gets edit,
        // add-member and the invite button. Other joined members get leave and lose share. Both
        // joined cases show the FAB. A non-joined Mate sees the status view instead of the join
        // button, plus leave.
        menu.findItem(R.id.clanMenu).isVisible = true
        if(me.isJoined) {
            joinButton.visibility = View.GONE
            statusSend.visibility = View.GONE
            if(me.isCaptain) {
                menu.findItem(R.id.edit).isVisible = true
                menu.findItem(R.id.addMember).isVisible = true
                clanMembersView.findViewById<MaterialButton>(R.id.sendInvite).visibility = View.VISIBLE
            } else {
                menu.findItem(R.id.action_delete).isVisible = true
                menu.findItem(R.id.share).isVisible = false
            }
            fab.show()
        } else {
            joinButton.visibility = View.GONE
            statusSend.visibility = View.VISIBLE
            menu.findItem(R.id.action_delete).isVisible = true
            menu.findItem(R.id.share).isVisible = false
        }
    }
    override fun isNotMember() {
        // For non-members the whole menu group is hidden, the members list loses its padding and
        // only the join button is offered.
        menu.findItem(R.id.clanMenu).isVisible = false
        clanMembersView.findViewById<RecyclerView>(R.id.recyclerView).setPadding(0,0,0,0)
        joinButton.visibility = View.VISIBLE
        statusSend.visibility = View.GONE
        fab.hide()
    }

    override fun setClanInfo(data: Clan) {
        showContent()
        name.text = data.name
        // Formats the member count as the current number of mates against maxPlayers.
        members.text = getString(R.string.members_n_of, data.clanMatesCount, data.maxPlayers)
        Glide.with(this)
                .load(data.logo)
                .error(R.drawable.ic_placeholder_white_border)
                .error(R.drawable.ic_placeholder_white_border)
                .into(image)
        // The game name comes from the cached GamesStore. If the cache is missing or the game is
        // not found, a !! throws, and the label becomes the existing game text plus the platform
        // name.
        try {
            val cache = App.mainComponent.localData().getCacheModel(GamesStore::class.java)
            val foundGame = cache!!.find(data.gameId)
            game.text = foundGame!!.name + " | " + Utils.getPlatformName(data.platformId)
        } catch (e: Exception) {
            game.text = "${game.text} | ${Utils.getPlatformName(data.platformId)}"
        }
        clanDescriptionView.findViewById<TextView>(R.id.description).text = data.description
        // A null or blank description is replaced by the no-data string, centred. Real text is
        // start-aligned.
        if(data.description.isNullOrBlank()) {
            clanDescriptionView.findViewById<TextView>(R.id.description).setText(R.string.no_data)
            clanDescriptionView.findViewById<TextView>(R.id.description).gravity = Gravity.CENTER
        } else {
            clanDescriptionView.findViewById<TextView>(R.id.description).gravity = Gravity.START
        }
    }

    override fun navigateToChat(chatRoom: String,clanId:Int,userPool: UserPool) {
        val newIntent = Intent(this, ChatActivity::class.java)
        newIntent.putExtra("chat_id", chatRoom)
        newIntent.putExtra("clan_id", clanId)
        newIntent.putExtra("name", presenter.clan.name)
        newIntent.putExtra("image", presenter.clan.logo)
        // UserPool is cast to Serializable to travel as an extra. REQUEST_CHAT lets
        // onActivityResult recognise the reply.
        newIntent.putExtra("users", userPool as Serializable)
        startActivityForResult(newIntent, REQUEST_CHAT)
    }


    override fun initMembersList(mates: List<Mate>, isCaptain:Boolean, creatorId: Int) {
        // A new adapter is built on each call. The presenter receives approve and cancel
        // callbacks, and this activity receives row clicks.
        val adapter = ClanMatesAdapter(mates,creatorId,isCaptain)
        adapter.callbackApprove = presenter
        adapter.callbackCancel = presenter
        adapter.callback = this
        clanMembersView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    // The cast assumes initMembersList has already set a ClanMatesAdapter. Otherwise the adapter
    // is null and the cast throws.
    override fun setUsersPoints(data: Map<Int, Int>) {
        (clanMembersView.findViewById<RecyclerView>(R.id.recyclerView).adapter as ClanMatesAdapter).setPoints(data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The three checks are independent, not else-if. After an edit, a returned Clan goes to
        // presenter.update, and a missing one triggers a full reload. Either way the change is
        // passed up to the caller.
        if(requestCode == 789 && resultCode == Const.RESULT_CHANGE) {
            if(data == null || data.getSerializableExtra(Clan::class.java.simpleName) == null) presenter.presenterRetry()
            else {
                presenter.update(data.getSerializableExtra(Clan::class.java.simpleName) as Clan)
            }
            setResult(Const.RESULT_CHANGE)
        }
        // RESULT_DELETE from any request closes this screen and reports a change to the caller.
        if(resultCode == Const.RESULT_DELETE) {
            setResult(Const.RESULT_CHANGE)
            finish()
        }
        // A chat reply carrying a lastMessage lets the presenter compare it against the unread
        // state.
        if(requestCode == REQUEST_CHAT && resultCode == Const.RESULT_CHANGE
                && data != null && data.getSerializableExtra("lastMessage") != null) {
            presenter.checkNewMessage(data.getSerializableExtra("lastMessage") as ChatMessageBase)
        }
    }

    // Tapping a member row opens that user's public profile by user_id.
    override fun onClickAdapter(pos: Int, data: Mate) = PublicProfileActivity.startFromUserId(this,data.user_id)


    // Request code for the chat screen, matched in onActivityResult.
    private val REQUEST_CHAT = 782

    // View pager
    lateinit var menu: Menu
    lateinit var viewPagerAdapter: ViewPagerAdapter

    // Titles are in page order: info, achievements, members, which match positions 0 to 2 in
    // instantiateItem. The page count is the titles array size.
    inner class ViewPagerAdapter(val context: Context) : PagerAdapter() {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val titles = intArrayOf(R.string.info_clan, R.string.achievements, R.string.members)

        override fun getPageTitle(position: Int): CharSequence? {
            return context.getString(titles[position])
        }

        /**
         * Each page's key object is its view itself, so the match is by identity.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Returns the prebuilt page views rather than inflating new ones. The else branch
            // yields an empty view, although getCount never exceeds 3.
            val layout = when (position) {
                0 -> clanDescriptionView
                1 -> clanLeaderboardView
                2 -> clanMembersView
                else -> View(context)
            }
            container.addView(layout, 0)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            // Only detaches the view; the activity field still holds it, so the same view can be
            // added again later.
            container.removeView(view as View)
        }

        override fun getCount(): Int = titles.size
    }
}
