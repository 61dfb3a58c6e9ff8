/*
 * Builds RegViewModel for the activity's ViewModelProvider, handing it the interactor, router,
 * progress tracker, social login clients and analytics tracker held since construction.
 */
package com.ixdafen.register.di

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.facebook.CallbackManager
import com.ixdafen.analytics.AnalyticsTracker
import com.ixdafen.core.progress.ProgressTracker
import com.ixdafen.register.RegViewModel
import com.ixdafen.register.RegisterInteractor
import com.ixdafen.register.RegisterRouter
import com.twitter.sdk.android.core.identity.TwitterAuthClient

class RegViewModelFactory2(
        private val interactor: RegisterInteractor,
        private val router: RegisterRouter,
        private val progress: ProgressTracker,
        private val callbackManager: CallbackManager,
        private val twitterAuthClient: TwitterAuthClient,
        private val myCoinsLogger: AnalyticsTracker
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel itself yields a
        // RegViewModel, while an unrelated class such as RestoreViewModel falls to the exception;
        // the cast to T is unchecked because of type erasure.
        if (modelClass.isAssignableFrom(RegViewModel::class.java))
            return RegViewModel(interactor, router, progress, callbackManager, twitterAuthClient, myCoinsLogger) as T; else
            throw IllegalArgumentException("Unknown ViewModel class") }
}
