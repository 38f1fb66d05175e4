/*
 * Drives the shared flow for picking, cropping and uploading an image. A chooser is launched, and
 * a camera result is stored as a file and handed to a crop screen. The chosen bitmap is then sent
 * through a repository, and each successful upload appends its URI to an internal list. Subclasses
 * supply the actual request and react through hooks for animation, success and failure. The list
 * is replaced wholesale by loadImages and otherwise grows only on success.
 */
package gg.cyvavio.app.ui.design2.helpers

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment

import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.base.ContextProvider
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.StartActivityProvider
import gg.cyvavio.app.domain.repository.SendResultRepository
import gg.cyvavio.app.model.response.Empty
import gg.cyvavio.app.model.response.tournaments.TournamentType
import gg.cyvavio.app.utils.callbacks.CallBack
import gg.cyvavio.app.utils.ui.ImageChooser

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

abstract class ImageUploadController(
        protected val contextProvider: ContextProvider,
        protected val callback: CallBack<List<String>>?,
        protected val callbackSelected: CallBack<Empty>? = null,
        protected val type: TournamentType
) {
    /**
     * URIs of images shown or uploaded so far; subclasses read its size to find the next free
     * place.
     */
    protected var images: List<String> = emptyList()

    fun uploadImage(startActivityProvider: StartActivityProvider) {
        ImageChooser.startChooserImageAndGallery(startActivityProvider)
    }

    /**
     * Writes the bitmap as a JPEG at quality 94 into the shared Pictures collection through
     * MediaStore. The entry is inserted with IS_PENDING set to 1, so other apps skip it while it
     * is being written, and set to 0 once the stream is closed. The file name comes from the
     * current epoch milliseconds.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    protected fun saveImageInQ(bitmap: Bitmap): Uri {
        val filename = "IMG_${System.currentTimeMillis()}.jpg"
        var fos: OutputStream?
        var imageUri: Uri?
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }

        //insert a pending entry and open a stream to it
        contextProvider.context.contentResolver.also { resolver ->
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            fos = imageUri?.let { resolver.openOutputStream(it) }
        }
        fos?.use {
            //set the bitmap to the stream after compressing it to jpeg.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 94, it)
        }
        // Only IS_PENDING goes into the update, so the other columns keep the values set at
        // insert.
        contentValues.clear()
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
        imageUri?.let { it1 -> contextProvider.context.contentResolver.update(it1, contentValues, null, null) }
        return imageUri!!
    }

    /**
     * On RESULT_OK the intent's data URI is used, unless the extras carry a "data" bitmap. In that
     * case the bitmap is saved and its new URI is used instead, and either URI then opens the crop
     * screen.
     */
    fun onRegisterActivityResult(result: ActivityResult, fragment: Fragment) {
        if (result.resultCode == Activity.RESULT_OK) {
            var uri: Uri? = null
            result.data?.let {
                uri = it.data
            }
            result.data?.extras?.let {
                val bitmap = it["data"] as Bitmap?
                bitmap?.let { bm ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uri = saveImageInQ(bm)
                    } else {
                        // Below Android Q the bitmap is written as PNG into a temp file in the
                        // cache dir; an IOException is only printed, and the URI is still built
                        // from the temp file.
                        val dir = contextProvider.context.cacheDir
                        val tempFile = File.createTempFile("CYVAVIO_upload_image_cache", "jpg", dir)

                        try {
                            FileOutputStream(tempFile).use { out -> bm.compress(Bitmap.CompressFormat.PNG, 90, out) }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        uri = Uri.parse(tempFile.toURI().toString())
                    }

                }
            }
            // The crop screen uses a rectangle with guidelines, compresses its output at quality
            // 60 and caps it at 4499 per side; its result returns under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            fragment.startActivityForResult(CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropShape(CropImageView.CropShape.RECTANGLE) // the required shape of the cropped image.
                    .setOutputCompressQuality(60) // output compression
                    .setMaxCropResultSize(4499, 4499) // max size of the output
                    .getIntent(contextProvider.context), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    /**
     * Replaces the list rather than merging; later successful uploads append to whatever was
     * passed here.
     */
    fun loadImages(images: List<String>) {
        this.images = images
    }

    /**
     * Hands the result to ImageChooser, limited to resolution 1500 and size 2048000. Once a bitmap
     * is ready, the animation hook runs before the request is sent, so the placeholder shows while
     * the upload is in flight.
     */
    fun onActivityResult(startActivityProvider: StartActivityProvider, requestCode: Int, resultCode: Int, data: Intent?, requireView: View) {
        ImageChooser()
                .setMaxResolution(1500)
                .setMaxSize(2048000)
                .onResult(startActivityProvider, requestCode, resultCode, data, object : ImageChooser.BitmapListener {
                    override fun onBitmapReady(image: Bitmap, imageUri: Uri, bitmapByteArray: ByteArray) {
                        onStartAnimate(requireView, image)
                        sendImage(bitmapByteArray, imageUri)
                    }
                })
    }

    /**
     * Hook called with the picked bitmap just before sending; it does nothing by default.
     */
    open fun onStartAnimate(requireView: View, result: Bitmap) {

    }

    /**
     * Notifies callbackSelected first. On success, the local image URI is appended to images
     * before onSuccessUpload and callback receive the updated list. On failure, the stack trace is
     * printed, onFailUpload runs and the error message appears as a short toast.
     */
    private fun sendImage(byteArray: ByteArray, imageUri: Uri) {
        callbackSelected?.onCallback(Empty())
        sendRequest(SendResultRepository()
                .onSuccessCallback { _ ->
                    images += imageUri.toString()
                    onSuccessUpload(images, imageUri.toString())
                    callback?.onCallback(images)
                }
                .onFailCallback {
                    it.exception?.printStackTrace()
                    onFailUpload()
                    showError(it)
                }, byteArray)
    }

    private fun showError(it: MainError) {
        Toast.makeText(
                App.applicationContext(),
                it.message,
                Toast.LENGTH_SHORT).show()
    }

    /**
     * Subclasses issue the upload through the given repository, whose success and failure
     * callbacks are already attached.
     */
    abstract fun sendRequest(repository: SendResultRepository, byteArray: ByteArray)

    open fun onSuccessUpload(images: List<String>, newImage: String) {}
    open fun onFailUpload() {}
}
