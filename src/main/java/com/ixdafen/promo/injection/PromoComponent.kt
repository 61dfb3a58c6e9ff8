/*
 * Dagger component for the promo screen. It is built with the activity as a bound instance and a
 * PromoDependencies object, and it injects PromoActivity with PromoViewModel.
 */
package com.ixdafen.promo.injection

import android.support.v7.app.AppCompatActivity
import com.ixdafen.promo.PromoActivity
import dagger.BindsInstance
import dagger.Component

@Component(dependencies = [PromoDependencies::class], modules = [PromoViewModelProvider::class])
interface PromoComponent {

    fun inject(activity: PromoActivity)

    @Component.Builder
    interface Builder {

        @BindsInstance
        fun setActivity(activity: AppCompatActivity): Builder
        fun setDependencies(dependencies: PromoDependencies): Builder

        fun build(): PromoComponent
    }
}
