/*
 * Provides the registration screen's Facebook callback manager, Twitter auth client and view
 * model, creating a new manager and client on each call.
 */
package com.ixdafen.register.di

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.app.AppCompatActivity
import com.facebook.CallbackManager
import com.ixdafen.register.RegViewModel
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import dagger.Module
import dagger.Provides

@Module
class RegModule {

    @Provides
    fun provideCallbackManager() = CallbackManager.Factory.create()

    @Provides
    fun provideTwitterAuthClient() = TwitterAuthClient()

    @Provides
    fun provideRegViewModel(activity: AppCompatActivity, factory: RegViewModelFactory2): RegViewModel {
        // The provider keeps one RegViewModel per activity, so the factory runs only when none
        // exists yet.
        return ViewModelProviders.of(activity, factory) [RegViewModel::class.java]
    }
}
