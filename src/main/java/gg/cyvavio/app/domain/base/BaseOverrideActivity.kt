/*
 * An abstract base activity that shows a voice chat bar at the top of the window while a voice
 * chat runs, and opens a bottom-sheet dialog to control it. Its broadcast receiver listens on the
 * local "VOICE_CHAT_SERVICE" action between onStart and onStop. On start and update events it
 * binds or refreshes the open dialog and shows or hides the bar. The dialog binds to
 * VoiceChatService and pushes the service data into its members adapter and into the shared
 * companion teamName. It then calls back into the activity so the bar's label follows.
 * startVoiceChat stores the room details in an Intent in the dialog's arguments, and the dialog's
 * join button later starts the foreground service from that Intent.
 */
package gg.cyvavio.app.domain.base

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.service.voice.VoiceChatService
import gg.cyvavio.app.domain.service.voice.VoiceMembersAdapter
import gg.cyvavio.app.ui.chat.UserPool
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.handlers.DumpCalc
import java.io.Serializable

abstract class BaseOverrideActivity : AppCompatActivity() {

    private var viewDecor: View? = null
    /**
     * Throws IllegalStateException if read before createDecor has set viewDecor; it is read only
     * after createDecor has run.
     */
    private val topDecor get() = checkNotNull(viewDecor)

    /**
     * Captured in onCreate so that setActive(false) can restore the color that setActive(true)
     * replaced.
     */
    private var statusBarOriginalColor: Int = 0

    /**
     * Read only in createDecor, which inflates the bar once, so setFixStatusBar has an effect only
     * if it is called before the bar is first shown.
     */
    private var fixStatusBar = false

    /**
     * The event name comes from the "event" extra, and other values are ignored. A start event
     * shows the bar unconditionally, while an update event makes the bar follow
     * App.instance.voiceChatIsAlive.
     */
    private val voiceServiceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.getStringExtra("event") == "VOICE_CHAT_STARTED") {
                bindService()
                setActive(true)
            } else if (intent.getStringExtra("event") == "VOICE_CHAT_UPDATE") {
                updateData()
                setActive(App.instance.voiceChatIsAlive)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarOriginalColor = window.statusBarColor
    }

    /**
     * Both helpers look up the dialog by its class simple name, which is the tag every show call
     * here uses. They do nothing when no dialog is attached.
     */
    private fun bindService() {
        (supportFragmentManager
                .findFragmentByTag(VoiceChatDialog::class.simpleName) as? VoiceChatDialog)?.apply {
            bind()
        }
    }

    private fun updateData() {
        (supportFragmentManager
                .findFragmentByTag(VoiceChatDialog::class.simpleName) as? VoiceChatDialog)?.apply {
            updateData()
        }
    }

    /**
     * Bottom sheet with the member list and the mute, deafen and join/disconnect buttons. It works
     * against the bound service when one is connected, and otherwise only changes its own button
     * states.
     */
    class VoiceChatDialog : BottomSheetDialogFragment() {

        private var mService: VoiceChatService? = null
        private var bound: Boolean = false
        /**
         * bound tracks a live connection, while bindRequested records that bindService was called,
         * so onStop unbinds only after a bind.
         */
        private var bindRequested: Boolean = false
        var adapter: VoiceMembersAdapter = VoiceMembersAdapter()

        private val mConnection = object : ServiceConnection {

            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                val binder = service as VoiceChatService.VoiceChatBinder
                mService = binder.service
                bound = true
                // updateData runs before the Intent is built, so BaseOverrideActivity.teamName
                // already holds the service's team name when it is copied in.
                updateData()

                val serviceIntent = Intent(requireContext(), VoiceChatService::class.java).apply {
                    putExtra("roomID", mService!!.data.roomID)
                    putExtra("users", mService!!.users)
                    putExtra("teamName", BaseOverrideActivity.teamName)
                    putExtra("matchId", mService!!.data.matchId)
                    putExtra("tournamentId", mService!!.data.tournamentId)
                }
                val arg = Bundle().apply {
                    putParcelable("serviceIntent", serviceIntent)
                }
                // Rebuilding the arguments from live service data lets a dialog opened from the
                // bar without arguments later use the join path, which reads "serviceIntent".
                arguments = arg
            }

            override fun onServiceDisconnected(arg0: ComponentName) {
                mService = null
                bound = false
                Log.e("AGORAAA", "onServiceConnected " + bound)
            }
        }

        override fun onStart() {
            super.onStart()
            // Bind to the voice chat service only while a chat is running
            if (App.instance.voiceChatIsAlive) {
                bind()
            }
        }

        override fun onStop() {
            super.onStop()
            // unbindService throws IllegalArgumentException for a connection that was never bound,
            // which this check avoids.
            if (bindRequested) {
                bindRequested = false
                bound = false
                requireActivity().unbindService(mConnection)
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return BottomSheetDialog(requireContext(), theme)
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return inflater.inflate(R.layout.voice_chat_menu, container, false);
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            view.findViewById<RecyclerView>(R.id.recyclerViewVoice).adapter = adapter
            // A button's activated state is the flag sent to the service. With no service
            // connected, only the state changes, and it is read later as audioEnable or
            // soundEnable on join.
            view.findViewById<MaterialButton>(R.id.muteChat).setOnClickListener {
                it.isActivated = !it.isActivated
                mService?.mute(it.isActivated)
            }
            view.findViewById<MaterialButton>(R.id.deafen).setOnClickListener {
                it.isActivated = !it.isActivated
                mService?.deafen(it.isActivated)
            }
            // Both buttons start activated, so a join sends audioEnable and soundEnable as true
            // unless the user toggles them first.
            view.findViewById<MaterialButton>(R.id.muteChat).isActivated = true
            view.findViewById<MaterialButton>(R.id.deafen).isActivated = true
            // The same button acts as join when no chat is alive (activated, join label) and as
            // disconnect otherwise.
            view.findViewById<MaterialButton>(R.id.disconnect).isActivated =
                !App.instance.voiceChatIsAlive
            view.findViewById<MaterialButton>(R.id.disconnect).setText(if (!App.instance.voiceChatIsAlive) R.string.join_to_chat else R.string.disconnect)
            view.findViewById<MaterialButton>(R.id.disconnect).setOnClickListener {
                if (App.instance.voiceChatIsAlive) {
                    mService?.disconnect()
                    adapter.clear()
                    Utils.sendAnalyticWithParam(
                        "voice_chat_left",
                        "tournament",
                        mService?.data?.tournamentId.toString()
                    )
                } else {
                    // Requires a "serviceIntent" argument, set either by startVoiceChat or by
                    // onServiceConnected. Without it, the !! throws.
                    val intent = requireArguments().getParcelable<Intent>("serviceIntent")!!
                    intent.putExtra(
                        "audioEnable",
                        view.findViewById<MaterialButton>(R.id.muteChat).isActivated
                    )
                    intent.putExtra(
                        "soundEnable",
                        view.findViewById<MaterialButton>(R.id.deafen).isActivated
                    )
                    // The tournament id is read back from the Intent with a default of 0 when the
                    // extra is absent.
                    ContextCompat.startForegroundService(requireContext(), intent)
                    Utils.sendAnalyticWithParam(
                        "voice_chat_joined",
                        "tournament",
                        intent.getIntExtra("tournamentId", 0).toString()
                    )
                }
            }
            updateData()
        }

        override fun onResume() {
            super.onResume()
            updateData()
        }

        /**
         * Does nothing until a service is connected and the view exists. It writes the companion
         * teamName before calling setTeamName, so the bar and the dialog label show the same
         * value.
         */
        fun updateData() {
            mService?.apply {
                view?.apply {
                    adapter.update(mService!!.data)
                    BaseOverrideActivity.teamName = mService?.data?.teamName.orEmpty()
                    (requireActivity() as BaseOverrideActivity).setTeamName()
                    findViewById<TextView>(R.id.teamName)?.text = mService?.data?.teamName
                    // Follows the service's microEnable value, falling back to false when data is
                    // null.
                    findViewById<MaterialButton>(R.id.muteChat).isActivated =
                        mService?.data?.microEnable ?: false
                    findViewById<MaterialButton>(R.id.disconnect).isActivated = !App.instance.voiceChatIsAlive
                    findViewById<MaterialButton>(R.id.disconnect).setText(if (!App.instance.voiceChatIsAlive) R.string.join_to_chat else R.string.disconnect)
                }
            }
        }

        /**
         * BIND_AUTO_CREATE creates the service if it is not running. The updateData call here has
         * an effect only if mService was already set by an earlier connection.
         */
        fun bind() {
            requireActivity().bindService(
                Intent(requireContext(), VoiceChatService::class.java),
                mConnection, Context.BIND_AUTO_CREATE
            )
            bindRequested = true
            updateData()
        }

        override fun getTheme(): Int {
            return R.style.CustomBottomSheetDialog
        }
    }

    override fun onStart() {
        super.onStart()
        // Broadcasts sent while stopped are missed, so the bar is resynced from
        // App.instance.voiceChatIsAlive before the receiver is registered again.
        setActive(App.instance.voiceChatIsAlive)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            voiceServiceReceiver, IntentFilter("VOICE_CHAT_SERVICE")
        )
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(voiceServiceReceiver)
    }

    /**
     * Does nothing before the bar exists, because viewDecor is still null.
     */
    private fun setTeamName() {
        viewDecor?.apply {
            findViewById<TextView>(R.id.teamName).text =
                getString(R.string.voice_team_chat_team_name, teamName)
        }
    }

    /**
     * Does not start the service itself: it only shows the dialog with the prepared Intent, and
     * the service starts when the user presses join.
     */
    fun startVoiceChat(
        roomID: String,
        teamName: String,
        matchId: Int,
        tournamentId: Int,
        users: UserPool
    ) {
        val serviceIntent = Intent(this, VoiceChatService::class.java)
        serviceIntent.putExtra("roomID", roomID)
        serviceIntent.putExtra("users", users)
        serviceIntent.putExtra("teamName", teamName)
        serviceIntent.putExtra("matchId", matchId)
        serviceIntent.putExtra("tournamentId", tournamentId)
        val arg = Bundle().apply {
            putParcelable("serviceIntent", serviceIntent)
        }
        VoiceChatDialog().apply {
            arguments = arg
        }.show(supportFragmentManager, VoiceChatDialog::class.simpleName)
    }

    /**
     * true creates the bar on first use, recolors the status bar and attaches the click handler.
     * false only restores the saved color. Either way the bar's visibility follows the flag.
     */
    private fun setActive(active: Boolean) {
        if (active) {
            createDecor()
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // finally change the color
            window.statusBarColor = ContextCompat.getColor(this, R.color.chatBackgroundOpponent)
            topDecor.setOnClickListener {
                // A dialog shown from the bar has no arguments; its "serviceIntent" is filled in
                // by onServiceConnected.
                VoiceChatDialog().show(
                    supportFragmentManager,
                    VoiceChatDialog::class.simpleName
                )
            }
        } else {
            window.statusBarColor = statusBarOriginalColor
        }
        viewDecor?.apply {
            visibility = if (active) View.VISIBLE else View.GONE
        }
    }

    /**
     * Runs its body only once, while viewDecor is null. It assumes the decor view's first child is
     * a ViewGroup.
     */
    private fun createDecor() {
        if (viewDecor == null) {
            val content = window.decorView as ViewGroup
            val root = content.getChildAt(0) as ViewGroup
            // The voice chat bar is inserted as the first child of the root layout
            viewDecor = if (fixStatusBar) {
                val view = layoutInflater.inflate(R.layout.top_test_decor_fix, root, false).apply {
                    // Pushes the bar down by the top system inset, for example a 63 px inset gives
                    // a 63 px top margin. It falls back to 24 dp converted to pixels when insets
                    // is null. The cast requires the bar's layout params to be
                    // LinearLayout.LayoutParams.
                    setOnApplyWindowInsetsListener { v, insets ->
                        val statusBarHeight =
                            insets?.systemWindowInsetTop ?: DumpCalc.convertDpToPixelInt(24f)
                        val params = v.layoutParams as LinearLayout.LayoutParams
                        params.setMargins(0, statusBarHeight, 0, 0)
                        v.layoutParams = params
                        insets
                    }
                }
                view
            } else {
                layoutInflater.inflate(R.layout.top_test_decor, root, false)
            }
            // Index 0 places the bar above the activity's existing content.
            root.addView(viewDecor, 0)
            topDecor.findViewById<TextView>(R.id.teamName).text =
                getString(R.string.voice_team_chat_team_name, teamName)
        }
    }

    protected fun setFixStatusBar(fix: Boolean) {
        fixStatusBar = fix
    }

    companion object {
        /**
         * One value shared by every activity and dialog. It is written by the dialog's updateData
         * and read by the bar label and by onServiceConnected.
         */
        var teamName = ""
    }
}
