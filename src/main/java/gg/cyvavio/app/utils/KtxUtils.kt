/*
 * Extension and top-level helpers for clipboard copying with a confirmation toast, short and long
 * toasts, redirect extras on an Intent or Bundle, null-tolerant WaspHash lookups, bitmap fitting,
 * string truncation and Glide loading from one string. Functions without a view use
 * App.applicationContext() for the clipboard and toasts.
 */
package gg.cyvavio.app.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.utils.handlers.DumpCalc
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.min
import net.veldefen.waspdb.WaspHash

fun Int.toDp(): Int = DumpCalc.convertDpToPixelInt(this)

fun Date.formatTo(pattern: String): String = SimpleDateFormat(pattern).format(this)

/**
 * A key whose stored value is null is reported as absent, the same as a key that was never put.
 */
fun WaspHash.contains(key: String) = this.get<Any>(key) != null

/**
 * The long-click listener returns copyToClipboard's true, which marks the long click as consumed.
 */
fun TextView.setCopyToClipboard(@StringRes infoTextRes: Int? = null) = setOnLongClickListener { this.copyToClipboard(infoTextRes = infoTextRes) }

fun TextView.copyToClipboard(text: String? = null, @StringRes infoTextRes: Int? = null) :Boolean{
    val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // With no text given, the view's own text is copied under an empty clip label.
    val clip = ClipData.newPlainText("", text ?: this.text.toString())
    clipboard.setPrimaryClip(clip)
    Toast.makeText(context, context.getString(infoTextRes ?: R.string.id_copied), Toast.LENGTH_SHORT).show()
    return true
}

/**
 * This variant needs no view, because the application context supplies the clipboard and the
 * toast.
 */
fun copyToClipboard(text: String, @StringRes infoTextRes: Int? = null) :Boolean{
    val clipboard: ClipboardManager = App.applicationContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("", text)
    clipboard.setPrimaryClip(clip)
    Toast.makeText(App.applicationContext(), App.applicationContext().getString(infoTextRes ?: R.string.id_copied), Toast.LENGTH_SHORT).show()
    return true
}

/**
 * getNullable("key") instead of get("key")
 * return null if key not exists
 * return value if key exists
 * @param key
 * @return null if key not exists or value
 */
fun <T> WaspHash.getNullable(key:String):T?{
    return this.get(key)
}

fun Intent.redirectType():String? = this.getStringExtra("redirect_type")

fun Bundle.redirectType():String? = this.getString("redirect_type")

fun showShortToast(@StringRes resId: Int) = Toast.makeText(App.applicationContext(),resId, Toast.LENGTH_SHORT).show()

fun showShortToast(text: String) = Toast.makeText(App.applicationContext(),text, Toast.LENGTH_SHORT).show()

fun showLongToast(@StringRes resId: Int) = Toast.makeText(App.applicationContext(),resId, Toast.LENGTH_LONG).show()

fun showLongToast(text: String) = Toast.makeText(App.applicationContext(),text, Toast.LENGTH_LONG).show()

fun Intent.extrasRedirectArgs(): Bundle {
    // Missing arguments give a new empty Bundle, never null.
    return getBundleExtra("redirect_arg") ?: Bundle()
}

fun Intent.getDestination():Int {
    return this.getIntExtra("redirect_destination", 0)
}

fun scaleDown(realImage: Bitmap, maxImageSize: Float, filter: Boolean): Bitmap {
    // The smaller ratio fits both sides and keeps the aspect ratio: 2000x1000 with maxImageSize
    // 500 gives 0.25, so 500x250; smaller images are enlarged the same way.
    val ratio = min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight())
    val width = Math.round(ratio * realImage.getWidth())
    val height = Math.round(ratio * realImage.getHeight())
    return Bitmap.createScaledBitmap(realImage, width, height, filter)
}

fun String?.orOf(value: String) = this ?: value

fun String.ellipsized(maxLength:Int):String{
    // The result keeps maxLength characters plus one ellipsis character, so "abcdef".ellipsized(3)
    // gives "abc…".
    return if (length > maxLength) "${substring(0,maxLength)}\u2026" else this
}

// Numeric strings are treated as local resource ids, anything else as a URL/path
fun RequestManager.loadWithLocal(image:String?): RequestBuilder<Drawable> {
    // Because toIntOrNull accepts a sign, "42" and "-1" both use the Int overload; null fails the
    // check and goes to the String overload.
    var builder = if (image?.toIntOrNull() != null) load(image.toInt()) else load(image)
    return builder
}
