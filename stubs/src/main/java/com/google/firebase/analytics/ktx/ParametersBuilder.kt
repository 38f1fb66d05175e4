// Stand-in for firebase-analytics-ktx (not served): collects event parameters into the Bundle that FirebaseAnalytics.logEvent takes.
package com.google.firebase.analytics.ktx

import android.os.Bundle

class ParametersBuilder {

    val bundle = Bundle()

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }

    fun param(key: String, value: Long) {
        bundle.putLong(key, value)
    }
}
