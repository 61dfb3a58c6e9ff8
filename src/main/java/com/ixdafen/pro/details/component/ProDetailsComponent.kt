/*
 * Dagger component for the pro details screen: its builder takes the hosting activity as a bound
 * instance plus a ProDetailsDependencies object, and inject supplies ProDetailsActivity with a
 * ProDetailsViewModel built by ProDetailsViewModelProvider.
 */
package com.ixdafen.pro.details.component

import android.support.v7.app.AppCompatActivity
import com.ixdafen.pro.details.ProDetailsActivity
import dagger.BindsInstance
import dagger.Component

@Component(dependencies = [ProDetailsDependencies::class], modules = [ProDetailsViewModelProvider::class])
interface ProDetailsComponent {

    fun inject(activity: ProDetailsActivity)

    @Component.Builder
    interface Builder {

        @BindsInstance
        fun setActivity(activity: AppCompatActivity): Builder
        fun setDependencies(dependencies: ProDetailsDependencies): Builder

        fun build(): ProDetailsComponent
    }
}
