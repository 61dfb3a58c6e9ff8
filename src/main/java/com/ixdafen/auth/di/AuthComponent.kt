/*
 * Declares how AuthActivity gets its fields injected, using a chained builder that takes the auth
 * dependencies and the hosting activity.
 */
package com.ixdafen.auth.di

import android.support.v7.app.AppCompatActivity

import com.ixdafen.auth.AuthActivity

interface AuthComponent {

    fun inject(activity: AuthActivity)

    interface Builder {

        fun dependencies(component: AuthDependencies): AuthComponent.Builder

        fun activity(activity: AppCompatActivity): AuthComponent.Builder

        fun build(): AuthComponent
    }
}
