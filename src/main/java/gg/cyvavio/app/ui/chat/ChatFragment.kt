/*
 * Shows one chat conversation and its message composer, acting as the view that ChatPresenter
 * drives through the ChatViewExt methods. Those calls (updateList, addMessage, onSuccessSend,
 * onErrorSent and the others) are forwarded to a ChatListView that owns the RecyclerView and input
 * bar, while ChatListView reports user actions back to the presenter it gets as a listener in
 * initChat. Sending an image runs in three steps: navigateToImagePicker opens a camera-or-gallery
 * chooser, the result callback turns the answer into a Uri and opens the crop screen, and
 * onActivityResult re-encodes the crop under a byte limit before handing it to the chat listener.
 * Between onStart and onStop the chat id is registered with App as the open chat, and received or
 * sent messages are copied to the previous back-stack entry.
 */
package gg.cyvavio.app.ui.chat

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.LabeledIntent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.util.Pair
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.bumptech.glide.Glide
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import gg.cyvavio.app.R
import gg.cyvavio.app.databinding.ChatLayoutBinding
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseStateFragment
import gg.cyvavio.app.domain.base.ViewBindingCreator
import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.response.chat.ChatType
import gg.cyvavio.app.model.response.chat.SendingMessage
import gg.cyvavio.app.model.response.chat.SimpleMessage
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.ui.clan.details.ClanDetailsActivity
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.navigateSafe
import gg.cyvavio.app.utils.viewModelsLazyArgsLazy
import gg.cyvavio.app.utils.ui.PaginationScrollListener
import gg.cyvavio.app.utils.ui.ImageChooser

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.jvm.functions.Function3
import androidx.recyclerview.widget.LinearLayoutManager

class ChatFragment :
    BaseStateFragment(),
    ChatViewExt,
    ViewBindingCreator<ChatLayoutBinding> {

    /**
     * Provides chatId, chatType, chatName and avatar, and the values the presenter is built from.
     */
    private val args: ChatFragmentArgs by navArgs()

    /**
     * The presenter is created lazily from the fragment and four nav arguments, so it cannot be
     * touched before the arguments are available.
     */
    override val presenter: ChatPresenter by viewModelsLazyArgsLazy(
        { this }, { args.channel }, { args.users }, { args.chatType }, { args.chatId }
    )
    /**
     * Bridges the ChatListView callback and the FAB: the callback only writes this value, and the
     * observer in onViewCreated shows or hides the button.
     */
    internal val fabState = MutableLiveData(false)

    /**
     * Lazy because requireContext() throws until the fragment is attached; the first access
     * happens in onViewCreated.
     */
    val chat : ChatListView by lazy{
        ChatListView(requireContext(),false,object : FabCallback{
            override fun showFab(show: Boolean) {
                fabState.value = show
            }
        })
    }

    override fun onViewCreated(view: View) {
        attachToolbar()
        // Image sending is enabled by default; setMediaAttachment can hide it again.
        binding.bottomContainerInclude.findViewById<Button>(R.id.sendImage).isVisible = true
        chat.attach(binding.recyclerView, binding.bottomContainerInclude)
        binding.name.text = args.chatName
        binding.fab.hide()
        setChatLogo(args.avatar ?: "")
        // Removes any posted notification whose id equals this chat's id.
        NotificationManagerCompat.from(requireContext()).cancel(args.chatId)
        // Tapping the toolbar opens the owning clan, team or tournament; for a withdraw chat the
        // first tap only turns further clicks off.
        binding.chatToolbar.setOnClickListener {
            if (args.chatType == ChatType.CLAN_CHAT) navigateToClan()
            else if (args.chatType == ChatType.TEAM_CHAT) navigateToTeam()
            else if (args.chatType == ChatType.TOURNAMENT_CHAT) navigateToTournament()
            else if (args.chatType == ChatType.WITHDRAW_CHAT) binding.chatToolbar.isClickable = false
        }
        fabState.observe(viewLifecycleOwner) {
            if (it) binding.fab.show()
            else binding.fab.hide()
        }
        // A non-null value means a send cooldown is running: the timer text shows it and both send
        // buttons and the message field are turned off. Null hides the timer and restores the
        // field with the cursor at the start.
        presenter.suspendSendingTimer.observe(viewLifecycleOwner){
            binding.bottomContainerInclude.findViewById<TextView>(R.id.timer).isVisible = it != null
            binding.bottomContainerInclude.findViewById<TextView>(R.id.timer).text = getString(R.string.you_can_send_new_message_in_15_sec, it ?: "0")
            binding.bottomContainerInclude.findViewById<Button>(R.id.sendImage).isEnabled = it == null
            binding.bottomContainerInclude.findViewById<Button>(R.id.send).isEnabled = it == null
            binding.bottomContainerInclude.findViewById<EditText>(R.id.message).isVisible = it == null
            binding.bottomContainerInclude.findViewById<EditText>(R.id.message).isEnabled = it == null

            if (it == null){
                binding.bottomContainerInclude.findViewById<EditText>(R.id.message).isFocusable = true
                binding.bottomContainerInclude.findViewById<EditText>(R.id.message).setSelection(0)
            }


        }

    }

    override fun setShowMembers(show: Boolean) {
        binding.members.isVisible = show
    }

    /**
     * Opens the tournament screen with the chat id and MatchType.UNKNOWN.
     */
    private fun navigateToTournament(){
        navigateSafe(ChatFragmentDirections.actionOpenTournamentDetails(args.chatId, MatchType.UNKNOWN))
    }

    /**
     * The name and logo views are paired with the transition names "name" and "logo" so the
     * details screen can animate them as shared elements.
     */
    private fun navigateToClan() {
        val intent = Intent(requireActivity(), ClanDetailsActivity::class.java)
        intent.putExtra("clan_id", args.chatId)

        val p1: Pair<View, String> =
            Pair.create(binding.name, "name")
        val p2: Pair<View, String> =
            Pair.create(binding.toolbarImage, "logo")
        val options =
            ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), p1, p2)
        startActivity(intent, options.toBundle())
    }

    private fun navigateToTeam() {
        val intent = Intent(requireActivity(), TeamDetailActivity::class.java)
        intent.putExtra("team_id", args.chatId)

        val p1: Pair<View, String> =
            Pair.create(binding.name, "name")
        val p2: Pair<View, String> =
            Pair.create(binding.toolbarImage, "logo")
        val options =
            ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), p1, p2)
        startActivity(intent, options.toBundle())
    }

    override fun setMediaAttachment(enable: Boolean) {
        binding.bottomContainerInclude.findViewById<Button>(R.id.sendImage).isVisible = enable
    }

    /**
     * Must run after chat.attach, because it uses the FAB handler and RecyclerView of the attached
     * ChatListView.
     */
    override fun initChat() {
        binding.fab.setOnClickListener(chat.attachFab())
        chat.addListener(presenter)
        // The user id is read once when the checker is created; a message counts as the user's own
        // only if its userId equals it.
        chat.addSenderChecker(object : SenderChecker{
            val i = App.mainComponent.localData().myUserId
            override fun checkIfIsRight(userId: Int) = userId == i
        })

        // The cast throws ClassCastException unless the list uses a LinearLayoutManager. Paging is
        // driven entirely by the presenter's loading and last-page flags.
        chat.recyclerView.addOnScrollListener(object : PaginationScrollListener((chat.recyclerView.layoutManager as LinearLayoutManager)) {
            override fun loadMoreItems() {
                presenter.loadMoreItems()
            }

            override fun isLastPage(): Boolean = presenter.isLastPage()


            override fun isLoading(): Boolean = presenter.isLoading()

        })
    }

    /**
     * Detaches the chat and drops scroll listeners before the view goes away, so no old listener
     * keeps calling the presenter.
     */
    override fun onDestroyView() {
        chat.detach()
        chat.recyclerView.clearOnScrollListeners()
        super.onDestroyView()
    }

    /**
     * Tells App which team, clan or tournament chat is visible; onStop resets the same field to 0.
     * Withdraw chats register nothing.
     */
    override fun onStart() {
        super.onStart()
        if (args.chatType == ChatType.TEAM_CHAT) App.instance.setTeamOpen(args.chatId)
        if (args.chatType == ChatType.CLAN_CHAT) App.instance.setClanOpen(args.chatId)
        if (args.chatType == ChatType.TOURNAMENT_CHAT) App.instance.setOpenTournamentChat(args.chatId)
    }

    override fun onStop() {
        super.onStop()
        if (args.chatType == ChatType.TEAM_CHAT) App.instance.setTeamOpen(0)
        if (args.chatType == ChatType.CLAN_CHAT) App.instance.setClanOpen(0)
        if (args.chatType == ChatType.TOURNAMENT_CHAT) App.instance.setOpenTournamentChat(0)
    }

    override fun setChatLogo(url: String) {
        Glide.with(this)
            .load(url)
            .error(R.drawable.ic_placeholder_white_border)
            .error(R.drawable.ic_placeholder_white_border)
            .into(binding.toolbarImage)
    }

    /**
     * The camera intent is the chooser's main target, and every activity that handles ACTION_PICK
     * on external images is added as a LabeledIntent via EXTRA_INITIAL_INTENTS, so camera and
     * gallery apps appear in one list.
     */
    override fun navigateToImagePicker() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val pickAnImage = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        val chooserIntent = Intent.createChooser(takePictureIntent, getString(R.string.choose_image))
        val packageManager = requireContext().packageManager
        val listOfCustomIntents = packageManager.queryIntentActivities(pickAnImage, 0);
        val extraIntents = arrayOfNulls<Intent>(listOfCustomIntents.size)
        listOfCustomIntents.forEachIndexed { index, it ->
            val packageName = it.activityInfo.packageName
            val intent = Intent()
            intent.component = ComponentName(packageName, it.activityInfo.name)
            intent.action = Intent.ACTION_PICK
            // loadLabel returns the text shown under this entry in the chooser.
            val packageIcon = it.loadLabel(requireContext().packageManager)
            extraIntents[index] = LabeledIntent(intent, packageName, packageIcon, it.icon)
        }
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        selectImageOrCameraResult.launch(chooserIntent)
    }

    override val binder: (LayoutInflater, ViewGroup?, Boolean) -> ChatLayoutBinding
        get() = ChatLayoutBinding::inflate

    override fun updateList(data: List<ChatMessageBase>) {
        chat.addInitAll(data)
    }

    override fun invalidate() {
        chat.invalidateChat()
    }

    override fun setLastReadTime(readLastReadMessage: Long) {
        chat.wasReadLast(readLastReadMessage)
    }

    /**
     * Besides showing the message, it stores it under "SimpleMessage" in the previous back-stack
     * entry's SavedStateHandle; when there is no previous entry the safe calls skip this.
     */
    override fun addMessage(message: ChatMessageBase) {
        chat.receiveMessage(message)
        val simpleMessage = SimpleMessage(message)
        Log.e("navigateWithResult", "key   " + "SimpleMessage")
        findNavController().previousBackStackEntry?.savedStateHandle?.set("SimpleMessage", simpleMessage)
    }

    /**
     * The message is handed back to the previous screen only when the send succeeded, but the
     * analytics event is logged either way.
     */
    override fun onSuccessSend(status: Boolean, message: SendingMessage) {
        chat.onSuccessSend(status, message)
        if (status) {
            val simpleMessage = SimpleMessage(message)
            Log.e("navigateWithResult", "key   " + "SimpleMessage")
            findNavController().previousBackStackEntry?.savedStateHandle?.set("SimpleMessage", simpleMessage)
        }
        when {
            // Any type other than clan or tournament, withdraw chats included, is logged as
            // "team_page".
            args.chatType == ChatType.CLAN_CHAT -> Utils.sendAnalyticWithParam("chat_message_sent", "type", "clan_page")
            args.chatType == ChatType.TOURNAMENT_CHAT -> Utils.sendAnalyticWithParam("chat_message_sent", "type", "tournament")
            else -> Utils.sendAnalyticWithParam("chat_message_sent", "type", "team_page")
        }
    }

    override fun onErrorSent(text: CharSequence, message: SendingMessage) {
        chat.onErrorSent(text, message)
    }

    override fun onError(text: String) {
        Toast.makeText(App.applicationContext(), text, Toast.LENGTH_SHORT).show()
    }


    override fun setMembersCount(size: Int) {
        binding.members.text = resources.getQuantityString(R.plurals.members_in_chat, size, size)
    }

    /**
     * Returns the last-read time tracked by ChatListView.
     */
    override fun getLastReadMessage(): Long =
        chat.lastReadTime


    /**
     * Registered as a property initializer because the Activity Result API only accepts
     * registration before the fragment reaches CREATED.
     */
    private val selectImageOrCameraResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A gallery pick returns its Uri in the result data; a camera capture without an
                // output Uri returns only a small Bitmap under the "data" extra.
                var uri: Uri? = result.data?.data
                val bitmap: Bitmap? = result.data?.extras?.get("data") as Bitmap?
                if (bitmap != null) {
                    // A camera Bitmap is written out so the crop screen gets a Uri: on Android Q
                    // and later through ImageChooser.saveImageInQ, before that to a temp file in
                    // the app cache.
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ImageChooser.saveImageInQ(bitmap)
                    } else {
                        val cacheDir = requireContext().cacheDir
                        val file = File.createTempFile("CYVAVIO_upload_image_cache", "jpg", cacheDir)
                        try {
                            FileOutputStream(file).use { fOut ->
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut)
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        Uri.parse(file.toURI().toString())
                    }
                }
                // If neither a Uri nor a Bitmap came back, uri stays null and is still passed to
                // the crop builder.
                val builder = CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setOutputCompressQuality(60)
                    .setMaxCropResultSize(4499, 4499)
                startActivityForResult(builder.getIntent(context!!), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)

            }

        }

    /**
     * Handles only the crop screen's result; any other request code passes through to the
     * superclass untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val resultUri = result.uri
                    val stream = requireContext().contentResolver.openInputStream(resultUri!!)
                    var bitmap = stream.use { BitmapFactory.decodeStream(it) }
                    // Either side above 2499 triggers ImageChooser.scaleDown with a target of
                    // 2000.
                    if (bitmap.height > 2499 || bitmap.width > 2499)
                        bitmap = ImageChooser.scaleDown(bitmap, 2000f, true)
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // Starting size at the limit makes the loop run at least once; quality 105
                    // becomes 99 on the first pass.
                    var size = 1048570
                    var quality = 105
                    // Lower the JPEG quality until the encoded image fits the size limit
                    while (size >= 1048570) {
                        try {
                            byteArrayOutputStream.flush()
                            byteArrayOutputStream.reset()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        // Quality drops by 6 on each pass: 99, 93, …, 21, 15. At 15 the next step
                        // would give 9, so it throws instead, which makes 15 passes at most before
                        // the catch below shows the error text as a toast.
                        if (quality - 6 < 10) {
                            throw IllegalArgumentException("Image soo large")
                        } else {
                            quality -= 6
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
                        size = byteArrayOutputStream.toByteArray().size
                    }
                    // Sends the crop Uri along with the compressed JPEG bytes; if the chat has no
                    // listener, nothing is sent.
                    chat.listener?.sendImageMessage(resultUri, byteArrayOutputStream.toByteArray())
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(App.applicationContext(), e.message, Toast.LENGTH_LONG)
                        .show()
                }
            } else {
                // Any non-OK crop result, cancellation included, shows the generic picked-image
                // error.
                Toast.makeText(
                    App.applicationContext(),
                    getString(R.string.picked_image_error),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
