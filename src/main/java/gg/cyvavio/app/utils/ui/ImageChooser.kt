/*
 * Picks an image from the camera or gallery, sends it through a crop screen, then downscales and
 * JPEG-compresses the result for a listener. The host opens the picker with
 * startChooserImageAndGallery and must forward every activity result to onResult. The PICK_IMAGE
 * result starts cropping under request code 203, and the 203 result is decoded, shrunk and handed
 * to BitmapListener. The setters chain and must run before cropping starts.
 */
package gg.cyvavio.app.utils.ui

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.StartActivityProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlin.math.min
import kotlin.math.roundToInt

class ImageChooser(
    private var imageSize: Int = IMAGE_SIZE_2MB,
    private var imageResolution: Int = IMAGE_RESOLUTION_DEFAULT,
    private var aspectRatio: Float = 0f,
    private var cropStyle: CropImageView.CropShape = CropImageView.CropShape.RECTANGLE
) {

    interface BitmapListener {
        fun onBitmapReady(image: Bitmap, imageUri: Uri, bitmapByteArray: ByteArray)
    }

    fun setAspectRatio(aspectRatioX: Float, aspectRatioY: Float): ImageChooser {
        // Stored as a single quotient, so 16 and 9 give about 1.778; only the ratio survives, not
        // the two sides.
        aspectRatio = aspectRatioX / aspectRatioY
        return this
    }

    fun setCropShape(cropType: CropImageView.CropShape): ImageChooser {
        cropStyle = cropType
        return this
    }



    fun setMaxResolution(newImageResolution: Int): ImageChooser {
        imageResolution = newImageResolution
        return this
    }

    fun setMaxSize(newImageSize: Int): ImageChooser {
        imageSize = newImageSize
        return this
    }

    /**
     * Must be called for both request codes: PICK_IMAGE starts cropping and 203 finishes it, while
     * other codes or a failed pick do nothing.
     */
    fun onResult(fragment: StartActivityProvider, requestCode: Int, resultCode: Int,data: Intent?,listener: BitmapListener) {
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            var imageUri = data?.data
            // A bitmap in the extras comes from the camera path; it is saved to get a URI the crop
            // activity can load, replacing any data URI.
            val imgBitmap = data?.extras?.get("data") as Bitmap?
            if (imgBitmap != null) {
                // From Android 10 the bitmap goes into the shared Pictures collection; older
                // versions use a temp file in the app cache.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imageUri = saveImageInQ(imgBitmap)
                } else {
                    val file = File.createTempFile(
                        "CYVAVIO_upload_image_cache", "jpg",
                        fragment.getContext()!!.cacheDir
                    )
                    try {
                        FileOutputStream(file).use { out -> imgBitmap.compress(Bitmap.CompressFormat.PNG, 90, out) }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // An IOException is only printed, so the URI is built even if the write
                    // failed.
                    imageUri = Uri.parse(file.toURI().toString())
                }
            }
            val start = CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(cropStyle)
                .setOutputCompressQuality(60)
                .setMinCropWindowSize(32, 32)
            if (aspectRatio != 0f) {
                // Zero leaves the crop window free; otherwise the library needs whole numbers, so
                // the ratio is scaled to a base of 100, and 16/9 gives 178 by 100.
                start.setAspectRatio((aspectRatio * 100).roundToInt(), 100)
            }
            fragment.startActivityForResult(start.getIntent(fragment.getContext()!!), 203) //CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE
        } else if (requestCode == 203) { //CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE
            // A cancelled or failed crop takes the else branch and shows a toast; nothing reaches
            // the listener.
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val resultUri = result.uri
                    var realImage = fragment.getContext()!!.contentResolver.openInputStream(
                        resultUri!!
                    )!!.use { BitmapFactory.decodeStream(it) }
                    // Only images whose longer side exceeds the limit are shrunk; smaller ones
                    // keep their size.
                    if (realImage.height > imageResolution || realImage.width > imageResolution) {
                        realImage = scaleDown(realImage, imageResolution.toFloat(), true)
                    }

                    // reduce quality until the size limit is met
                    var compImage: ByteArray
                    // Starting at the limit forces at least one pass, so the stream is never empty
                    // after the loop.
                    var compSize = imageSize
                    var idx = 105
                    val bitmapStream = ByteArrayOutputStream()
                    // Quality runs 100, 95 and so on down to 5, stopping once the bytes fall under
                    // imageSize; the last result is kept even if still too large.
                    while (compSize >= imageSize && idx > 5) {
                        try {
                            bitmapStream.flush()
                            bitmapStream.reset()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        idx -= 5
                        realImage.compress(Bitmap.CompressFormat.JPEG, idx, bitmapStream)
                        compImage = bitmapStream.toByteArray()
                        compSize = compImage.size
                    }
                    compImage = bitmapStream.toByteArray()

                    listener.onBitmapReady(realImage, resultUri, compImage)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(App.applicationContext(), e.message, Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(
                    App.applicationContext(),
                    App.applicationContext().getString(R.string.picked_image_error),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }



    companion object {
        /**
         * Byte limits use 1024 times a count, so 600KB is 614400 bytes and 2MB is 2048000.
         */
        const val IMAGE_SIZE_600KB = 1024 * 600
        const val IMAGE_SIZE_1MB = 1024 * 1000
        const val IMAGE_SIZE_2MB = 1024 * 2000

        const val IMAGE_RESOLUTION_SMALL = 1000
        const val IMAGE_RESOLUTION_DEFAULT = 1500
        const val IMAGE_RESOLUTION_UNLIMITED = 2500

        val PICK_IMAGE = 2200

        /**
         * Shows a two-item dialog: the first item opens the camera, the second the gallery picker,
         * and both report with PICK_IMAGE.
         */
        fun startChooserImageAndGallery(fragment: StartActivityProvider) {
            val alertAdd = AlertDialog.Builder(fragment.getContext())
            alertAdd.setTitle("Select Picture")
            val pictureDialogItems = arrayOf<CharSequence>(
                "Choose a photo",
                "Choose an image"
            )
            alertAdd.setItems(pictureDialogItems) { dialog, which ->
                if (which == 0) {
                    fragment.startActivityForResult(
                        Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                        PICK_IMAGE
                    )
                } else if (which == 1) {
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.action = Intent.ACTION_PICK
                    fragment.startActivityForResult(intent, PICK_IMAGE)
                }
            }
            val dialog = alertAdd.create()
            dialog.show()
        }

        /**
         * Keeps the aspect ratio by using the smaller of the two ratios: 3000 by 2000 with a limit
         * of 1500 gives ratio 0.5 and 1500 by 1000.
         */
        fun scaleDown(realImage: Bitmap, maxImageSize: Float, filter: Boolean): Bitmap {
            val ratio = min(
                maxImageSize / realImage.width,
                maxImageSize / realImage.height
            )
            val width = (ratio * realImage.width).roundToInt()
            val height = (ratio * realImage.height).roundToInt()
            return Bitmap.createScaledBitmap(
                realImage, width,
                height, filter
            )
        }

        /**
         * Inserts a pending MediaStore row so the file stays hidden while being written, streams
         * the JPEG into it, then clears the pending flag and returns the row's URI.
         */
        @RequiresApi(Build.VERSION_CODES.Q)
        @Throws(IOException::class)
        fun saveImageInQ(bitmap: Bitmap): Uri {
            val filename = "IMG_" + System.currentTimeMillis() + ".jpg"
            val fos: OutputStream?
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
            val resolver = App.instance.contentResolver
            val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            fos = imageUri?.let { resolver.openOutputStream(it) }
            fos?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 92, it) }
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            resolver.update(imageUri!!, contentValues, null, null)
            return imageUri
        }
    }
}
