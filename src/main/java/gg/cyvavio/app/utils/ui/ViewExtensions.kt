/*
 * Extension setters that resolve a colour resource id against the view's own context through
 * ContextCompat, then apply it as a single-state ColorStateList or a plain colour int.
 */
package gg.cyvavio.app.utils.ui

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.google.android.material.card.MaterialCardView

/**
 * Colour setters that take a colour resource id.
 */
fun View.setBackgroundTintColorResource(@ColorRes color: Int) {
    backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
}

fun ImageView.setImageTintColorResource(@ColorRes color: Int) {
    // ImageViewCompat is used because ImageView only has the imageTintList property from API 21.
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, color)))
}

fun MaterialCardView.setStrokeColorResource(@ColorRes color: Int) {
    setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, color)))
}

fun TextView.setTextColorResource(@ColorRes color: Int) {
    // setTextColor takes a plain colour int here, so no ColorStateList is built.
    setTextColor(ContextCompat.getColor(context, color))
}
