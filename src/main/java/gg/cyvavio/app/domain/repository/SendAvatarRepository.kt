/*
 * Uploads a user's avatar as a multipart request and reports the returned UserProfile to the
 * registered listeners. A Bitmap is first compressed to JPEG bytes. The byte-array overload then
 * wraps them in a file part and sends it, together with a plain "PUT" text part, through the User
 * interface's updateAvatar.
 */
package gg.cyvavio.app.domain.repository

import android.graphics.Bitmap
import gg.cyvavio.app.domain.api.User
import gg.cyvavio.app.domain.base.MainError
import gg.cyvavio.app.domain.base.MainRepository
import gg.cyvavio.app.model.response.UserProfile
import gg.cyvavio.app.utils.callbacks.ResponseBehaviour
import java.io.ByteArrayOutputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SendAvatarRepository : MainRepository<UserProfile>(), ResponseBehaviour<UserProfile> {

    fun request(id: Int, bitmap: Bitmap) {
        // Overload resolution picks the ByteArray version, so both entry points build the same
        // request.
        request(id, imgToArray(bitmap))
    }

    fun request(id: Int, bitmap: ByteArray) {
        val uRequestBody = RequestBody.create(MediaType.parse("image/*"), bitmap)
        val uFileName = MultipartBody.Part.createFormData("image", "result.jpg", uRequestBody)
        // This third argument to updateAvatar is a form-data text body holding only "PUT".
        val emailRB = RequestBody.create(MediaType.parse("multipart/form-data"), "PUT")
        call(
            retrofit.create(User::class.java).updateAvatar(id, uFileName, emailRB), this
        )
    }

    private fun imgToArray(bitmap: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        // Quality 77 is on the 0–100 scale, and the whole image is encoded in memory before the
        // upload starts.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 77, baos)
        return baos.toByteArray()
    }

    fun onSuccessCallback(s: (UserProfile) -> Unit): SendAvatarRepository {
        addOnSuccessListener(s)
        return this
    }

    fun onFailCallback(e: (MainError) -> Unit): SendAvatarRepository {
        addOnFailListener(e)
        return this
    }

    override fun onSuccess(data: UserProfile) {
        scs?.invoke(data)
    }

    override fun onError(error: MainError) {
        err?.invoke(error)
    }
}
