package com.ixdafen.mybudget

import android.app.Activity
import com.ixdafen.mybudget.feature.splash.SplashActivity
import com.ixdafen.server.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The start command (README): the backend stand-in, the application from the manifest, the
 * launcher activity; prints the screen the program lands on.
 */
@RunWith(AppTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = BackendServer.start()
        System.setProperty("mybudget.baseUrl", server.baseUrl())
        var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            val intent = awaitMain { shadowOf(screen).nextStartedActivity ?: Unit } as? android.content.Intent ?: break
            screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        }
        println("Screen: " + screen.javaClass.name)
        texts(screen.window.decorView).forEach { println("  " + it) }
        server.stop()
    }
}
