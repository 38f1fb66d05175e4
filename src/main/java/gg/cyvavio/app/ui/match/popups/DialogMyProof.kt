/*
 * Shows a bottom sheet with a two-by-two grid of proof images taken from the navigation arguments,
 * and lets the user add more one at a time. Tapping an empty slot opens an image chooser. The
 * picked bitmap goes into the next free slot with a pulsing animation while SendResultRepository
 * uploads it. On success, the image URI is appended to args, the grid is redrawn and the updated
 * args are written to the previous back stack entry. On failure, the slot is cleared and a toast
 * is shown. The uploadPending flag blocks a second pick until the first upload finishes.
 */
package gg.cyvavio.app.ui.match.popups

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.Toast

import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.StartActivityProvider
import gg.cyvavio.app.domain.repository.SendResultRepository
import gg.cyvavio.app.ui.match.details.ImageDetailsActivity
import gg.cyvavio.app.utils.ui.ImageChooser

open class DialogMyProof : BottomSheetDialogFragment(), StartActivityProvider {
	/**
	 * Replaced after each successful upload, so vacancyPosition and changeView always read the
	 * latest image list.
	 */
	lateinit var args: DialogMyProofArgs
	var change = false
	/**
	 * Slot order matches image order: image n is drawn in imageViewIds[n], so with two images the
	 * next upload lands in bottomLeft.
	 */
	private val imageViewIds = listOf(R.id.topLeft, R.id.topRight, R.id.bottomLeft, R.id.bottomRight)
	// Index of the first empty image slot
	private val vacancyPosition: Int
		get() = args.images.size
	// True while an upload is pending; no other image is picked until it completes
	private var uploadPending = false


	/**
	 * Builds the dialog with the style returned by getTheme below.
	 */
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.send_image_dialog, container, false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Must run before onViewCreated, because changeView reads args; fromBundle throws if a
		// required argument is missing.
		args = DialogMyProofArgs.fromBundle(requireArguments())
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Every slot starts as an upload button; loadImage later replaces this listener on filled
		// slots.
		requireView().findViewById<View>(R.id.topLeft).setOnClickListener { uploadImage() }
		requireView().findViewById<View>(R.id.topRight).setOnClickListener { uploadImage() }
		requireView().findViewById<View>(R.id.bottomLeft).setOnClickListener { uploadImage() }
		requireView().findViewById<View>(R.id.bottomRight).setOnClickListener { uploadImage() }
		changeView()

	}

	/**
	 * Turns a slot into a viewer: its click now opens ImageDetailsActivity with the URL under
	 * "psn_id" instead of starting the chooser. Glide center-crops the image, then rounds it with
	 * an 8-pixel radius, and shows the same placeholder while loading and on error.
	 */
	private fun loadImage(url: String, view: ImageView) {
		view.setOnClickListener {
			val intent = Intent(requireContext(), ImageDetailsActivity::class.java)
			intent.putExtra("psn_id", url)
			startActivity(intent)
		}
		Glide.with(
			view
		)
			.load(url)
			.apply(
				RequestOptions().transforms(
					CenterCrop(),
					RoundedCorners(8)
				)
			)
				.placeholder(R.drawable.im_placeholder_2)
				.error(R.drawable.im_placeholder_2)
				.into(view)
	}

	/**
	 * Fills slots in list order from the first image and leaves the remaining slots untouched, so
	 * they keep their upload listener.
	 */
	internal fun changeView() {
		if (args.images.isNotEmpty()) {
			loadImage(args.images.first(), requireView().findViewById(R.id.topLeft))
		}
		if (args.images.count() > 1) {
			loadImage(args.images[1], requireView().findViewById(R.id.topRight))
		}
		if (args.images.count() > 2) {
			loadImage(args.images[2], requireView().findViewById(R.id.bottomLeft))
		}
		if (args.images.count() > 3) {
			loadImage(args.images[3], requireView().findViewById(R.id.bottomRight))
		}
	}


	fun uploadImage() {
		if (uploadPending) return
		ImageChooser.startChooserImageAndGallery(this)
	}

	/**
	 * Limits the chosen image to a resolution of 1500 and a size of 2048 * 1000 = 2,048,000 bytes;
	 * the listener runs only when a bitmap is produced.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		ImageChooser().setMaxResolution(1500)
			.setMaxSize(2048 * 1000)
			.onResult(this, requestCode, resultCode, data, object : ImageChooser.BitmapListener {
				override fun onBitmapReady(image: Bitmap, imageUri: Uri, bitmapByteArray: ByteArray) {
					// With one image already present, vacancyPosition is 1, so the new picture
					// goes into topRight.
					val vacancyPlace: ImageView = requireView().findViewById(imageViewIds[vacancyPosition])
					vacancyPlace.setImageBitmap(image)
					// Disables taps on the slot while its upload is in flight.
					vacancyPlace.isClickable = false
					// Pulses the slot's alpha between 0.6 and 1.0 every 500 ms, reversing
					// direction, until one of the sendImage callbacks clears the animation.
					val animation = AlphaAnimation(0.6f, 1.0f)
					animation.interpolator = AccelerateDecelerateInterpolator()
					animation.repeatCount = Animation.INFINITE
					animation.repeatMode = Animation.REVERSE
					animation.duration = 500
					vacancyPlace.startAnimation(animation)
					// Set before the request starts, so taps made during the upload return early
					// in uploadImage.
					uploadPending = true
					sendImage(bitmapByteArray, vacancyPlace, imageUri)
				}
			})
		super.onActivityResult(requestCode, resultCode, data)
	}

	/**
	 * Uploads the compressed bytes for the current tournament and match, then updates either the
	 * grid and result or the failed slot.
	 */
	fun sendImage(byteArray: ByteArray, vacancyPlace: ImageView, imageUri: Uri){
		SendResultRepository()
			.onSuccessCallback {
				Log.e("sendResult ", "sendResult onSuccessCallback")
				// The flag and animation are reset before the isAdded check, so the state is
				// restored even if the dialog has already closed.
				uploadPending = false
				vacancyPlace.animation = null
				// After detachment, requireView and findNavController would fail, so the list is
				// not updated.
				if (!isAdded || view == null) return@onSuccessCallback
				val list = args.images.toMutableList()
				list.add(imageUri.toString())
				// Stores the local URI string rather than a server URL, so the new slot is
				// reloaded from the device.
				args = DialogMyProofArgs(args.tournamentId, args.matchId, list.toTypedArray())
				changeView()
				setResult(args.toBundle())
			}
			.onFailCallback {
				it.exception?.printStackTrace()
				Log.e("sendResult ", "sendResult onFailCallback ${it.message}")
				uploadPending = false
				vacancyPlace.animation = null
				// Returns the slot to an empty, clickable state; its upload listener from
				// onViewCreated is still attached, so the user can retry.
				vacancyPlace.setImageDrawable(null)
				vacancyPlace.isClickable = true
				showError(it)
			}
			.request(args.tournamentId, args.matchId, byteArray, args.tournamentType)
	}

	/**
	 * Passes the full argument bundle to the previous screen under the key "Bundle"; if there is
	 * no previous entry, nothing is written.
	 */
	open fun setResult(bundle: Bundle) {
		Log.e("navigateWithResult", "key   Bundle")
		findNavController().previousBackStackEntry?.savedStateHandle?.set("Bundle", bundle)
	}

	override fun getTheme() = R.style.TransparentBottomSheetDialog

	/**
	 * Uses the application context, so the toast can still be shown after the fragment has
	 * detached.
	 */
	internal fun showError(it: MainError) {
		Toast.makeText(App.applicationContext(), it.message, Toast.LENGTH_SHORT).show()
	}
}
