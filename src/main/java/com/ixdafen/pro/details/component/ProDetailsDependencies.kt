/*
 * Contract the pro details component reads from its host, giving the graph a settings store, a
 * user repository and an analytics tracker.
 */
package com.ixdafen.pro.details.component

import com.ixdafen.analytics.AnalyticsTracker
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.mybudget.prefs.UserRepository

interface ProDetailsDependencies {
    fun preferences(): SettingsStore
    fun usersRepository(): UserRepository
    fun analyticsTracker(): AnalyticsTracker
}
