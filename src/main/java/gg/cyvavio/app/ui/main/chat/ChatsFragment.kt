/*
 * Shows the chats screen: a RecyclerView fed by ChatAdapter and a toolbar title that cycles
 * trailing dots while the presenter reports it is waiting for an update. The presenter drives the
 * fragment through ChatsView callbacks: setChatList replaces the rows, and the navigation
 * callbacks open a TFT match chat, a match chat, a general chat or the inbox. Each chat navigation
 * listens for a "SendingMessage" result and passes it, or null when none comes back, to
 * presenter.onChange together with the channel. A Handler reruns the repeater Runnable to animate
 * the title, and onDestroyView removes any pending runs.
 */
package gg.cyvavio.app.ui.main.chat

import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.DiffUtil
import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.ChatsListFragmentBinding
import gg.cyvavio.app.domain.base.BaseStateFragment
import gg.cyvavio.app.domain.base.ViewBindingHelper
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.chat.SendingMessage
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.model.viewmodel.ChatBaseModel
import gg.cyvavio.app.model.viewmodel.ChatModel
import gg.cyvavio.app.ui.chat.ChatFragmentDirections
import gg.cyvavio.app.ui.inbox.InboxActivity
import gg.cyvavio.app.utils.getFactory
import gg.cyvavio.app.utils.handlers.NavResultUtils
import gg.cyvavio.app.utils.toDp
import gg.cyvavio.app.utils.ui.OnClickEvent
import gg.cyvavio.app.utils.ui.RecyclerViewMargin

class ChatsFragment : BaseStateFragment(), ChatsView,
    ViewBindingHelper<ChatsListFragmentBinding> {

    override val presenter: ChatsPresenter by createViewModelLazy(
        ChatsPresenter::class,
        { viewModelStore },
        getFactory(this)
    )

    /**
     * When waiting, the dot animation starts after 400 ms. When not, pending runs are dropped and
     * one run is posted, which sees isRepeating false and puts back the plain title.
     */
    override fun isWaitingForUpdate(isWait: Boolean) {
        binding.waiting.visibility = if (isWait) View.VISIBLE else View.GONE

        // The repeater reads this flag on each run to decide whether to schedule itself again.
        isRepeating = isWait

        if (isRepeating) handler.postDelayed(repeater, 400)
        else {
            handler.removeCallbacks(repeater)
            handler.post(repeater)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val binding = ChatsListFragmentBinding.inflate(inflater, container, false)
        return super.onCreateView(binding)
    }

    override fun onViewCreated(view: View) {
        // The adapter is a field created with the fragment, so it outlives the view; it is
        // detached in onDestroyView.
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(RecyclerViewMargin(11.toDp(), 1))
    }


    /**
     * The click position is ignored; only the tapped ChatModel goes to the presenter.
     */
    val adapter =
        ChatAdapter(object : OnClickEvent<ChatModel> {
            override fun onClickAdapter(pos: Int, data: ChatModel) {
                presenter.onClick(data)
            }
        })

    /**
     * Pending repeater runs are removed so they do not touch the binding after the view is gone.
     */
    override fun onDestroyView() {
        binding.recyclerView.adapter = null
        handler.removeCallbacks(repeater)
        super.onDestroyView()
    }

    override fun setChatList(chats: List<ChatBaseModel>) {
        adapter.setDate(chats)
        // A full refresh is needed because setDate does not notify the adapter.
        adapter.notifyDataSetChanged()
    }


    override fun onNavigateToTFTMatchChat(
        channel: String,
        tournamentId: Int,
        matchId: Int,
        title: String
    ) {

        // The tournament type is fixed to TFT here, while onNavigateToMatchChat passes through the
        // type it receives.
        val action = ChatsFragmentDirections.toTftMatchChatFragment(
            tournamentId,
            matchId,
            title,
            TournamentType.TFT,
        )

        // A message sent in the opened chat comes back under the "SendingMessage" key and goes to
        // the presenter for this channel; with no result, null is passed instead.
        NavResultUtils<SendingMessage>(
            this,
            action,
            "SendingMessage"
        ).onResult { presenter.onChange(channel, it) }
            .onNotResult { presenter.onChange(channel, null) }
            .singleTop()

    }

    override fun onNavigateToMatchChat(
        channel: String,
        tournamentId: Int,
        matchId: Int,
        multipleChat: Boolean,
        tournamentName: String,
        tournamentType: TournamentType
    ) {

        val action = ChatsFragmentDirections.toMatchChatFragment(
            tournamentId,
            matchId,
            multipleChat,
            tournamentName,
            tournamentType
        )

        NavResultUtils<SendingMessage>(
            this,
            action,
            "SendingMessage"
        ).onResult { presenter.onChange(channel, it) }
            .onNotResult { presenter.onChange(channel, null) }
            .singleTop()

    }

    override fun onNavigateToGeneralChat(channel: String, type: ChatType,chatId:Int,chatName:String,image: String?) {
        val action =
            ChatFragmentDirections.openGeneralChatFragment(null, channel=channel,chatType = type,chatId =chatId,chatName =chatName,avatar = image )

        NavResultUtils<SendingMessage>(
            this,
            action,
            "SendingMessage"
        )   .onResult { presenter.onChange(channel, it) }
            .onNotResult { presenter.onChange(channel, null) }
            .singleTop()
    }

    override fun onNavigateToInbox() {
        startActivity(Intent(requireContext(), InboxActivity::class.java))
    }

    /**
     * Handler() with no Looper argument uses the looper of the thread that creates the fragment.
     */
    val handler = Handler()

    private var isRepeating = false

    /**
     * Each run shows the title with dots characters, then advances: 0→1→2→3→0, so the title cycles
     * through zero to three trailing dots every 330 ms.
     */
    var repeater = object : Runnable {
        private var dots = 0
        override fun run() {
            // Runs can arrive after the view is destroyed, when using the binding may throw; the
            // exception is swallowed.
            try {
                binding.toolbar.title = getString(R.string.chats) + ".".repeat(dots)
                dots++
                if (dots > 3) dots = 0
                if (isRepeating) handler.postDelayed(this, 330)
                else {
                    // Resets the counter so the next animation starts with no dots.
                    dots = 0
                    binding.toolbar.title = getString(R.string.chats)
                }
            } catch (e: Exception) {
                // the view may already be gone
            }
        }
    }

    /**
     * Compares two chat lists for DiffUtil: items match by equals, and contents by the model's own
     * areContentsTheSame.
     */
    class ChatDiffUtilCallback(
        private val oldList: List<ChatBaseModel>,
        private val newList: List<ChatBaseModel>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition] == newList[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].areContentsTheSame(newList[newItemPosition])

    }

}
