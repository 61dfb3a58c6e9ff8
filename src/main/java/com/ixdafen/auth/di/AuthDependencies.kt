/*
 * Lists what the auth feature needs from outside it: navigation, the user repository and
 * analytics.
 */
package com.ixdafen.auth.di

import com.ixdafen.analytics.AnalyticsTracker
import com.ixdafen.auth.AuthRouter
import com.ixdafen.mybudget.prefs.UserRepository

interface AuthDependencies {

    fun router(): AuthRouter

    fun usersRepository(): UserRepository

    fun analyticsTracker(): AnalyticsTracker
}
