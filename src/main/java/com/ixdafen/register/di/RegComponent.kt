/*
 * Wires the registration screen's Dagger graph: the builder takes a RegDependencies source and the
 * hosting activity, then build() yields a component that injects RegActivity.
 */
package com.ixdafen.register.di

import android.support.v7.app.AppCompatActivity
import com.ixdafen.register.RegActivity
import dagger.BindsInstance
import dagger.Component

@Component(
    dependencies = [RegDependencies::class],
    modules = [RegModule::class]
)
interface RegComponent {
    fun inject(activity: RegActivity)

    @Component.Builder interface Builder {
        fun dependencies(component: RegDependencies): Builder
        @BindsInstance
        fun activity(activity: AppCompatActivity): Builder
        fun build(): RegComponent
    }
}
