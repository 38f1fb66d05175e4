/*
 * Base for presenters. It takes LocalData from the app component when constructed, reads the
 * stored user id as myId on each access and wraps Firebase Cloud Messaging topic subscription.
 * Subscribe results are only logged, and unsubscribe results are not observed.
 */
package gg.cyvavio.app.domain.base

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import gg.cyvavio.app.domain.app.App
import gg.cyvavio.app.domain.storage.quick.LocalData

abstract class MainPresenter {

    protected val localData: LocalData

    protected val myId: Int
        get() = localData.myUserId

    init {
        // The !! throws if the app component is null at construction.
        localData = App.mainComponent!!.localData()
    }

    protected fun subscribeOnFirebase(topic: String) {
        FirebaseMessaging.getInstance()
                .subscribeToTopic(topic)
                .addOnCompleteListener { Log.d("TAG", "complete") }
                .addOnFailureListener { error -> error.printStackTrace() }
    }

    protected fun unsubscribeFromFirebase(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
    }
}
