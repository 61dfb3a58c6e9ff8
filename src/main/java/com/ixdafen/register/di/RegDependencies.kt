/*
 * Lists what the registration graph must get from outside: user repository, analytics tracker and
 * register router.
 */
package com.ixdafen.register.di

import com.ixdafen.analytics.AnalyticsTracker
import com.ixdafen.mybudget.prefs.UserRepository
import com.ixdafen.register.RegisterRouter

interface RegDependencies {
    fun usersRepository(): UserRepository
    fun analyticsTracker(): AnalyticsTracker
    fun registerRouter(): RegisterRouter
}
