/*
 * Navigates from a fragment to a NavDirections target and runs a callback once the origin is
 * resumed again after the return. A lifecycle observer is attached before navigating. It removes
 * itself after firing, or on ON_DESTROY. Subclasses override onCallBack to read returned data.
 */
package gg.cyvavio.app.utils.handlers

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

open class NavCallBackUtils(fragment: Fragment, val destination: NavDirections) {
    private var _fragment: Fragment? = fragment
    var skipCurrentState = true
    private val navController: NavController = fragment.findNavController()
    /**
     * Captured at construction and later handed to onCallBack; the !! throws if the controller has
     * no current entry.
     */
    private val navBackStackEntry = navController.currentBackStackEntry!!
    private val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_RESUME) {
                // Example: the fragment is RESUMED when go() runs, so addObserver replays
                // ON_RESUME at once, and that event is skipped here. Navigating away then pauses
                // the fragment, and the next ON_RESUME, on return, fires the callback.
                if (skipCurrentState) skipCurrentState = false
                else {
                    source.lifecycle.removeObserver(this)
                    onCallBack(navBackStackEntry)
                }
            }
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
            }
        }
    }
    private var onAfterReturn: (() -> Unit)? = {}

    protected open fun onCallBack(navBackStackEntry: NavBackStackEntry) {
        invoke()
    }

    fun singleTop() {
        _fragment!!.lifecycle
            .addObserver(observer)
        // Each navigation method clears the fragment reference, so an instance serves one call; a
        // second singleTop throws on the !!.
        release()

        try {
            // Pops back to the action's destination, keeping it, so the single-top navigate reuses
            // that entry; a missing action or entry is ignored.
            val current = navController.graph.getAction(destination.actionId)!!.destinationId
            navController.popBackStack(current, false)
        } catch (e: Exception) {
        }

        navController.navigate(destination, NavOptions.Builder().setLaunchSingleTop(true).build())
    }

    fun popup() {
        try {
            // If the fragment is not resumed, addObserver replays no ON_RESUME, so the next
            // ON_RESUME is the return and must not be skipped.
            if (_fragment!!.lifecycle.currentState != Lifecycle.State.RESUMED) skipCurrentState = false

            Log.e("onStateChanged", "currentState " + _fragment!!.lifecycle.currentState)
            val navBackStackEntry = navController.currentBackStackEntry!!
            // Observes the entry that is current at this call, while onCallBack still receives the
            // entry captured at construction.
            navBackStackEntry.lifecycle
                .addObserver(observer)
            release()

            navController.navigate(destination)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            release()
        }
    }

    fun go() {
        try {
            if (_fragment!!.lifecycle.currentState != Lifecycle.State.RESUMED) skipCurrentState = false

            Log.e("onStateChanged", "currentState " + _fragment!!.lifecycle.currentState)
            _fragment!!.lifecycle
                .addObserver(observer)
            navController.navigate(destination)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            release()
        }
    }

    fun onAfterReturn(callback: () -> Unit): NavCallBackUtils {
        onAfterReturn = callback
        return this
    }

    private fun release() {
        _fragment = null
    }

    fun invoke() {
        onAfterReturn?.invoke()
    }
}
