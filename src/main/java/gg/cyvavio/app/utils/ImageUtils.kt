package gg.cyvavio.app.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object ImageUtils {

    /**
     * JPEG bytes of the bitmap, for the image parts of multipart uploads (sent as "result.jpg").
     */
    fun imgToArray(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        return stream.toByteArray()
    }
}
