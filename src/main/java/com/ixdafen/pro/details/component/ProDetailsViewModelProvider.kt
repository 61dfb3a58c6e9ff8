/*
 * Dagger module that exposes ProDetailsViewModel scoped to the activity. ViewModelProviders reuses
 * the activity's existing instance and calls the factory only when there is none.
 */
package com.ixdafen.pro.details.component

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.app.AppCompatActivity
import com.ixdafen.pro.details.ProDetailsViewModel
import dagger.Module
import dagger.Provides

@Module
class ProDetailsViewModelProvider {

    @Provides
    fun provide(activity: AppCompatActivity, factory: ProDetailsViewModelFactory2): ProDetailsViewModel =
        ViewModelProviders.of(activity, factory).get(ProDetailsViewModel::class.java)
}
