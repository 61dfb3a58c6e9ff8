/*
 * Application class that fills process-wide statics from stored preferences before anything else
 * runs, then sets up the libraries and the Dagger graph. attachBaseContext runs first and reads
 * the background image and currency symbol into the companion fields. onCreate then sets up image
 * loading, crash reporting and the social SDKs, and last builds the AppComponent that the rest of
 * the app reaches through MainApp.component. Reading a companion field before its step has run
 * throws UninitializedPropertyAccessException.
 */
package com.ixdafen.mybudget

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.facebook.appevents.AppEventsLogger
import com.ixdafen.data.di.NetworkModule
import com.ixdafen.data.prefs.PreferencesStore
import com.ixdafen.mybudget.prefs.ServiceLocator
import com.ixdafen.model2.BackgroundImage
import com.ixdafen.mybudget.di.AppComponent
import com.ixdafen.mybudget.di.AppModule
import com.ixdafen.mybudget.di.DaggerAppComponent
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import com.vk.sdk.VKSdk
import io.fabric.sdk.android.Fabric
import java.util.Currency
import java.util.Locale

open class MainApp : Application(), ServiceLocator {


    companion object {
        lateinit var BACKGROUND_IMAGE: BackgroundImage
        lateinit var CURRENCY_SYMBOL: String
        lateinit var component: AppComponent
    }

    /**
     * Returned as the ServiceLocator map by getServices; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var dependencies: Map<Class<*>, Any>

    override fun getServices(): Map<Class<*>, Any> {
        return dependencies
    }

    override fun attachBaseContext(base: Context) {
        val preferences = PreferencesStore(base)
        BACKGROUND_IMAGE = preferences.loadBackgroundImage()
        // Currency.getInstance(Locale) throws IllegalArgumentException when the locale's country
        // has no ISO currency, for example a locale with a language but no country. On success the
        // stored locale is written back unchanged.
        try {
            val currency = preferences.locale
            CURRENCY_SYMBOL = Currency.getInstance(currency).symbol
            preferences.locale = currency
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            // The stored locale has no currency, so fall back to de_DE
            val locale = Locale("de", "DE")
            CURRENCY_SYMBOL = Currency.getInstance(locale).symbol
            // Storing the fallback means the next launch reads de_DE and takes the success path.
            preferences.locale = locale
        }
        // MultiDex.install needs the base context attached, so it must follow
        // super.attachBaseContext.
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        val options = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.bg)
            .cacheOnDisk(true)
            .build()

        val config = ImageLoaderConfiguration.Builder(this)
            .defaultDisplayImageOptions(options)
            .build()
        // Must run before any ImageLoader display call. The default options show R.drawable.bg
        // while loading and cache images in memory and on disk.
        ImageLoader.getInstance().init(config)

        initCrashlytics()
        initTwitter()

        AppEventsLogger.activateApp(this)
        VKSdk.initialize(this)

        // AppModule receives this Application as its Context and the localized connection error
        // string, which it binds as a plain String.
        component = DaggerAppComponent.builder()
            .networkModule(NetworkModule())
            .appModule(AppModule(this, getString(R.string.connection_error)))
            .build()

        // Field-injects this app from the graph just built; component is assigned first, so code
        // that reads MainApp.component after onCreate sees it.
        component.inject(this)
    }

    private fun initCrashlytics() {
        val crashlyticsKit = Crashlytics.Builder()
            .core(
                CrashlyticsCore.Builder()
                    .disabled(false)
                    .build()
            )
            .build()
        Fabric.with(this, crashlyticsKit)
    }

    private fun initTwitter() {
        val config = TwitterConfig.Builder(this)
            .twitterAuthConfig(
                TwitterAuthConfig(
                    getString(R.string.twitter_api_key),
                    getString(R.string.twitter_api_secret)
                )
            )
            .debug(true)
            .build()
        Twitter.initialize(config)
    }
}
