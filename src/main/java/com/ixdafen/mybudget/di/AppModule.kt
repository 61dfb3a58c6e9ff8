/*
 * Dagger module that binds the Context and the connection error message passed in by MainApp, and
 * builds app-wide singletons on top of them: settings, the CSV report writer, the database helper
 * and analytics. Each @Singleton method runs at most once per AppComponent.
 */
package com.ixdafen.mybudget.di

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import com.google.firebase.analytics.FirebaseAnalytics
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.ixdafen.analytics.AnalyticsTracker
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.data.export.CsvReportWriter
import com.ixdafen.data.prefs.PreferencesStore
import com.ixdafen.mybudget.prefs.FileProvider2
import com.ixdafen.mybudget.prefs.SettingsStore
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(
        private val context: Context, private val connectionErrorMessage: String
) {


    // Returns 0 when the package info is unavailable
    fun getVersionCode(context: Context): Int {
        // Without @Provides this method adds no binding to the graph; code has to call it
        // directly.
        var versionCode = 0
        try {
            versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

        } catch (e: PackageManager.NameNotFoundException) {
        }
        return versionCode
    }

    @Provides
    @Singleton
    fun provideFileManager(prefs: SettingsStore): FileProvider2? {
        // SettingsStore comes from provideSettings, so the writer shares the single
        // PreferencesStore instance.
        val filesDir = Environment.getExternalStorageDirectory()
        return CsvReportWriter(filesDir, prefs)
    }

    @Provides
    @Singleton
    fun provideSettings(context: Context): SettingsStore? {
        return PreferencesStore(context)
    }

    @Provides
    @Singleton
    fun provideDatabaseHelper(context: Context): DatabaseHelper {
        // OpenHelperManager counts each getHelper call; singleton scope keeps this to one call per
        // component.
        return OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
    }

    @Provides
    @Singleton
    fun provideFirebaseAnalytics(context: Context): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(context)
    }

    @Provides
    @Singleton
    fun provideAnalyticsTracker(firebaseAnalytics: FirebaseAnalytics): AnalyticsTracker {
        return AnalyticsTracker(firebaseAnalytics)
    }

    @Provides
    fun provideContext(): Context {
        return context
    }

    /**
     * This is an unqualified String binding, so every plain String injection point in the graph
     * receives this message.
     */
    @Provides
    fun provideErrorMessage(): String {
        return connectionErrorMessage
    }
}
