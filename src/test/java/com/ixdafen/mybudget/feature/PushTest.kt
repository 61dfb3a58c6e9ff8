/*
 * Drives the push service directly, as FCM would: data messages for new operations and a new push
 * token. Each message updates the budget in the local database and may post a notification, which
 * the notifications setting can switch off; a repeated operation id is counted only once. The
 * token goes both to the server and to the app's settings.
 */
package com.ixdafen.mybudget.feature

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.ixdafen.data.db.DatabaseHelper
import com.ixdafen.mybudget.AppTestRunner
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.mainScreenWithBudget
import com.ixdafen.mybudget.service.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Push messages and the push token (Firebase itself can't be reached here; its service is driven as FCM does). */
@RunWith(AppTestRunner::class)
class PushTest {
    /**
     * A fresh Backend per test.
     */
    @get:Rule
    val backend = Backend()

    /** A data message as FCM delivers it. */
    private fun newOperation(id: Int, budgetId: Int, sum: Double) = RemoteMessage(Bundle().apply {
        // The keys a data message carries; "operation" holds the operation as JSON under "data".
        putString("from", "sender")
        putString("type", "1")
        // The text shows the negated sum, so -20.0 gives "spent 20.0".
        putString("message", "Ann spent ${-sum}")
        putString("operation", """{"data":{"id":$id,"name":"Lunch","category_id":7,"budget_id":$budgetId,""" +
                """"check_id":0,"user_id":99,"sum":$sum,"user_timestamp":${System.currentTimeMillis() / 1000}}}""")
    })

    @Test
    fun aNewOperationUpdatesTheBudgetAndIsNotifiedUnlessSwitchedOff() {
        val main = mainScreenWithBudget("Home", "100")
        // The id of the budget the main screen was set up with.
        val budgetId = MainApp.component.preferences().observeDefaultBudgetId().blockingFirst()
        // A created service whose callbacks are then called by hand.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val notifications = shadowOf(main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Reads the local database directly to check the balance and the stored operation.
        val db = DatabaseHelper(main)

        service.onMessageReceived(newOperation(501, budgetId, -20.0))
        // 100 plus -20 leaves 80.
        assertEquals(80.0, db.budgetsDao.getById(budgetId).balance, 0.001)
        assertEquals("Lunch", db.operationDao.queryForId(501).comment)
        // Exactly one notification, on the operations channel.
        val shown = notifications.allNotifications.single()
        assertEquals("Ann spent 20.0", shown.extras.getCharSequence("android.text").toString())
        assertEquals("com.ixdafen.mybudget.OPERATION_CHANNEL", shown.channelId)

        // With notifications off, the operation still applies (80 - 5 = 75), but nothing new is
        // posted.
        MainApp.component.preferences().isNewOperationNotificationsEnabled = false
        service.onMessageReceived(newOperation(502, budgetId, -5.0))
        assertEquals(75.0, db.budgetsDao.getById(budgetId).balance, 0.001)
        assertEquals(1, notifications.allNotifications.size)
        // FCM may deliver a message again: the operation is counted once.
        service.onMessageReceived(newOperation(502, budgetId, -5.0))
        // The repeated 502 leaves the balance at 75.
        assertEquals(75.0, db.budgetsDao.getById(budgetId).balance, 0.001)
    }

    @Test
    fun aNewPushTokenIsRegisteredWithTheServer() {
        mainScreenWithBudget(email = "ann@example.com")
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

        // The new token reaches the server for this user and is kept in the settings.
        service.onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", backend.server.pushToken("ann@example.com"))
        assertEquals("fcm-token-1", MainApp.component.preferences().fcmToken)
    }
}
