/*
 * Shows a draggable icon over other apps while the service runs, and opens HideSettingsActivity
 * when the icon is tapped without dragging. onCreate adds an ImageView through the window manager
 * with overlay layout params, or stops the service if overlay permission is missing; onDestroy
 * removes the view. DragListener shares those layout params: it moves the window by changing x and
 * y, and it tells a drag from a tap.
 */
package gg.cyvavio.app.ui.debug

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import gg.cyvavio.app.R
import gg.cyvavio.app.utils.handlers.DumpCalc

/**
 * Floating debug icon (flavor "clone" only, started and stopped by HideSettingsActivity). It can
 * be dragged around the screen; a tap opens HideSettingsActivity.
 */
class WalkingIconService : Service() {

    /**
     * Kept so that the drag listener and onDestroy can update and remove the view.
     */
    private var windowManager: WindowManager? = null
    private var icon: ImageView? = null

    /**
     * Only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Drawing over other apps needs the user's permission from Android 6 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            stopSelf()
            return
        }
        // A 48 dp square that starts at the left edge, two icon sizes down from the top.
        val size = DumpCalc.convertDpToPixelInt(48)
        val params = WindowManager.LayoutParams(
            size,
            size,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else
                @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.START
            x = 0
            y = size * 2
        }
        val view = ImageView(this).apply { setImageResource(R.drawable.ic_cyvavio_silhouette) }
        view.setOnTouchListener(DragListener(params))
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        windowManager!!.addView(view, params)
        icon = view
    }

    override fun onDestroy() {
        // icon stays null when onCreate stopped early, so nothing is removed in that case.
        icon?.let { windowManager?.removeView(it) }
        icon = null
        super.onDestroy()
    }

    private fun openSettings() {
        // Starting an activity from a service context needs the new-task flag.
        startActivity(
            Intent(this, HideSettingsActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private inner class DragListener(private val params: WindowManager.LayoutParams) : View.OnTouchListener {
        private var startX = 0
        private var startY = 0
        private var touchX = 0f
        private var touchY = 0f
        /**
         * Set once the finger moves more than 10 px on either axis, which makes the gesture a drag
         * instead of a tap.
         */
        private var moved = false

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Saves the window and finger positions, so each move is measured from the
                    // start of the gesture, not from the last event.
                    startX = params.x
                    startY = params.y
                    touchX = event.rawX
                    touchY = event.rawY
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = (event.rawX - touchX).toInt()
                    val dy = (event.rawY - touchY).toInt()
                    if (Math.abs(dx) > 10 || Math.abs(dy) > 10) moved = true
                    // Example: a window at (0, 96) and a finger moved 30 right and 5 up gives (30,
                    // 91).
                    params.x = startX + dx
                    params.y = startY + dy
                    windowManager?.updateViewLayout(view, params)
                }
                // A release counts as a tap only if no move went past 10 px.
                MotionEvent.ACTION_UP -> if (!moved) openSettings()
            }
            // Every event is consumed by this listener.
            return true
        }
    }
}
