/*
 * Runs a listener for local broadcasts of one action, but only while the owner is started. The
 * init block observes the owner's lifecycle, onStart registers with the app-wide
 * LocalBroadcastManager and onStop unregisters. Broadcasts sent while the owner is stopped never
 * reach the listener.
 */
package gg.cyvavio.app.domain.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import gg.cyvavio.app.domain.app.App

class BroadcastReceiverLifecycle(
    val lifecycleOwner: LifecycleOwner,
    val event: String,
    val listener: (Intent) -> Unit
) : BroadcastReceiver(), DefaultLifecycleObserver {

    override fun onReceive(context: Context, intent: Intent) {
        listener.invoke(intent)
    }

    init {
        // An owner that is already started triggers onStart, and so registration, during this
        // call.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        val localBroadcastManager = LocalBroadcastManager.getInstance(App.instance)
        localBroadcastManager.registerReceiver(this, IntentFilter(event))
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        val localBroadcastManager = LocalBroadcastManager.getInstance(App.instance)
        localBroadcastManager.unregisterReceiver(this)
    }
}
