/*
 * Hosts the app's navigation graph and a three-tab bottom bar, and on creation runs startup work:
 * a remote config fetch, a push-token upload, version-gated migrations, a terms check and an
 * in-app update check. onCreate finds the NavHostFragment before calling startInit, because the
 * launch-intent redirects handled there navigate through it. Redirect extras from the launch
 * intent and from onNewIntent go through the same two handlers. The tab highlight follows
 * navigation through a destination listener that is attached only between onResume and onPause.
 * One AppUpdateManager is shared by checkUpdate, onStateUpdate, the install snackbar and
 * onDestroy.
 */
package gg.cyvavio.app.ui.main

import android.content.Intent
import android.content.IntentSender.SendIntentException
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.amplitude.api.Amplitude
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
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.Ads
import gg.cyvavio.app.domain.api.Rules
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseOverrideActivity
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.model.response.APICrutch
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.Terms
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.ui.debug.LogApp
import gg.cyvavio.app.ui.dialog.MainTutorialDialog
import gg.cyvavio.app.ui.inbox.InboxActivity
import gg.cyvavio.app.ui.tournament.acceptRules.AcceptRulesActivity
import gg.cyvavio.app.ui.tournament.details.TournamentDetailsDirections
import gg.cyvavio.app.utils.extrasRedirectArgs
import gg.cyvavio.app.utils.getDestination
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.navigateSingleTop
import gg.cyvavio.app.utils.redirectType
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements InstallStateUpdatedListener so that checkUpdate can register the activity itself for
 * the download and install states of an update.
 */
class RootActivity : BaseOverrideActivity(), InstallStateUpdatedListener {
  /**
   * Assigned only in checkUpdate, which is why onDestroy checks isInitialized before
   * unregistering.
   */
  lateinit var appUpdateManager: AppUpdateManager
  /**
   * Set to the available version code when an update check finds an update; stays 0 otherwise.
   */
  var vailableVersionCode: Int = 0
  /**
   * Set when the available update is 30 or more codes ahead of 915; onStateUpdate then closes the
   * app if that update is cancelled.
   */
  private var force = false
  lateinit var navHostFragment: NavHostFragment
  /**
   * Request codes passed to startUpdateFlowForResult, one for each update type.
   */
  private val UPDATE_INSTALL_REQUEST_CODE_IMMEDIATE = 1777
  private val UPDATE_INSTALL_REQUEST_CODE_FLEXIBLE = 1778

  /**
   * Last tab passed to setCheckedFragment; starts at HOME.
   */
  private var checked: tabs = tabs.HOME
  /**
   * Handles the result of AcceptRulesActivity: result code 0 (RESULT_CANCELED) closes the task,
   * and any other code stores the returned version under the returned country key in the "terms"
   * preferences, which responseBehaviour compares against on the next launch.
   */
  val requestTerms = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    if (it.resultCode == 0) {
      finishAndRemoveTask()
    } else {
      getSharedPreferences("terms", MODE_PRIVATE).edit()
        .putInt(it.data!!.getStringExtra("country"), it.data!!.getIntExtra("version", 0)).apply()
    }
  }
  /**
   * Compares the server's terms version with the stored accepted version for the country code, or
   * "general" when there is no country, and treats a missing entry as 0. For example, stored 3 and
   * server 4 opens AcceptRulesActivity, while stored 4 does nothing.
   */
  val responseBehaviour = object : ResponseBehaviour<APICrutch<Terms>> {
    override fun onSuccess(data: APICrutch<Terms>) {
      if (getSharedPreferences("terms", MODE_PRIVATE).getInt(
          data.data.country?.code ?: "general",
          0
        ) != data.data.version
      ) {
        val intent = Intent(this@RootActivity, AcceptRulesActivity::class.java)
        intent.putExtra("terms", data.data)
        requestTerms.launch(intent)
      }
    }

    override fun onError(error: MainError) {
      error.print()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.root_activity)
    // Assigned before startInit runs, because the redirect handlers called from it navigate
    // through this host.
    navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    // Highlights the home tab before any destination callback has arrived.
    setCheckedFragment(tabs.HOME)

    // Remote config is fetched at most every 7200 seconds; until a fetch activates, the XML
    // defaults apply, and the fetch result is only logged.
    val configSettings = remoteConfigSettings { minimumFetchIntervalInSeconds = 7200 }
    Firebase.remoteConfig.setConfigSettingsAsync(configSettings)
    Firebase.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    Firebase.remoteConfig.fetchAndActivate().addOnCompleteListener(this) { task ->
      if (task.isSuccessful) {
        Log.d("Firebase.remoteConfig", "Config params updated: ${task.result}")
      } else {
        Log.d("Firebase.remoteConfig", "Fetch failed")
      }
    }


    // Hide the bottom navigation bar while the keyboard is shown
    window.decorView.setOnApplyWindowInsetsListener { v, insets ->
      val tmp = WindowInsetsCompat.toWindowInsetsCompat(insets, v)

      val view: View = findViewById(R.id.navbar)
      view.visibility = if (tmp.isVisible(WindowInsetsCompat.Type.ime())) View.GONE else View.VISIBLE
      // Passes the insets on to the view's own handling, so setting this listener doesn't replace
      // the default inset behaviour.
      v.onApplyWindowInsets(insets)
    }

    startInit()

    // Each launch sends the push token with the device id, platform, locale language and a fixed
    // version string; both callbacks are empty, so a failed upload is not retried.
    FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this) { instanceIdResult: InstanceIdResult ->
      val token = instanceIdResult.token
      val lang = Locale.getDefault().language

      App.mainComponent.retrofit().create(User::class.java).updateToken(
        mapOf(
          "amplitude_device_id" to Amplitude.getInstance().deviceId,
          "token" to token,
          "platform" to "android",
          "locale" to lang,
          "version" to "3.4.5"
        )
      )
        .enqueue(object : Callback<Empty?> {
          override fun onResponse(call: Call<Empty?>, response: Response<Empty?>) {}
          override fun onFailure(call: Call<Empty?>, t: Throwable) {}
        })
    }

  }

  /**
   * A "redirect" flag takes priority over a "bundle" extra, so at most one of the two handlers
   * runs.
   */
  private fun startInit() {
    var fromPush = if (getIntent() == null) false else getIntent().getBooleanExtra(
      "redirect",
      false
    )
    if (getIntent() != null) {
      if (fromPush) {
        handleRedirect(intent)
      } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("bundle")) {
        val bundle = getIntent().getExtras()?.getBundle("bundle")!!
        handleBundleRedirect(bundle)
      }
    }
    // Reads the stored previous version before it is overwritten with 915 below, so every check
    // here compares against the old value; a first launch reads 0 and passes all of them.
    val version = App.mainComponent.localData().getInt("v_prev", 0)

    // The tutorial is skipped when the activity was opened from a push redirect.
    if (version < 815 && !fromPush) showTutorial()
    if (version < 826) App.instance.loadCountry()
    App.mainComponent.localData().setInt("v_prev", 915)
    checkUpdate()

    // Shown at most once, and only when the stored country id equals Const.UKRAINE; the flag is
    // saved before the dialog opens.
    if(!App.mainComponent.localData().voiceChatPopupShown && App.mainComponent.localData().country.id == Const.UKRAINE) {
      App.mainComponent.localData().voiceChatPopupShown = true
      showNewFeature()
    }

    // Leaves the three locale topics only when the previous version is below 853.
    if (version < 853) {
      FirebaseMessaging.getInstance().unsubscribeFromTopic("locale_es")
      FirebaseMessaging.getInstance().unsubscribeFromTopic("locale_en")
      FirebaseMessaging.getInstance().unsubscribeFromTopic("locale_it")
    }
    App.instance.unsubscribeFromOutdatedTopics()


    loadTerms()
  }

  private fun showTutorial() {
    MainTutorialDialog().show(
      supportFragmentManager,
      MainTutorialDialog::class.simpleName
    )
  }

  /**
   * Requests the terms for the stored country id; responseBehaviour decides whether the user must
   * accept them again.
   */
  private fun loadTerms() {
    RepositoryObserver().apply {
      val api = from(Rules::class.java)
      val value = api.getTerms(App.mainComponent.localData().country.id)
      call(value, responseBehaviour)
    }
  }

  /**
   * Not cancelable, so only the done button closes the dialog.
   */
  private fun showNewFeature() {
    val dialogBuilder = MaterialAlertDialogBuilder(this)
    val dialogView: View = LayoutInflater.from(this).inflate(
      R.layout.new_feature_voicechat, null, false)
    dialogBuilder.setView(dialogView)
    dialogBuilder.setCancelable(false)
    val dialog = dialogBuilder.show()
    dialogView.findViewById<MaterialButton>(R.id.done).setOnClickListener { dialog.dismiss() }
  }

  /**
   * Hides all three indicator views, then shows the one for the tab; NONE leaves all of them
   * hidden. HOME uses the second view, NEWS the first and CHATS the third, in the same order as
   * onClickFirst, onClickSecond and onClickThird.
   */
  private fun setCheckedFragment(tab: tabs) {
    this.checked = tab

    findViewById<View>(R.id.selectedViewSecond).visibility = View.INVISIBLE
    findViewById<View>(R.id.selectedViewFirst).visibility = View.INVISIBLE
    findViewById<View>(R.id.selectedViewThird).visibility = View.INVISIBLE

    when (tab) {
      tabs.NONE -> {}
      tabs.HOME -> findViewById<View>(R.id.selectedViewSecond).visibility = View.VISIBLE
      tabs.NEWS-> findViewById<View>(R.id.selectedViewFirst).visibility = View.VISIBLE
      tabs.CHATS -> findViewById<View>(R.id.selectedViewThird).visibility = View.VISIBLE
    }

  }

  /**
   * The listener is attached only while the activity is resumed and removed again in onPause.
   */
  override fun onResume() {
    super.onResume()
    navHostFragment.navController.addOnDestinationChangedListener(listener)
  }

  override fun onPause() {
    navHostFragment.navController.removeOnDestinationChangedListener(listener)
    super.onPause()
  }

  override fun onDestroy() {
    if (::appUpdateManager.isInitialized) appUpdateManager.unregisterListener(this)
    super.onDestroy()
  }

  /**
   * Only the home and feed destinations have tabs; every other destination clears the highlight.
   */
  private val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
    when (destination.id) {
      R.id.homeFragment -> setCheckedFragment(tabs.HOME)
      R.id.feedFragment -> setCheckedFragment(tabs.NEWS)
      else -> setCheckedFragment(tabs.NONE)
    }
  }

  /**
   * Pops back to home first, keeping home itself, so the feed always sits directly above home.
   */
  fun onClickFirst(view: View) {
    navHostFragment.navController.popBackStack(R.id.homeFragment, false)
    navHostFragment.navController.navigate(R.id.openFeedFragment)
    setCheckedFragment(tabs.NEWS)
  }

  /**
   * Removes every destination above home.
   */
  fun onClickSecond(view: View) {
    navHostFragment.navController.popBackStack(R.id.homeFragment, false)
    setCheckedFragment(tabs.HOME)
  }

  /**
   * Doesn't pop, so chats is pushed on top of whatever is showing.
   */
  fun onClickThird(view: View) {
    navHostFragment.navController.navigate(R.id.openChatsFragment)
    setCheckedFragment(tabs.CHATS)
  }

  /**
   * After normal back handling, an empty fragment back stack in the host also finishes every
   * activity below this one in the task.
   */
  override fun onBackPressed() {
    super.onBackPressed()
    if (navHostFragment.childFragmentManager.backStackEntryCount == 0) finishAffinity()
  }

  /**
   * Registers the listener before querying update info, so the states of a flexible download reach
   * onStateUpdate.
   */
  private fun checkUpdate() {
    val localData = App.mainComponent.localData()

    appUpdateManager = AppUpdateManagerFactory.create(App.instance)
    appUpdateManager.registerListener(this)

    var appUpdateInfo = appUpdateManager.appUpdateInfo

    appUpdateInfo.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
      override fun onSuccess(appUpdateInfo: AppUpdateInfo?) {
        LogApp.e("AppUpdate", "addOnSuccessListener onSuccess availableVersionCode " + appUpdateInfo?.availableVersionCode())
        LogApp.e("AppUpdate", "addOnSuccessListener onSuccess updateAvailability " + appUpdateInfo?.updateAvailability())
        // A null result ends the check after logging.
        if (appUpdateInfo == null) return
        try {
          if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            LogApp.e("AppUpdate", "addOnSuccessListener UpdateAvailability.UPDATE_AVAILABLE ")
            vailableVersionCode = appUpdateInfo.availableVersionCode()
            // An update is offered only when UPDATE_AVAILABLE and its code exceeds the stored
            // "skip_update". For example, 925 gives 10 (flexible), 940 gives 25 (immediate, not
            // forced) and 950 gives 35 (immediate and forced).
            if (vailableVersionCode > localData.getInt("skip_update")) {
              // Far behind: immediate update, and forced when 30+ versions behind
              if (appUpdateInfo.availableVersionCode() - 915 >= 20) {
                if (appUpdateInfo.availableVersionCode() - 915 >= 30) {
                  force = true
                }
                appUpdateManager.startUpdateFlowForResult(
                  appUpdateInfo,
                  AppUpdateType.IMMEDIATE,
                  this@RootActivity,
                  UPDATE_INSTALL_REQUEST_CODE_IMMEDIATE
                )
              } else {
                appUpdateManager.startUpdateFlowForResult(
                  appUpdateInfo,
                  AppUpdateType.FLEXIBLE,
                  this@RootActivity,
                  UPDATE_INSTALL_REQUEST_CODE_FLEXIBLE
                )
              }
            }
          }
        } catch (e: SendIntentException) {
        }
      }
    })
  }

  /**
   * DOWNLOADED shows the install snackbar and INSTALLED stops listening. CANCELED closes the app
   * only when force is set, so cancelling an update that isn't forced is ignored.
   */
  override fun onStateUpdate(state: InstallState) {
    LogApp.e("AppUpdate", "onStateUpdate" + state)
    if (state.installStatus() == InstallStatus.DOWNLOADED) {
      popupSnackbarForCompleteUpdate()
    } else if (state.installStatus() == InstallStatus.INSTALLED) {
      appUpdateManager.unregisterListener(this)
    } else if (state.installStatus() == InstallStatus.CANCELED && force) {
      Toast.makeText(
        App.applicationContext(),
        "Update the application to continue using", Toast.LENGTH_LONG
      ).show()
      appUpdateManager.unregisterListener(this)
      finishAffinity()
    }
  }

  /**
   * The snackbar stays until dismissed or until its action calls completeUpdate, which installs
   * the downloaded update.
   */
  private fun popupSnackbarForCompleteUpdate() {
    LogApp.e("AppUpdate", "popupSnackbarForCompleteUpdate")
    val snackbar = Snackbar.make(findViewById<View>(android.R.id.content), "New app is ready!", Snackbar.LENGTH_INDEFINITE)
    snackbar.setAction("Install") { appUpdateManager.completeUpdate() }
    snackbar.setActionTextColor(resources.getColor(R.color.colorAccent))
    snackbar.show()
  }

  /**
   * NONE stands for destinations that have no tab.
   */
  enum class tabs { NONE, HOME, NEWS, CHATS }

  /**
   * Uses the same precedence as startInit: a "redirect" flag first, then a "bundle" extra.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    if (intent.getBooleanExtra("redirect", false)) {
      handleRedirect(intent)
    } else if (intent.getExtras() != null && intent.getExtras().containsKey("bundle")) {
      val bundle = intent.getExtras()?.getBundle("bundle")!!
      handleBundleRedirect(bundle)
    }
  }

  /**
   * Both known types open tournament details with "tournament_id" (0 if absent) and
   * MatchType.UNKNOWN; any other type is ignored.
   */
  private fun handleBundleRedirect(bundle: Bundle) {
    when (bundle.redirectType()) {
      "PROMO" -> {
        navHostFragment.navController.navigate(
          R.id.actionOpenTournamentDetails,
          TournamentDetailsDirections.actionOpenTournamentDetails(
            bundle.getInt("tournament_id"),
            MatchType.UNKNOWN
          ).arguments
        )
      }
      "TOURNAMENT_MESSAGE" -> {
        navHostFragment.navController.navigate(
          R.id.actionOpenTournamentDetails,
          TournamentDetailsDirections.actionOpenTournamentDetails(
            bundle.getInt("tournament_id"),
            MatchType.UNKNOWN
          ).arguments
        )
      }
    }
  }

  /**
   * Maps the redirect type to a destination with arguments taken from the intent extras.
   * MATCH_MESSAGE goes through navigateSingleTop on the host instead of the controller,
   * INBOX_MESSAGE starts a separate activity, and unknown types do nothing.
   */
  private fun handleRedirect(intent: Intent) {
    when (intent.redirectType()) {
      "redirect_activity" -> navHostFragment.navController.navigate(
        intent.getDestination(),
        intent.extrasRedirectArgs()
      )
      "redirect_match_page" -> navHostFragment.navController.navigate(
        R.id.actionOpenMatchFragment,
        intent.extrasRedirectArgs()
      )
      "redirect_tournament_page" -> navHostFragment.navController.navigate(
        R.id.actionOpenTournamentDetails,
        intent.extrasRedirectArgs()
      )
      "TEAM_MESSAGE" -> navHostFragment.navController.navigate(
        R.id.openGeneralChatFragment,
        intent.extrasRedirectArgs()
      )
      "GENERAL_CHAT" -> navHostFragment.navController.navigate(
        R.id.openGeneralChatFragment,
        intent.extrasRedirectArgs()
      )
      "MATCH_MESSAGE" ->  navHostFragment.navigateSingleTop(
        R.id.matchChatFragment,
        intent.extrasRedirectArgs()
      )
      "TOURNAMENT_MESSAGE" -> navHostFragment.navController.navigate(
        R.id.openGeneralChatFragment,
        intent.extrasRedirectArgs()
      )
      "INBOX_MESSAGE" -> startActivity(Intent(this, InboxActivity::class.java))
    }
  }

  override fun onStop() {
    super.onStop()
    // The viewed ids are sent whenever the activity stops. The sent ids are removed only when a
    // successful response arrives, so after a failure the ids are sent again at the next stop.
    val sent = App.instance.adsViewed.toList()
    val body = mutableMapOf<String, Any>("ids" to sent)
    App.mainComponent.retrofit().create(Ads::class.java).sendActionViewed(body)
      .enqueue(object : Callback<Empty> {
        override fun onResponse(call: Call<Empty>, response: Response<Empty>) {
          if (response.isSuccessful) App.instance.adsViewed.removeAll(sent)
        }
        override fun onFailure(call: Call<Empty>, t: Throwable) {}
      })
  }


}
