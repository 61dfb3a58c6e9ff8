/*
 * Builds AuthViewModel from four objects held for the factory's lifetime, so every instance it
 * creates shares the same interactor, router, progress tracker and analytics tracker.
 */
package com.ixdafen.auth.di

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.ixdafen.analytics.AnalyticsTracker
import com.ixdafen.auth.AuthInteractor
import com.ixdafen.auth.AuthRouter
import com.ixdafen.auth.AuthViewModel
import com.ixdafen.core.progress.ProgressTracker

class AuthViewModelFactory2(
    private val interactor: AuthInteractor,
    private val router: AuthRouter,
    private val progress: ProgressTracker,
    private val myCoinsLogger: AnalyticsTracker
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes when modelClass is AuthViewModel or one of its supertypes, such as
        // ViewModel::class.java, so the cast to T holds; any other class throws.
        if (modelClass.isAssignableFrom(AuthViewModel::class.java)) {
            return AuthViewModel(interactor, router, progress, myCoinsLogger) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
