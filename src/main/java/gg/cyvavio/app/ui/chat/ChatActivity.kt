/*
 * Runs a chat room screen: the toolbar shows the image and name passed in the intent, and
 * ChatRoomPresenter is given the room id, user pool and paging over the list that ChatListView is
 * attached to. The presenter calls back through the ChatView methods here, which pass the messages
 * to the list and store the newest message as the activity result under "lastMessage". Sending an
 * image goes picker, then crop screen, then onActivityResult, which scales and recompresses the
 * bitmap and passes the bytes to the list's listener. Back and up both start a collapsing circular
 * animation whose end calls finish().
 */
package gg.cyvavio.app.ui.chat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat

import com.bumptech.glide.Glide
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.BaseOverrideActivity
import gg.cyvavio.app.model.ChatMessageBase
import gg.cyvavio.app.model.response.chat.SendingMessage
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.handlers.Const
import gg.cyvavio.app.utils.ui.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.IOException

@Deprecated("use Fragment")
class ChatActivity : BaseOverrideActivity(), ChatView {

    val EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X"
    val EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y"

    /**
     * Centre of the collapse in unRevealActivity; both stay 0 unless assigned elsewhere.
     */
    private var revealX: Int = 0
    private var revealY: Int = 0

    /**
     * Built at field initialisation with this activity as its ChatView, so it exists before
     * onCreate.
     */
    var presenter = ChatRoomPresenter(this)

    /**
     * The fab callback is empty, so the list's requests to show or hide a fab have no effect on
     * this screen.
     */
    var chat = ChatListView(this, fabCallback = object : FabCallback {
        override fun showFab(show: Boolean) {}
    })

    /**
     * size is passed both as the quantity that picks the plural form and as the format argument,
     * e.g. 1 gives the singular text filled with 1.
     */
    override fun setMembersCount(size: Int) {
        findViewById<TextView>(R.id.members).text = resources.getQuantityString(R.plurals.members_in_chat,
                size, size)
    }

    override fun getContext(): Context {
        return this
    }

    override fun getLastReadMessage(): Long =
        chat.lastReadTime

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_layout)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // The send-image button inside the included bottom container is made visible on this
        // screen.
        findViewById<View>(R.id.bottom_containerInclude).findViewById<Button>(R.id.sendImage).visibility = View.VISIBLE


        // Attaching happens before the presenter setup below, which reads chat.recyclerView.
        chat.attach(findViewById(R.id.recyclerView), findViewById(R.id.bottom_containerInclude))

        Glide.with(this).load(intent.getStringExtra("image"))
                .error(R.drawable.ic_placeholder_white_border)
                .error(R.drawable.ic_placeholder_white_border)
                .into(findViewById<CircleImageView>(R.id.toolbarImage))

        findViewById<TextView>(R.id.name).text = intent.getStringExtra("name")

        presenter.setUpPagination(chat.recyclerView)
        // A missing chat_id extra throws here through !!, and a missing or wrong users extra makes
        // the cast below throw.
        presenter.setRoom(intent.getStringExtra("chat_id")!!)
        presenter.setUserPool(intent.getSerializableExtra("users") as UserPool)

        // The presenter is registered as the list's listener for user actions.
        chat.addListener(presenter)

        chat.addSenderChecker(object : SenderChecker {

            // The user id is read once, when the checker is created; messages whose userId equals
            // it are placed on the right.
            val myUserId: Int = App.mainComponent.localData().myUserId

            override fun checkIfIsRight(userId: Int): Boolean = userId == myUserId
        })


        // The clan id wins: when both extras are non-zero, only the clan's notification is
        // cancelled. Each id is used directly as a notification id.
        if (getClan() != 0)
            NotificationManagerCompat.from(this).cancel(getClan())
        else if (getTeam() != 0)
            NotificationManagerCompat.from(this).cancel(getTeam())

    }

    protected fun revealActivity(x: Int, y: Int) {


        // The end radius is 1.1 times the larger side, e.g. a 1080×1920 list gives 2112.
        val finalRadius = (Math.max(chat.recyclerView.width, chat.recyclerView.height) * 1.1).toFloat()

        // create the animator for this view (the start radius is zero)
        val circularReveal = ViewAnimationUtils.createCircularReveal(chat.recyclerView,
                x, y, 0f, finalRadius)
        circularReveal.duration = 400
        circularReveal.interpolator = AccelerateInterpolator()

        // fade out the list background once the reveal has finished
        circularReveal.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // The background fade runs only on API 23 and above; on older versions the list
                // background stays opaque after the reveal.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val animator = ObjectAnimator.ofInt(chat.recyclerView.background, "alpha", 255, 0)
                    animator.duration = 300
                    animator.addListener(object : Animator.AnimatorListener {

                        override fun onAnimationStart(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // Sets the final alpha outright once the 255-to-0 fade ends.
                            chat.recyclerView.background.alpha = 0
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    })
                    animator.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

        // make the view visible and start the animation
        chat.recyclerView.visibility = View.VISIBLE

        circularReveal.start()

    }

    override fun onError(text: String) {
        Toast.makeText(App.applicationContext(), text, Toast.LENGTH_SHORT).show()
    }

    override fun onBackPressed() {
        // unRevealActivity only starts a 400 ms collapse; its end listener calls finish() later,
        // while the default back handling runs straight away.
        unRevealActivity()
        super.onBackPressed()
    }

    protected fun unRevealActivity() {

        // Same radius as the reveal, shrinking to 0 around (revealX, revealY).
        val finalRadius = (Math.max(chat.recyclerView.width, chat.recyclerView.height) * 1.1).toFloat()
        val circularReveal = ViewAnimationUtils.createCircularReveal(
                chat.recyclerView, revealX, revealY, finalRadius, 0f)

        circularReveal.duration = 400
        circularReveal.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The list is hidden once the circle reaches zero, then the activity finishes.
                chat.recyclerView.visibility = View.INVISIBLE
                finish()
            }
        })

        circularReveal.start()

    }

    override fun onErrorSent(text: CharSequence, message: SendingMessage) {
        chat.onErrorSent(text, message)
    }

    /**
     * The result is replaced only when status is true, but the analytics event is sent either way:
     * "clan_page" when a clan_id extra exists, otherwise "team_page".
     */
    override fun onSuccessSend(status: Boolean, message: SendingMessage) {
        chat.onSuccessSend(status, message)

        if (status) {
            var result = Intent()
            result.putExtra("lastMessage", message)

            setResult(Const.RESULT_CHANGE, result)

        }
        if (intent.hasExtra("clan_id"))
            Utils.sendAnalyticWithParam("chat_message_sent", "type", "clan_page")
        else
            Utils.sendAnalyticWithParam("chat_message_sent", "type", "team_page")

    }

    override fun onSupportNavigateUp(): Boolean {
        // Up goes through onBackPressed, so it runs the same collapse animation.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun updateList(data: List<ChatMessageBase>) {

        // The first element of data is stored as the last message; an empty list stores a null
        // extra. Each call replaces any earlier result.
        var result = Intent()
        result.putExtra("lastMessage", data.firstOrNull())
        setResult(Const.RESULT_CHANGE, result)
        chat.addInitAll(data)
    }

    override fun invalidate() {
        chat.invalidateChat()
    }

    override fun addMessage(message: ChatMessageBase) {

        // Each received message replaces the stored result, so the caller sees the newest one.
        var result = Intent()
        result.putExtra("lastMessage", message)
        setResult(Const.RESULT_CHANGE, result)

        chat.receiveMessage(message)
    }

    fun getTeam(): Int {
        return intent.getIntExtra("team_id", 0)
    }

    /**
     * roomID comes from the presenter, filled by setRoom in onCreate.
     */
    fun getRoom(): String {
        return presenter.roomID
    }

    fun getClan(): Int {
        return intent.getIntExtra("clan_id", 0)
    }


    /**
     * Instantly resize a photo to a specified width and height.
     *
     * @param realImage
     * the photo you want to scale
     * @param maxImageSize
     * the number of pixels you want the width and height to fill
     * @param filter
     * determines whether bitmaps should be filtered during resizing. Filters smooth out blocky images
     * that can result from scaling
     **/
    fun scaleDown(realImage: Bitmap, maxImageSize: Float,
                  filter: Boolean): Bitmap {
        // Using the smaller ratio fits both sides inside the square, e.g. 4000×3000 with 2000
        // gives ratio 0.5 and 2000×1500. Images smaller than maxImageSize get a ratio above 1 and
        // are enlarged.
        val ratio = Math.min(
                maxImageSize / realImage.width,
                maxImageSize / realImage.height)
        val width = Math.round(ratio * realImage.width)
        val height = Math.round(ratio * realImage.height)

        return Bitmap.createScaledBitmap(realImage, width,
                height, filter)
    }

    /**
     * Picks an image as ChatFragment does; the cropped image comes back through onActivityResult
     * under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    override fun navigateToImagePicker() {
        // Wraps an ACTION_PICK on external images in a chooser; the result arrives in
        // selectImageResult.
        selectImageResult.launch(Intent.createChooser(Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), getString(R.string.choose_image)))
    }

    /**
     * Registered as a field initialiser, which puts registration before the activity starts, as
     * registerForActivityResult needs. On RESULT_OK the picked URI is sent to the crop screen with
     * rectangle shape, quality 60 and at most 4499×4499, and its result comes back through
     * onActivityResult.
     */
    private val selectImageResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK)
                startActivityForResult(CropImage.activity(result.data?.data)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setOutputCompressQuality(60)
                        .setMaxCropResultSize(4499, 4499)
                        .getIntent(this), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {

                // The crop result is parsed before resultCode is checked; it is only used on
                // RESULT_OK.
                val result = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A null uri throws here; the catch below turns it into a toast.
                        val resultUri = result.uri!!
                        var bitmap = contentResolver.openInputStream(
                                resultUri).use { BitmapFactory.decodeStream(it) }

                        // Only a side above 2499 triggers scaling to fit 2000, e.g. 3000×2000
                        // becomes 2000×1333.
                        if (bitmap.height > 2499 || bitmap.width > 2499) {
                            bitmap = scaleDown(bitmap, 2000F, true)
                        }

                        // lower the JPEG quality step by step until the image is below the size limit
                        var quality = 105
                        var stream = ByteArrayOutputStream()
                        // Sizing the array at the limit makes the loop run at least once. Quality
                        // goes 99, 93 … 15, which is 15 tries; the next step gives 9, throws, and
                        // the catch shows "Image soo large". The loop stops at the first output
                        // below 1048570 bytes.
                        var array = ByteArray(1048570)
                        while (array.size >= 1048570) {

                            try {
                                // Resetting empties the stream, so each try holds only that pass's
                                // JPEG.
                                stream.flush()
                                stream.reset()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }


                            quality -= 6

                            if (quality < 10)
                                throw IllegalArgumentException("Image soo large")

                            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, stream)

                            array = stream.toByteArray()
                        }
                        // The cropped URI and the compressed bytes go to the list's listener; when
                        // the listener is null nothing is sent and no error is shown.
                        chat.listener?.sendImageMessage(resultUri, stream.toByteArray())
                    } catch (e: Exception) {
                        // Any failure in this block, such as a missing URI, a failed decode or an
                        // image too large, is printed and shown as a long toast with the exception
                        // message.
                        e.printStackTrace()
                        Toast.makeText(App.applicationContext(), e.message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
}
