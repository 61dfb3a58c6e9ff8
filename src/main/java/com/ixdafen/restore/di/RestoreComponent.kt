/*
 * Dagger component for the restore screen: its builder must receive the activity and a
 * RestoreDependencies provider before build(), and inject then fills RestoreActivity's fields.
 */
package com.ixdafen.restore.di

import android.support.v7.app.AppCompatActivity
import com.ixdafen.restore.RestoreActivity
import dagger.BindsInstance
import dagger.Component

@RestoreActivityScope
@Component(dependencies = [RestoreDependencies::class], modules = [RestoreModule::class])
interface RestoreComponent {

    fun inject(restoreActivity: RestoreActivity)

    @Component.Builder
    interface RestoreComponentBuilder {

        @BindsInstance
        fun activity(activity: AppCompatActivity): RestoreComponentBuilder

        fun dependencies(dependencies: RestoreDependencies): RestoreComponentBuilder

        fun build(): RestoreComponent
    }
}
