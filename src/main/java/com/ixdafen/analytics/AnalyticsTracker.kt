/*
 * Turns user actions into Firebase Analytics events, each built from a fresh Bundle of string
 * parameters. Sign-up and login use Firebase's predefined event names with the method as
 * parameter, while product and background picks both log a "select_content" event.
 */
package com.ixdafen.analytics

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker(private val firebaseAnalytics: FirebaseAnalytics) {

    fun logProductSelected(sku: String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, sku)
        firebaseAnalytics.logEvent("select_content",params)
    }

    fun logSignUp(method: String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.METHOD, method)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP,params)
    }

    fun logLogin(method: String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.METHOD, method)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN,params)
    }

    fun logBackgroundSelected(backgroundUrl: String) {
        val params = Bundle()
        // The fixed "background" content type tells these events apart from product selections,
        // which share the same event name.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "background")
        params.putString(FirebaseAnalytics.Param.ITEM_ID, backgroundUrl)
        firebaseAnalytics.logEvent("select_content",params)
    }
}
