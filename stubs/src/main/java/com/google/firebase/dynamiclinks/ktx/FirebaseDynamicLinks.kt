// Stand-in for firebase-dynamic-links-ktx (not served): Firebase.dynamicLinks, answering from the link in the intent's own data instead of Google's link service.
package com.google.firebase.dynamiclinks.ktx

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.ktx.Firebase

/**
 * The real FirebaseDynamicLinks needs an initialised FirebaseApp and Google Play services to
 * resolve a link, neither of which exists here. The link an app is opened with is the intent's
 * data, so it is taken as the deep link as it stands; no data means no pending link.
 */
val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = IntentDynamicLinks

private object IntentDynamicLinks : FirebaseDynamicLinks() {

    override fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData> =
        Tasks.forResult<PendingDynamicLinkData>(intent.data?.let { IntentLinkData(it) })

    override fun getDynamicLink(link: Uri): Task<PendingDynamicLinkData> =
        Tasks.forResult<PendingDynamicLinkData>(IntentLinkData(link))

    override fun createDynamicLink(): DynamicLink.Builder =
        throw UnsupportedOperationException("Dynamic links are not built on this machine")
}

private class IntentLinkData(private val deepLink: Uri) :
    PendingDynamicLinkData(deepLink.toString(), 0, System.currentTimeMillis(), null) {

    override fun getLink(): Uri = deepLink
}
