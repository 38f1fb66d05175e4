/*
 * Binds an image uploader to four slots on a match screen. Any slot's click opens the image
 * chooser while no upload is pulsing. Already uploaded URLs are drawn into the first slots in
 * order. The slot right after them shows the picked bitmap with a pulsing fade until the base
 * class reports success or failure. The base class owns the list of uploaded images, and its size
 * picks the next slot, so loadImages should run before an upload starts for the slot to match what
 * is shown.
 */
package gg.cyvavio.app.ui.design2.helpers

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.domain.base.StartActivityProvider
import gg.cyvavio.app.domain.repository.SendResultRepository
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.ui.match.details.ImageDetailsActivity
import gg.cyvavio.app.utils.callbacks.CallBack

open class ImageMatchUploaderController(
        contextProvider: ContextProvider,
        private val imageViewIds: List<Int>,
        callback: CallBack<List<String>>?,
        private val matchId: Int,
        tournamentId: Int,
        callbackSelected: CallBack<Empty>? = null,
        type: TournamentType
): ImageUploadController(
        contextProvider = contextProvider,
        callback = callback ,
        callbackSelected = callbackSelected,
        type = type
) {
    /**
     * The slot currently showing a pending upload; its running animation doubles as the busy flag
     * checked by every slot click.
     */
    private var vacancyPlace: ImageView? = null
    private val tournamentId: Int

    init {
        this.tournamentId = tournamentId
    }

    /**
     * Expects imageViewIds to hold at least four ids; a slot that is still animating means an
     * upload is in flight, so each click starts at most one pick at a time.
     */
    fun init(view: View, startActivityProvider: StartActivityProvider) {
        view.findViewById<View>(imageViewIds[0]).setOnClickListener {
            if (vacancyPlace?.animation == null) uploadImage(startActivityProvider)
        }
        view.findViewById<View>(imageViewIds[1]).setOnClickListener {
            if (vacancyPlace?.animation == null) uploadImage(startActivityProvider)
        }
        view.findViewById<View>(imageViewIds[2]).setOnClickListener {
            if (vacancyPlace?.animation == null) uploadImage(startActivityProvider)
        }
        view.findViewById<View>(imageViewIds[3]).setOnClickListener {
            if (vacancyPlace?.animation == null) uploadImage(startActivityProvider)
        }
    }

    /**
     * Tapping a filled slot opens the full-screen viewer with the URL under the "psn_id" extra,
     * replacing the upload click set in init.
     */
    private fun loadImage(url: String, view: ImageView) {
        view.setOnClickListener {
            val intent = Intent(contextProvider.context, ImageDetailsActivity::class.java)
            intent.putExtra("psn_id", url)
            contextProvider.context.startActivity(intent)
        }
        Glide.with(view).load(url)
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(8)))
                .placeholder(R.drawable.im_placeholder_2).error(R.drawable.im_placeholder_2)
                .into(view)
    }

    /**
     * Stores the URLs in the base class first, so the next vacancy index equals their count; with
     * three URLs, slots 0 to 2 are filled and slot 3 becomes the next vacancy.
     */
    fun loadImages(view: View, images: List<String>) {
        super.loadImages(images)
        if (images.isNotEmpty()) {
            loadImage(images.first(), view.findViewById(imageViewIds[0]))
        }
        if (images.size > 1) {
            loadImage(images[1], view.findViewById(imageViewIds[1]))
        }
        if (images.size > 2) {
            loadImage(images[2], view.findViewById(imageViewIds[2]))
        }
        if (images.size > 3) {
            loadImage(images[3], view.findViewById(imageViewIds[3]))
        }
    }

    /**
     * Stopping the animation re-enables picking, while the slot keeps the local bitmap and stays
     * unclickable.
     */
    override fun onSuccessUpload(images: List<String>, newImage: String) {
        vacancyPlace?.animation = null
    }

    /**
     * Clearing the bitmap and making the slot clickable again turns it back into an empty slot.
     */
    override fun onFailUpload() {
        vacancyPlace?.animation = null
        vacancyPlace?.setImageDrawable(null)
        vacancyPlace?.isClickable = true
    }

    /**
     * Because images grows only on a confirmed upload or through loadImages, its size is the index
     * of the first empty slot.
     */
    private fun getVacancyPosition(): Int {
        return images.size
    }

    /**
     * Alpha swings between 0.6 and 1.0 over 500 ms and reverses without end until an upload
     * callback clears the animation.
     */
    override fun onStartAnimate(requireView: View, result: Bitmap) {
        vacancyPlace = requireView.findViewById(imageViewIds[getVacancyPosition()])
        vacancyPlace!!.let { vp ->
            vp.setImageBitmap(result)
            vp.isClickable = false

            val animation = AlphaAnimation(.6f, 1f)
            animation.interpolator = AccelerateDecelerateInterpolator()
            animation.repeatCount = Animation.INFINITE
            animation.repeatMode = Animation.REVERSE
            animation.duration = 500
            vacancyPlace?.startAnimation(animation)
        }
    }

    /**
     * Adds the stored tournament and match ids to the request; subclasses override the
     * four-argument form to change the call.
     */
    override fun sendRequest(repository: SendResultRepository, byteArray: ByteArray) {
        sendRequest(repository, tournamentId, matchId, byteArray)
    }

    protected open fun sendRequest(repository: SendResultRepository, tournamentId: Int, matchId: Int, byteArray: ByteArray) {
        repository.request(tournamentId, matchId, byteArray, type)
    }
}
