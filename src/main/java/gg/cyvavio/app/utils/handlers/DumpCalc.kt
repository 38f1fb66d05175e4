/*
 * Converts between dp and pixels by scaling with densityDpi over the 160 dpi baseline. The
 * overloads without a Context use App.getInstance().
 */
package gg.cyvavio.app.utils.handlers

import android.content.Context

import gg.cyvavio.app.domain.app.App

object DumpCalc {
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Example: 10 dp at 480 dpi gives 10 × (480 / 160) = 30 px.
        return (dp * (metrics.densityDpi / 160f))
    }

    fun convertDpToPixel(dp: Float): Float {
        return convertDpToPixel(dp, App.getInstance())
    }

    fun convertDpToPixelInt(dp: Float): Int {
        // toInt() truncates toward zero, so 2.7 px becomes 2.
        return convertDpToPixel(dp).toInt()
    }

    fun convertDpToPixelInt(dp: Int): Int {
        return convertDpToPixel(dp.toFloat()).toInt()
    }



    fun convertPixelsToDp(px: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return (px / (metrics.densityDpi / 160f))
    }
}
