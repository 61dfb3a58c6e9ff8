package com.ixdafen.scanner.injection

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.app.AppCompatActivity
import com.ixdafen.scanner.CheckScanViewModel
import dagger.Module
import dagger.Provides

@Module
class CheckScanModule {

    /**
     * ViewModelProviders keeps one instance per activity, so the factory only runs when none is
     * stored yet.
     */
    @Provides
    fun provideViewModel(activity: AppCompatActivity, repository: CheckScanRepository): CheckScanViewModel {
        return ViewModelProviders.of(activity, repository).get(CheckScanViewModel::class.java)
    }
}
