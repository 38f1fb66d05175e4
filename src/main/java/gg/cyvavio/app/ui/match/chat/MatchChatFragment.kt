/*
 * Hosts a match chat screen with a solo pane and, once initTeamChatPresenter runs, a team pane,
 * switching between them by changing the visibility of the two panes and the activated state of
 * two tab buttons. Each of the two init callbacks builds a ChatListView and a chat presenter. The
 * presenter's ChatView callback sends list updates, send results and errors back to that list
 * view. Received and successfully sent messages are also stored in the previous back stack entry's
 * saved state under the "SimpleMessage" and "SendingMessage" keys, so the screen underneath can
 * read them. Voice chat starts only once microphone permission is held, either at once or from the
 * permission result callback.
 */
package gg.cyvavio.app.ui.match.chat

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.analytics.ktx.ParametersBuilder
import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.ChatMultipleBinding
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseOverrideActivity
import gg.cyvavio.app.domain.base.BaseStateFragment
import gg.cyvavio.app.domain.base.ViewBindingHelper
import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.response.chat.IMessage
import gg.cyvavio.app.model.response.chat.SendingMessage
import gg.cyvavio.app.model.response.chat.SimpleMessage
import gg.cyvavio.app.ui.chat.ChatCompatPresenter
import gg.cyvavio.app.ui.chat.ChatListView
import gg.cyvavio.app.ui.chat.ChatRoomPresenter
import gg.cyvavio.app.ui.chat.ChatView
import gg.cyvavio.app.ui.chat.FabCallback
import gg.cyvavio.app.ui.chat.SenderChecker
import gg.cyvavio.app.ui.chat.UserPool
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.getFactoryArgs
import gg.cyvavio.app.utils.navigateWithState
import gg.cyvavio.app.utils.ui.PaginationScrollListener

class MatchChatFragment: BaseStateFragment(), MatchChatView, ViewBindingHelper<ChatMultipleBinding> {

    /**
     * Match, tournament and chat-mode values from the navigation arguments; every presenter,
     * analytics parameter and notification id below is taken from here.
     */
    private val args : MatchChatFragmentArgs by navArgs()
    /**
     * Copied from the arguments so it can be cleared after the first use, which keeps a later team
     * chat init from opening voice chat again.
     */
    private var openVoiceChat = false

    override lateinit var presenter: MatchChatsPresenter
    lateinit var soloChat: ChatListView
    lateinit var soloPresenter: ChatCompatPresenter
    lateinit var teamChat: ChatListView
    lateinit var teamPresenter: ChatRoomPresenter

    /**
     * Both flags start false and are written by each ChatListView's FabCallback. Because they are
     * observed with the view lifecycle owner, a flag written while no view exists is shown only
     * when a new view observes it.
     */
    private val fabStateSolo = MutableLiveData(false)
    private val fabStateTeam = MutableLiveData(false)

    /**
     * Request code that onRequestPermissionsResult matches to know the microphone request is the
     * one answering.
     */
    private val PERMISSION_REQ_ID = 22
    private val REQUESTED_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)

    override fun onPresenterCreate() {
        // The presenter comes from this fragment's viewModelStore, so the same instance is
        // returned across view recreation and configuration changes for as long as the fragment
        // lives.
        presenter = ViewModelProvider(viewModelStore, getFactoryArgs(this, args.tournamentId, args.tournamentName, args.matchId, args.multipleChat, args.tournamentType).invoke())
            .get(MatchChatsPresenter::class.java)
        openVoiceChat = args.openVoiceChat
        super.onPresenterCreate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = ChatMultipleBinding.inflate(inflater, container, false)
        return super.onCreateView(binding)
    }

    override fun onStart() {
        super.onStart()
        // Marks this match as the one on screen for the rest of the app while the fragment is
        // started; onStop resets it to 0.
        App.instance.openTournamentChatMatch = args.matchId
    }

    override fun onStop() {
        super.onStop()
        App.instance.openTournamentChatMatch = 0
        // The team-open marker is reset only in multiple-chat mode, the only mode that has a team
        // chat.
        if (args.multipleChat) {
            App.instance.teamOpen = 0
        }
    }

    override fun onViewCreated(view: View) {
        // Dismisses any notification posted under the match id, since the user is now viewing that
        // match's chat.
        NotificationManagerCompat.from(requireContext()).cancel(args.matchId)
        attachToolbar()
        binding.toolbarTitle.text = args.tournamentName

        binding.matchChatButton.isActivated = true
        binding.matchChatButton.setOnClickListener {
            onSoloSelect()
        }
        binding.teamChatButton.setOnClickListener { onTeamSelect() }
        binding.callAdmin.setOnClickListener { onCallAdmin() }

        // The solo pane starts visible and its tab starts activated, matching what onSoloSelect
        // sets.
        binding.chatSolo.visibility = View.VISIBLE

        binding.fabSolo.hide()
        binding.fabTeam.hide()

        fabStateSolo.observe(viewLifecycleOwner) { state ->
            if (state) binding.fabSolo.show()
            else binding.fabSolo.hide()
        }
        fabStateTeam.observe(viewLifecycleOwner) {
            if (it) binding.fabTeam.show()
            else binding.fabTeam.hide()
        }

    }

    /**
     * Rebinds the existing solo list view to the current binding's views. It requires
     * initMatchChatPresenter to have run first, because soloChat and soloPresenter are lateinit.
     */
    override fun attachMatchChatPresenter() {
        soloChat.attach(binding.recyclerViewSolo, binding.bottomContainerSolo)
        soloPresenter.attachPresenter()
    }

    override fun initMatchChatPresenter(userPool: UserPool, gameId: Int) {
        // The ChatView callbacks read soloChat, which is assigned further down. No callback may
        // reach soloChat before it is built; attachPresenter is called only at the end of this
        // method.
        soloPresenter = ChatCompatPresenter(object : ChatView {
            override fun updateList(data: List<ChatMessageBase>) {
                soloChat.addInitAll(data)
            }

            override fun closeChat() {
                findNavController().navigateUp()
                // Uses the application context because navigateUp has already started taking this
                // fragment off screen.
                Toast.makeText(App.applicationContext(), getString(R.string.сhat_unavailable), Toast.LENGTH_LONG).show()
            }

            override fun setMembersCount(size: Int) {

            }

            override fun getLastReadMessage(): Long {
                return soloChat.lastReadTime
            }

            override fun onSaveLastReadMessage(channel: String, lastReadMessage: Long) {
                presenter.onSaveLastReadMessage(channel, lastReadMessage)
            }

            override fun getContext(): Context {
                return requireContext()
            }

            override fun invalidate() {
                soloChat.invalidateChat()
            }

            // The cast requires every message delivered here to implement IMessage; any other
            // ChatMessageBase throws ClassCastException.
            override fun addMessage(message: ChatMessageBase) {
                soloChat.receiveMessage(message)
                val simpleMessage = SimpleMessage(message as IMessage)
                Log.e("navigateWithResult", "key   SimpleMessage")
                findNavController().previousBackStackEntry?.savedStateHandle?.set("SimpleMessage", simpleMessage)
            }

            override fun onSuccessSend(status: Boolean, message: SendingMessage) {
                soloChat.onSuccessSend(status, message)
                Utils.sendAnalyticWithParam("chat_message_sent", "type", "match")
                Log.e("navigateWithResult", "key   SendingMessage")
                findNavController().previousBackStackEntry?.savedStateHandle?.set("SendingMessage", message)
            }

            override fun onErrorSent(text: CharSequence, message: SendingMessage) {
                soloChat.onErrorSent(text, message)
            }

            override fun onError(text: String) {
                Toast.makeText(App.applicationContext(), text, Toast.LENGTH_SHORT).show()
            }

            override fun getLifecycle(): Lifecycle {
                return this@MatchChatFragment.lifecycle
            }
        })

        soloPresenter.setUserPool(userPool)
        soloPresenter.setUp(args.tournamentId, args.matchId)

        // These analytics parameters (game, tournament and match ids as strings) are given only to
        // the solo list view.
        val params = ParametersBuilder().apply {
            param("game", gameId.toString())
            param("tournament", args.tournamentId.toString())
            param("match", args.matchId.toString())
        }

        // ChatListView reports whether its fab should show; the value goes through fabStateSolo,
        // so the fab changes only via the observer set up in onViewCreated.
        soloChat = ChatListView(requireContext(), args.multipleChat, object : FabCallback {
            override fun showFab(show: Boolean) {
                fabStateSolo.value = show
            }
        })
        soloChat.attach(binding.recyclerViewSolo, binding.bottomContainerSolo)
        // User input from the list view, such as sending, reaches soloPresenter as its listener.
        soloChat.addListener(soloPresenter)
        binding.fabSolo.setOnClickListener(soloChat.attachFab())
        soloChat.setAnalyticsPar(params)
        // A message counts as the local user's own when its sender id equals myId. myId is read
        // once when this object is created, so a later change to the stored user id is not seen.
        soloChat.addSenderChecker(object : SenderChecker {
            val myId = App.mainComponent.localData().myUserId
            override fun checkIfIsRight(userId: Int): Boolean {
                return myId == userId
            }
        })

        // Attached last so the presenter can only push data after soloChat and its views are
        // ready.
        soloPresenter.attachPresenter()
    }

    override fun initTeamChatPresenter(userPool: UserPool, gameId: Int, chatRoom: String) {
        // Mirrors the solo setup but uses a room-based presenter. Its analytics event type is
        // "team_match", it has no analytics parameters, and it adds pagination.
        teamPresenter = ChatRoomPresenter(object : ChatView {
            override fun updateList(data: List<ChatMessageBase>) {
                teamChat.addInitAll(data)
            }

            override fun setMembersCount(size: Int) {

            }

            override fun getLastReadMessage(): Long {
                return teamChat.lastReadTime
            }

            override fun onSaveLastReadMessage(channel: String, lastReadMessage: Long) {
                presenter.onSaveLastReadMessage(channel, lastReadMessage)
            }

            override fun getContext(): Context {
                return requireContext()
            }

            override fun invalidate() {
                teamChat.invalidateChat()
            }

            override fun addMessage(message: ChatMessageBase) {
                teamChat.receiveMessage(message)
                val simpleMessage = SimpleMessage(message as IMessage)
                Log.e("navigateWithResult", "key   SimpleMessage")
                findNavController().previousBackStackEntry?.savedStateHandle?.set("SimpleMessage", simpleMessage)
            }

            override fun onSuccessSend(status: Boolean, message: SendingMessage) {
                teamChat.onSuccessSend(status, message)
                Utils.sendAnalyticWithParam("chat_message_sent", "type", "team_match")
                Log.e("navigateWithResult", "key   SendingMessage")
                findNavController().previousBackStackEntry?.savedStateHandle?.set("SendingMessage", message)
            }

            override fun onErrorSent(text: CharSequence, message: SendingMessage) {
                teamChat.onErrorSent(text, message)
            }

            override fun onError(text: String) {
                Toast.makeText(App.applicationContext(), text, Toast.LENGTH_SHORT).show()
            }

            // Ties the presenter's callbacks to the fragment's lifecycle rather than the view's,
            // which is why onDestroyView detaches the list views explicitly.
            override fun getLifecycle(): Lifecycle {
                return this@MatchChatFragment.lifecycle
            }
        })
        teamPresenter.setUserPool(userPool)
        teamPresenter.setRoom(chatRoom)


        teamChat = ChatListView(requireContext(), args.multipleChat, object : FabCallback {
            override fun showFab(show: Boolean) {
                fabStateTeam.value = show
            }
        })
        teamChat.attach(binding.recyclerViewTeam, binding.bottomContainerTeam)
        teamChat.addListener(teamPresenter)
        binding.fabTeam.setOnClickListener(teamChat.attachFab())
        teamChat.addSenderChecker(object : SenderChecker {
            val myId = App.mainComponent.localData().myUserId
            override fun checkIfIsRight(userId: Int): Boolean {
                return myId == userId
            }
        })
        // Pagination asks teamPresenter for more items and consults its isLastPage and isLoading
        // states to gate those requests. The cast requires the team recycler view to use a
        // LinearLayoutManager.
        teamChat.recyclerView.addOnScrollListener(object : PaginationScrollListener(teamChat.recyclerView.layoutManager as LinearLayoutManager) {
            override fun loadMoreItems() {
                teamPresenter.loadMoreItems()
            }

            override fun isLastPage(): Boolean {
                return teamPresenter.isLastPage()
            }

            override fun isLoading(): Boolean {
                return teamPresenter.isLoading()
            }

        })
        // The team tab button stays hidden until a team chat exists.
        binding.multipleChatButton.visibility = View.VISIBLE
        teamPresenter.attachPresenter()
        // When the screen was opened to join voice chat, it switches to the team pane and asks for
        // voice chat once, clearing the flag first.
        if (openVoiceChat) {
            openVoiceChat = false
            onTeamSelect()
            voiceChatOnClick()
        }
    }

    /**
     * Rebinds the existing team list view to new views. It requires initTeamChatPresenter to have
     * run before.
     */
    override fun attachTeamChatPresenter() {
        teamChat.attach(binding.recyclerViewTeam, binding.bottomContainerTeam)
        teamPresenter.attachPresenter()
    }


    override fun onDestroyView() {
        // The isInitialized checks are needed because the team chat, and even the solo chat, may
        // never have been created before the view is destroyed.
        if (this::soloChat.isInitialized) soloChat.detach()
        if (this::teamChat.isInitialized) teamChat.detach()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button pops the back stack directly instead of passing to the
        // superclass.
        if (item.itemId == android.R.id.home) {
            findNavController().popBackStack()
            return true
        }
        return when (item.itemId) {
            R.id.call_admin -> {
                onCallAdmin()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun onCallAdmin() {
        // In multiple-chat mode the solo pane is brought forward first, so the admin call happens
        // in the match chat the user can see.
        if (args.multipleChat) {
            onSoloSelect()
        }
        // Opens the call-admin bottom sheet. Its change callback goes to onCallYes, which makes
        // the solo presenter place the call.
        navigateWithState(MatchChatFragmentDirections.openCallAdminBottomSheetDialog())
            .onChange { onCallYes() }
            .popup()
    }

    /**
     * The room id is read from teamPresenter rather than from chatRoom, so the team chat must
     * already be initialized. The activity must be a BaseOverrideActivity or the cast throws.
     */
    override fun navigateToVoiceChat(chatRoom: String, name: String, matchId: Int, tournamentId: Int, userPool: UserPool) {
        (requireActivity() as BaseOverrideActivity).startVoiceChat(teamPresenter.roomID , name, matchId, tournamentId, userPool)
    }

    /**
     * Shows the solo pane and removes the team pane from layout, swaps the tab activation, focuses
     * the solo input field, and puts the call-admin button back in place of the voice button.
     */
    fun onSoloSelect() {
        binding.chatSolo.visibility = View.VISIBLE
        binding.chatTeam.visibility = View.GONE
        binding.matchChatButton.isActivated = true
        binding.teamChatButton.isActivated = false
        binding.bottomContainerSolo.findViewById<EditText>(R.id.message).requestFocus()
        binding.callAdmin.visibility = View.VISIBLE
        binding.voiceChat.visibility = View.GONE
    }

    /**
     * The solo pane is made INVISIBLE rather than GONE, so it keeps its layout space while the
     * team pane shows. Focus moves to the team input field.
     */
    fun onTeamSelect() {
        binding.chatSolo.visibility = View.INVISIBLE
        binding.chatTeam.visibility = View.VISIBLE
        binding.matchChatButton.isActivated = false
        binding.teamChatButton.isActivated = true
        binding.bottomContainerTeam.findViewById<EditText>(R.id.message).requestFocus()
        if (voiceChatEnable()) {
            binding.callAdmin.visibility = View.GONE
            binding.voiceChat.visibility = View.VISIBLE
            binding.voiceChat.setOnClickListener {
                voiceChatOnClick()
            }
        }
    }

    private fun voiceChatEnable(): Boolean {
        return true
    }

    private fun voiceChatOnClick() {
        if (checkSelfPermission()) presenter.startVoiceChat()
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted. Otherwise it starts the system
     * request and returns false, and voice chat then starts from onRequestPermissionsResult.
     */
    private fun checkSelfPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(REQUESTED_PERMISSIONS, PERMISSION_REQ_ID)
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            PERMISSION_REQ_ID -> {
                // Only the first result is checked because the request asks for RECORD_AUDIO
                // alone. An empty result array, such as from a cancelled request, is treated like
                // a denial and shows the microphone toast.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.startVoiceChat()
                } else {

                    Toast.makeText(App.applicationContext(), getString(R.string.access_your_microphone), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Requires soloPresenter to be initialized; this runs only from the call-admin dialog
     * callback.
     */
    fun onCallYes() {
        soloPresenter.callAdmin()
    }
}
