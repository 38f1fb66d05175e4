/*
 * Shows the signed-in user's profile screen: it fills the nickname, name and avatar from locally
 * stored user data and the points and position chips from navigation arguments, and it wires
 * buttons that open other screens, log out or delete the account. getProfile is the single refresh
 * path. It runs once in onViewCreated and runs again after the edit-profile navigation result or a
 * matching activity result. Both the logout dialog and a successful account deletion call logout,
 * finish the host activity and start AppLauncherActivity. The observer field backs the profile
 * fetch that happens before editing and is released in onDestroyView; account deletion creates its
 * own RepositoryObserver.
 */
package gg.cyvavio.app.ui.home.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.amplitude.api.Amplitude
import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.RepositoryObserver
import gg.cyvavio.app.domain.repository.UserProfileRepository
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.ui.debug.HideSettingsActivity
import gg.cyvavio.app.ui.favourite.FavouriteActivity
import gg.cyvavio.app.ui.launcher.AppLauncherActivity
import gg.cyvavio.app.ui.login.signup.SingUpActivity
import gg.cyvavio.app.ui.profile.publicprofile.PublicProfileActivity
import gg.cyvavio.app.ui.settings.SettingsActivity
import gg.cyvavio.app.ui.social.SocialActivity
import gg.cyvavio.app.ui.tournament.myTournament.MyTournamentActivity
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.handlers.NavResultUtils
import gg.cyvavio.app.utils.navigateSafe
import gg.cyvavio.app.utils.setNavigationResultStatusChange
import gg.cyvavio.app.utils.ui.CircleImageView
import java.io.IOException

@Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
class ProfileFragment : Fragment(), ProfileDetailsView{
    /**
     * Read lazily from the fragment's arguments on first access, which happens inside getProfile
     * once the view exists.
     */
    private val args by navArgs<ProfileFragmentArgs>()
    /**
     * Counts avatar taps. Taps 1 to 10 open the public profile. The 11th tap resets the count to 0
     * and installs the long-press listener, so the next tap counts as 1 again.
     */
    private var inc: Int = 0
    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from any of the activities opened here logs another
        // screen view.
        Amplitude.getInstance().logEvent(
            "screen_view",
            Utils.paramToJson("screen_name", "Profile")
        )
    }
    private val observer = RepositoryObserver()
    /**
     * Passes the registration state under "login_step" and finishes the host activity, so Back
     * cannot return to this screen.
     */
    override fun navigateToLoginStep(registrationState: String) {
        val intent = Intent(requireContext(), SingUpActivity::class.java)
        intent.putExtra("login_step", registrationState)
        requireActivity().startActivity(intent)
        requireActivity().finish()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_profile_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.appV).text = "3.4.5 (915)"
        requireView().findViewById<Button>(R.id.logout).setOnClickListener {
            MaterialAlertDialogBuilder(requireContext(),R.style.DialogAlertStyle)
                .setPositiveButton(resources.getString(R.string.dialog_exit_positive)) { _, _ ->
                    logout()
                    // logout() has already cleared local data by this point, so the launcher
                    // starts with no stored user.
                    requireActivity().finish()
                    startActivity(Intent(requireContext(), AppLauncherActivity::class.java))
                }
                .setNegativeButton(resources.getString(R.string.dialog_exit_negative)) { _, _ ->
                    println("cancelled")
                }.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.dialog_backgroud))
                .setMessage(R.string.dialog_exit_message)
                .show()


        }
        requireView().findViewById<ImageView>(R.id.edit).setOnClickListener {

            startActivityForResult(Intent(context, FavouriteActivity::class.java), 2002)
        }
        requireView().findViewById<RelativeLayout>(R.id.socialLayout).setOnClickListener {
            startActivity(Intent(context, SocialActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.settingsLayout).setOnClickListener {

            startActivity(Intent(context, SettingsActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.tournamentLayout).setOnClickListener {

            startActivity(Intent(context, MyTournamentActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.exchangeTurQLayout).setOnClickListener {

            navigateSafe(R.id.actionProfileFragmentToMyWalletFragment)
        }
        requireView().findViewById<ImageView>(R.id.edit).setOnClickListener {
            // Fetches the current profile first, because the edit-profile destination takes it as
            // its argument. A failed fetch shows a snackbar instead of navigating.
            UserProfileRepository(observer.provide())
                .onSuccessCallback {
                    val direction =
                        ProfileFragmentDirections.actionEditProfileFragment(it)
                    NavResultUtils<UserProfile>(
                        this,
                        direction,
                        "UserProfile"
                    ).onResult {
                        // Fires when the edit destination returns a result under the "UserProfile"
                        // key. getProfile then redraws from local data and args only, not from the
                        // returned object.
                        setNavigationResultStatusChange()
                        getProfile()
                    }.popup()
                }.onFailCallback {
                    showError(it)
                }.request()

        }
        requireView().findViewById<CircleImageView>(R.id.avatar).setOnClickListener {

            // After more than 10 taps, a long press on the avatar opens the hidden settings
            inc++
            if (inc <= 10) {
                // Opens the user's own public profile, using the id held in local data.
                PublicProfileActivity.startFromUserId(
                    requireContext(),
                    App.mainComponent.localData().myUserId
                )
            } else {
                inc = 0
                // Once installed, the long-press listener stays for the life of this view, and
                // taps keep counting independently of it.
                requireView().findViewById<CircleImageView>(R.id.avatar)
                    .setOnLongClickListener {
                        startActivity(
                            Intent(
                                context,
                                HideSettingsActivity::class.java
                            )
                        )
                        true
                    }
            }
        }
        // Placed after the listeners and inside onViewCreated, so the requireView calls in
        // getProfile have a view to use.
        getProfile()
        requireView().findViewById<Button>(R.id.delete).setOnClickListener {

            MaterialAlertDialogBuilder(requireContext(),R.style.DialogAlertStyle)
                .setTitle(R.string.delete_account)
                .setPositiveButton(resources.getString(R.string.confirm)) { _, _ ->
                    deleteAccount()

                }
                .setNegativeButton(resources.getString(R.string.dialog_exit_negative)) { e, _ ->
                    println("cancelled")
                    e.dismiss()
                }.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.dialog_backgroud))
                .setMessage(getString(R.string.delete_accoutn_alert))
                .show()

        }
    }

    private fun deleteAccount() {
        // Captured before the asynchronous call, so the success path does not depend on
        // requireActivity after the fragment may have been detached.
        val activity = requireActivity()
        RepositoryObserver().call(
                App.mainComponent.retrofit().create(User::class.java).deleteAccount(),
                object : ResponseBehaviour<Empty> {
                    override fun onSuccess(data: Empty) {
                        logout()
                        activity.finish()
                        activity.startActivity(Intent(activity, AppLauncherActivity::class.java))
                    }

                    override fun onError(error: MainError) {
                        // showSnackbar calls requireActivity, which throws once the fragment is
                        // detached, so errors that arrive late are dropped.
                        if (!isAdded) return
                        showError(error)
                    }

                })

    }

    /**
     * Local data is cleared synchronously, before the caller finishes the activity.
     * deleteInstanceId is a blocking call, so it runs on a separate thread. An IOException from it
     * is only printed, and logout does not wait for that thread.
     */
    fun logout() {
        App.mainComponent.localData().clear()
        Utils.sendAnalytic("logout")
        Thread {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }.start()
    }

    override fun progress(show: Boolean) {

    }

    override fun showError(error: MainError) {
        showSnackbar(error.message)
    }

    override fun onUserProfile(model: UserProfile) {

    }

    override fun hideUnreadCounter() {

    }

    override fun showUnreadCounter(total: Int) {

    }

    /**
     * The anchor view is looked up in the host activity, not in this fragment's layout, so that
     * activity must contain createTournamentMainErrorLayout.
     */
    private fun showSnackbar(message: String) {
        val snackbar: Snackbar =
            Snackbar.make(requireActivity().findViewById(R.id.createTournamentMainErrorLayout),
                message, Snackbar.LENGTH_LONG)
        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(resources.getColor(R.color.snackBarBackground))
        snackbar.show()

    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 2002 refreshes only on Const.RESULT_CHANGE. Any other request refreshes on -1,
        // which is Activity.RESULT_OK.
        when (requestCode) {
            2002 -> {
                if (resultCode == Const.RESULT_CHANGE) {
                    setNavigationResultStatusChange()
                    getProfile()
                }
            }
            else -> {
                if (resultCode == -1) {
                    getProfile()
                }
            }
        }
    }
    /**
     * Nickname and name use nullable lookups, so a layout without those views is skipped. Glide
     * shows the placeholder both while loading and on error. Points and position come from fixed
     * args, so repeat calls change only the local-data fields.
     */
    fun getProfile() {
        requireView().findViewById<TextView?>(R.id.nickname)?.text =
            App.mainComponent.localData().nickname
        requireView().findViewById<TextView?>(R.id.name)?.text = App.mainComponent.localData().username
        Glide.with(requireView().findViewById<CircleImageView>(R.id.avatar))
            .load(App.mainComponent.localData().avatar).error(R.drawable.ic_default_placeholder)
            .placeholder(R.drawable.ic_default_placeholder).into(requireView().findViewById<CircleImageView>(R.id.avatar))
        setPoints(args.points)
        setPosition(args.position)
    }

    fun setPoints(value: Int) {
        requireView().findViewById<Chip>(R.id.myPoints).text = value.toString()
    }

    fun setPosition(value: Int?) {
        if (value == null) {
            // A null position shows "-" instead of a number.
            requireView().findViewById<Chip>(R.id.myCup).text = "-"
        } else {
            requireView().findViewById<Chip>(R.id.myCup).text = value.toString()
        }
    }

    override fun onDestroyView() {
        // Releases the shared observer before the view is torn down, so the profile fetch's
        // callbacks are tied to this view's lifetime.
        observer.unsubscribe()
        super.onDestroyView()
    }
}
