/*
 * Supplies RestoreViewModel to the restore component, scoped once per component.
 */
package com.ixdafen.restore.di

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.app.AppCompatActivity
import com.ixdafen.restore.RestoreViewModel
import dagger.Module
import dagger.Provides

@Module
class RestoreModule {

    /**
     * Fetched through the activity's ViewModelProvider, so a stored instance survives recreation
     * and the factory runs only when none exists.
     */
    @RestoreActivityScope
    @Provides
    fun provideViewModel(activity: AppCompatActivity, factory: RestoreViewModelFactory2): RestoreViewModel {
        return ViewModelProviders.of(activity, factory).get(RestoreViewModel::class.java)
    }
}
