/*
 * Dagger module that provides the activity-scoped PromoViewModel, which is created through
 * PromoViewModelFactory2 only when the activity holds none.
 */
package com.ixdafen.promo.injection

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.app.AppCompatActivity
import com.ixdafen.promo.PromoViewModel
import dagger.Module
import dagger.Provides

@Module
class PromoViewModelProvider {

    @Provides
    fun provide(activity: AppCompatActivity, factory: PromoViewModelFactory2): PromoViewModel =
        ViewModelProviders.of(activity, factory).get(PromoViewModel::class.java)
}
