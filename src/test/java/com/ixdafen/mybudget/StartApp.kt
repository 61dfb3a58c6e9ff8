package com.ixdafen.mybudget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString(), view.hint?.toString() ?: "").filter { it.isNotBlank() }
        else -> emptyList()
    }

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
