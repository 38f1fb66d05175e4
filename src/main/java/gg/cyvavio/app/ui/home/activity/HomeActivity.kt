/*
 * Hosts a bottom-navigation home screen whose pages come from MainPageAdapter, but onCreate only
 * runs the base setup and starts RootActivity. Terms acceptance runs from loadTerms through
 * responseBehaviour, which compares a version stored under the country code with the server's and
 * launches AcceptRulesActivity through requestTerms; that launcher then saves the accepted version
 * or closes the task. Firebase topic names live in the cached UserTopics model:
 * resubscribeFavorites adds game and platform topics, subscribe pushes them, and
 * unsubscribeFromOutdatedTopics drops expired short-lived ones. checkUpdate must run before
 * onStateUpdate or popupSnackbarForCompleteUpdate, because it assigns appUpdateManager and sets
 * force.
 */
package gg.cyvavio.app.ui.home.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.google.android.gms.tasks.Task
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Rules
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseOverrideActivity
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.model.UserTopics
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.Terms
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.model.response.profile.GameProfiles
import gg.cyvavio.app.ui.clan.details.ClanDetailsActivity
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.home.community.CommunityFragment
import gg.cyvavio.app.ui.home.feed.FeedFragment
import gg.cyvavio.app.ui.home.leaderboard.GlobalLeaderboardFragment
import gg.cyvavio.app.ui.home.profile.ProfileFragment
import gg.cyvavio.app.ui.home.tournament.TournamentListFragment
import gg.cyvavio.app.ui.inbox.InboxActivity
import gg.cyvavio.app.ui.main.RootActivity
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity
import gg.cyvavio.app.ui.tournament.acceptRules.AcceptRulesActivity
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.ui.NonSwipeableViewPager
import kotlin.jvm.internal.Ref

@Deprecated("see RootActivity")
class HomeActivity : BaseOverrideActivity(), InstallStateUpdatedListener, HomeView {

    /**
     * Lateinit, so any read before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: MainPageAdapter
    /**
     * Assigned only in checkUpdate; onStateUpdate and the snackbar's Install action both read it,
     * so they rely on checkUpdate having run first.
     */
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Set by checkUpdate when the available version is at least 30 above 915; while true, a
     * cancelled install in onStateUpdate closes the app's activities in this task.
     */
    private var force = false
    /**
     * Last available version code reported by the update check; it is compared with the stored
     * skip_update value.
     */
    var vailableVersionCode = 0
    /**
     * Request codes passed to startUpdateFlowForResult, one for the immediate flow and one for the
     * flexible flow.
     */
    private val UPDATE_INSTALL_REQUEST_CODE_IMMEDIATE = 1777
    private val UPDATE_INSTALL_REQUEST_CODE_FLEXIBLE = 1778

    /**
     * Receives this activity as its view; loading and counting unread inbox messages are delegated
     * to it.
     */
    private var presenter: HomePresenter = HomePresenter(this)

    /**
     * Creates the profile tab's badge, or reuses the existing one, placing it at the bottom-end
     * corner and tinting it with the conflict colour.
     */
    @SuppressLint("RestrictedApi")
    override fun showUnreadCounter(total: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).getOrCreateBadge(R.id.profile)
            .setBadgeGravity(BadgeDrawable.BOTTOM_END)
        findViewById<BottomNavigationView>(R.id.bottom_navigation).getOrCreateBadge(R.id.profile)
            .backgroundColor = resources.getColor(R.color.bgStatusConflict)
    }

    /**
     * Removes the profile badge entirely, so a later showUnreadCounter call has to create it
     * again.
     */
    override fun hideUnreadCounter() {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).removeBadge(R.id.profile)
    }

    /**
     * After the base setup it only starts RootActivity; it does not call finish, so this activity
     * stays on the back stack beneath it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startActivity(Intent(this, RootActivity::class.java))
    }

    /**
     * Decides whether the user must accept the terms again: the version stored under the country
     * code, or under "general" when the country is null, defaults to 0. Example: stored 3 and
     * server 4 launches AcceptRulesActivity with the Terms object; stored 4 does nothing.
     */
    val responseBehaviour: ResponseBehaviour<APICrutch<Terms>> =
        object : ResponseBehaviour<APICrutch<Terms>> {
            override fun onSuccess(data: APICrutch<Terms>) {
                if (getSharedPreferences("terms", MODE_PRIVATE).getInt(
                        data.data.country?.code ?: "general",
                        0
                    ) != data.data.version
                ) {
                    val i = Intent(this@HomeActivity, AcceptRulesActivity::class.java)

                    i.putExtra("terms", data.data)
                    requestTerms.launch(i)
                }
            }

            // Failures are only printed; the user is not prompted and the stored version stays as
            // it was.
            override fun onError(error: MainError) {
                error.print()
            }

        }

    /**
     * Requests the terms for the locally stored country id and hands the response to
     * responseBehaviour.
     */
    private fun loadTerms() {
        val observer = RepositoryObserver()

        observer.call(
            observer.from(Rules::class.java).getTerms(App.mainComponent.localData().country.id),
            responseBehaviour
        )
    }

    /**
     * setCancelable(false) ignores back presses and outside taps, so only the done button closes
     * the dialog.
     */
    private fun showNewFeature() {
        var builder = MaterialAlertDialogBuilder(this)

        val view = LayoutInflater.from(this)
            .inflate(R.layout.new_feature_voicechat, null, false)

        builder.setView(view)
        builder.setCancelable(false)

        val dialog = builder.show()
        view.findViewById<MaterialButton>(R.id.done).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Drops every short-lived topic whose stored expiry time has passed. Example: an entry worth
     * 1000 is removed when the time is 2000, and one worth 3000 stays.
     */
    private fun unsubscribeFromOutdatedTopics() {
        val userTopics = App.mainComponent.localData().getSafeCacheModel(UserTopics::class.java)

        // filter builds a separate map, so removing keys from topicsShortLived inside forEach does
        // not change the map being iterated.
        userTopics.topicsShortLived.filter { it.value < System.currentTimeMillis() }
            .forEach {
                userTopics.topicsShortLived.remove(it.key)
                FirebaseMessaging.getInstance().unsubscribeFromTopic(it.key)
            }
        // Saved after the loop so the cache no longer lists the topics that were unsubscribed.
        App.mainComponent.localData().setCacheModel(userTopics)

    }


    /**
     * Returns the presenter's count unchanged.
     */
    override fun getUnreadMessage(): Int {
        return presenter.getUnreadMessages()
    }

    /**
     * Inbox
     */
    private val inboxMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Every local broadcast that reaches this receiver reloads the unread inbox count;
        // onDestroy unregisters it.
        override fun onReceive(context: Context, intent: Intent) {
            presenter.loadInboxUnread()
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so broadcasts stop reaching the activity once it is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(inboxMessageReceiver)
        super.onDestroy()
    }

    /**
     * Fetches the user's game profiles and sends their game ids to Amplitude as the game_profiles
     * user property.
     */
    private fun checkIfGameProfileAnalyticSent() {
        LogApp.e("Migration", "game_profiles send")

        val observer = RepositoryObserver()
        observer.call(
            observer.from(User::class.java)
                .getGameProfiles(App.mainComponent.localData().myUserId),
            object : ResponseBehaviour<GameProfiles> {
                override fun onSuccess(data: GameProfiles) {
                    // A null data list or a null game makes a !! throw; the catch swallows it, and
                    // then no property is sent.
                    try {
                        val identify = Identify()
                            .append("game_profiles", data.data?.map { it.game!!.id }!!.toIntArray())

                        Amplitude.getInstance().identify(identify)
                    } catch (ignore: Exception) {

                    }
                }

                // Errors are ignored, and no property is sent.
                override fun onError(error: MainError) {
                }
            })
    }

    /**
     * Example: a favourite game with id 7 on platforms 1 and 2 adds game_7, platform_1 and
     * platform_2 to the cached topics before subscribing.
     */
    private fun resubscribeFavorites() {
        LogApp.e("Migration", "resubscribeFavorites")

        val userTopics = App.mainComponent.localData().getSafeCacheModel(UserTopics::class.java)

        val observer = RepositoryObserver()
        observer.call(
            observer.from(User::class.java).getFavGame(App.mainComponent.localData().myUserId),
            object : ResponseBehaviour<List<Game>> {
                override fun onSuccess(data: List<Game>) {
                    data.forEach { game ->
                        userTopics.topics.add("game_${game.id}")
                        game.platforms.forEach { userTopics.topics.add("platform_$it") }
                    }

                    // Saved before subscribe, because subscribe reads UserTopics back from the
                    // cache instead of using this instance.
                    App.mainComponent.localData().setCacheModel(userTopics)

                    subscribe()
                }

                override fun onError(error: MainError) {
                }
            })
    }

    /**
     * Subscribes only to the names in topics, not to topicsShortLived; the returned tasks are not
     * observed, so failures go unnoticed here.
     */
    internal fun subscribe() {
        val userTopics = App.mainComponent.localData().getSafeCacheModel(UserTopics::class.java)

        val instance = FirebaseMessaging.getInstance()

        userTopics.topics.forEach {
            instance.subscribeToTopic(it)
        }
    }

    /**
     * Chooses one target in priority order: tournament_id, then team_id, then clan_id, then the
     * INBOX_MESSAGE redirect type. Bundle.getInt returns 0 for a missing key, so 0 means absent.
     * Example: team_id 12 with clan_id 5 opens only TeamDetailActivity.
     */
    private fun redirect(extras: Bundle) {
        if (extras.getInt("tournament_id") != 0) {
            // tournament notifications are not redirected here
        } else if (extras.getInt("team_id") != 0) {
            val i = Intent(this, TeamDetailActivity::class.java)
            i.putExtra("team_id", extras.getInt("team_id"))
            i.putExtra("redirect_type", extras.getString("redirect_type"))
            startActivity(i)
        } else if (extras.getInt("clan_id") != 0) {
            val i = Intent(this, ClanDetailsActivity::class.java)
            i.putExtra("clan_id", extras.getInt("clan_id"))
            i.putExtra("redirect_type", extras.getString("redirect_type"))
            startActivity(i)
        } else if (extras.getString("redirect_type") == "INBOX_MESSAGE") {
            // Jumps to the profile page, index 3, without animation and selects the matching tab
            // before opening the inbox.
            findViewById<NonSwipeableViewPager>(R.id.frame).setCurrentItem(3, false)
            findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.profile
            startActivity(Intent(this, InboxActivity::class.java))
        }

    }

    /**
     * Registered in a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires. Cancelling closes the whole task, so declining the terms leaves the
     * app; any other result stores the returned country key and version for responseBehaviour's
     * next comparison.
     */
    val requestTerms: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_CANCELED) {
                finishAndRemoveTask()
            } else {
                // A missing version extra stores 0, which does not match a nonzero server version,
                // so the terms would be requested again.
                getSharedPreferences("terms", MODE_PRIVATE).edit()
                    .putInt(result.data!!.getStringExtra("country"), result.data!!.getIntExtra("version", 0))
                    .apply()
            }
        }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Registers this activity as the install-state listener before asking the Play update service
     * for update info, so state changes from a flow started below reach onStateUpdate.
     */
    private fun checkUpdate() {
        val localData = App.mainComponent.localData()

        appUpdateManager = AppUpdateManagerFactory.create(App.instance)
        appUpdateManager.registerListener(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener(OnSuccessListener<AppUpdateInfo> { result ->
            LogApp.e(
                "AppUpdate",
                "addOnSuccessListener onSuccess availableVersionCode " + result?.availableVersionCode()
            )
            LogApp.e(
                "AppUpdate",
                "addOnSuccessListener onSuccess updateAvailability " + result?.updateAvailability()
            )

            // A null result means no update information, so nothing more is done.
            if (result == null) return@OnSuccessListener

            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // A SendIntentException while starting either flow is swallowed, and no update
                // prompt appears.
                try {
                    LogApp.e("AppUpdate", "addOnSuccessListener UpdateAvailability.UPDATE_AVAILABLE ")
                    vailableVersionCode = result.availableVersionCode()

                    // Versions at or below the stored skip_update value are ignored.
                    if (vailableVersionCode > localData.getInt("skip_update")) {
                        // The gates are measured from 915. Example: 930 gives 15 and the flexible
                        // flow; 940 gives 25 and the immediate flow without force; 950 gives 35,
                        // the immediate flow and force set.
                        if (result.availableVersionCode() - 915 >= 20) {
                            if (result.availableVersionCode() - 915 >= 30) {
                                force = true
                            }

                            appUpdateManager.startUpdateFlowForResult(
                                result, AppUpdateType.IMMEDIATE,
                                this, UPDATE_INSTALL_REQUEST_CODE_IMMEDIATE
                            )
                        } else {
                            appUpdateManager.startUpdateFlowForResult(
                                result, AppUpdateType.FLEXIBLE,
                                this, UPDATE_INSTALL_REQUEST_CODE_FLEXIBLE
                            )
                        }

                    }
                } catch (ex: IntentSender.SendIntentException) {
                }
            }
        })
    }

    /**
     * DOWNLOADED, reached when a flexible download finishes, offers the install. INSTALLED
     * detaches the listener. CANCELED while force is set shows a toast, detaches the listener, and
     * finishAffinity closes this activity and the ones below it in the task.
     */
    override fun onStateUpdate(state: InstallState) {
        LogApp.e("AppUpdate", "onStateUpdate$state")
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate()
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            appUpdateManager.unregisterListener(this)
        } else if (state.installStatus() == InstallStatus.CANCELED && force) {
            Toast.makeText(
                App.applicationContext(),
                "Update the application to continue using",
                Toast.LENGTH_LONG
            ).show()
            appUpdateManager.unregisterListener(this)
            finishAffinity()
        }
    }

    private fun popupSnackbarForCompleteUpdate() {
        LogApp.e("AppUpdate", "popupSnackbarForCompleteUpdate")
        // An indefinite snackbar stays until acted on; its Install action calls completeUpdate to
        // install the downloaded update.
        val snackbar = Snackbar.make(
            findViewById<CoordinatorLayout>(R.id.coordinator),
            "New app is ready!",
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction("Install"
        ) { view -> appUpdateManager.completeUpdate() }
        snackbar.setActionTextColor(resources.getColor(R.color.colorAccent))
        snackbar.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 2002 && resultCode == 2005) {
           adapter.notifyDataSetChanged()
        }
    }

    /**
     * FragmentPagerAdapter keeps fragments it has already created, so getItem runs only when a
     * page has none. The indexes match onMenuItemSelected: 0 tournaments, 1 feed, 2 community, 3
     * profile, 4 leaderboard.
     */
    class MainPageAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        /**
         * Holds the CommunityFragment that getItem built last; it stays null until position 2 is
         * first created.
         */
        var cf: CommunityFragment? = null
        override fun getItem(position: Int): Fragment {

            return when (position) {
                0 -> TournamentListFragment()
                1 -> FeedFragment()
                3 -> ProfileFragment()
                4 -> GlobalLeaderboardFragment()
                2 -> {
                    cf = CommunityFragment()


                    cf!!
                }
                else -> ProfileFragment()
            }
        }

        /**
         * Five pages, so positions 0 to 4 are used; the else branch in getItem returns a profile
         * page.
         */
        override fun getCount(): Int {
            return 5
        }
    }

    companion object {
        /**
         * Logs whether a Remote Config task succeeded, together with its Boolean result.
         */
        private fun remoteConfigFetched(task: Task<Boolean>) {
            if (task.isSuccessful()) {
                Log.d("Firebase.remoteConfig", "Config params updated: " + task.result)
            } else {
                Log.d("Firebase.remoteConfig", "Fetch failed")
            }
        }

        /**
         * Maps each bottom-navigation item to its pager index without animation and returns false
         * for every item; unknown ids change nothing.
         */
        private val onMenuItemSelected =
            { activity: HomeActivity, item: MenuItem ->
                when (item.itemId) {
                    R.id.tournament -> {
                        activity.findViewById<NonSwipeableViewPager>(R.id.frame)
                            .setCurrentItem(0, false)
                    }
                    R.id.leaderboard -> {
                        activity.findViewById<NonSwipeableViewPager>(R.id.frame)
                            .setCurrentItem(4, false)
                    }
                    R.id.feed -> {
                        activity.findViewById<NonSwipeableViewPager>(R.id.frame)
                            .setCurrentItem(1, false)
                    }
                    R.id.community -> {
                        activity.findViewById<NonSwipeableViewPager>(R.id.frame)
                            .setCurrentItem(2, false)
                    }
                    R.id.profile -> {
                        activity.findViewById<NonSwipeableViewPager>(R.id.frame)
                            .setCurrentItem(3, false)
                    }
                }
             false
            }

        /**
         * Logs the locale value held in the reference together with whether the task succeeded.
         */
        private fun logFirebaseLocale(
            locale: Ref.ObjectRef<String>,
            it: Task<Void>
        ) = LogApp.e("FirebaseMessaging", "locale_" + locale.element + "\t" + it.isSuccessful)

        /**
         * Lets companion code run the outdated-topic cleanup on a given activity, because that
         * method is private to the instance.
         */
        private fun unsubscribeOutdatedTopicsLater(activity: HomeActivity) {
            activity.unsubscribeFromOutdatedTopics()
        }
    }
}
