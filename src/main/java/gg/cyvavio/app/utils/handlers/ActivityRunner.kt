/*
 * Starts other activities by class from the held Activity, always through an explicit Intent.
 * Variants can put a Bundle under the single extra key Const.BUNDLE, ask for a result with a
 * request code, or clear the task before launching.
 */
package gg.cyvavio.app.utils.handlers

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class ActivityRunner(private val activity: Activity) {
    fun forward(target: Class<*>) {
        val intent = Intent(activity, target)
        activity.startActivity(intent)
    }

    /**
     * The result comes back to the held activity's onActivityResult with this requestCode, for
     * example Const.GALLERY.
     */
    fun forwardForResult(target: Class<*>, requestCode: Int) {
        val intent = Intent(activity, target)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * The bundle is nested under one extra, so the receiver must call getBundleExtra(Const.BUNDLE)
     * and cannot read the bundle's keys straight from the intent extras.
     */
    fun forwardWithBundle(target: Class<*>, bundle: Bundle) {
        val intent = Intent(activity, target)
        intent.putExtra(Const.BUNDLE, bundle)
        activity.startActivity(intent)
    }

    fun forwardWithBundleForResult(target: Class<*>, bundle: Bundle, requestCode: Int) {
        val intent = Intent(activity, target)
        intent.putExtra(Const.BUNDLE, bundle)

        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * CLEAR_TASK takes effect only together with NEW_TASK; the pair finishes every activity in the
     * task first, so Back cannot return to the caller.
     */
    fun forwardClearHistoryWithBundle(target: Class<*>, bundle: Bundle) {
        val intent = Intent(activity, target)
        intent.putExtra(Const.BUNDLE, bundle)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    fun forwardClearHistory(target: Class<*>) {
        val intent = Intent(activity, target)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)

    }
}
