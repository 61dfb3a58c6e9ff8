/*
 * Handles Firebase push messages and token changes. onMessageReceived reads a numeric type from
 * the data payload, first stores what the message carries through OperationInteractor, then, if
 * the user's setting for that type allows it, builds a notification whose tap target, request code
 * and channel all depend on the type. Fields set in the first step (joinedUserId, targetId,
 * joinedUserName, checkId, notificationId) are read in the later steps, so that order must be
 * kept. onNewToken saves a fresh token only while the user is signed in.
 */
package com.ixdafen.mybudget.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixdafen.domain.interactor.SaveFcmTokenInteractor
import com.ixdafen.di.usecase.OperationInteractor
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.feature.budget.activity.JoinedUserActivity
import com.ixdafen.mybudget.feature.check.CheckActivity
import com.ixdafen.mybudget.feature.feedbacks.ChatActivity
import com.ixdafen.mybudget.feature.splash.SplashActivity
import com.ixdafen.mybudget.feature.widget.MyWidget
import com.ixdafen.mybudget.prefs.SettingsStore
import javax.inject.Inject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var interactor: OperationInteractor

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var saveFcmTokenUseCase: SaveFcmTokenInteractor

    /**
     * These values live on the service instance, so they keep whatever an earlier message set
     * until a later message of the same type overwrites them.
     */
    private var joinedUserId: Int = 0
    private var targetId: Int = 0
    private var joinedUserName: String = ""
    private var checkId = 0

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // A missing or empty data payload ends handling with no notification.
        val map = remoteMessage.data ?: return
        if (map.isEmpty()) return
        // A missing or non-numeric type makes parseInt throw, which stops this message.
        val type = Integer.parseInt(map["type"])
        val message = map["message"]

        // The type is the default notification id, so messages of the same type replace each
        // other's notification; types 1 and 7 swap in the operation or check id so each of those
        // gets its own.
        this.notificationId = type

        when (type) {
            1 -> {
                // blockingGet waits for the save and yields the saved operation and its budget as
                // a pair.
                val (operation, budget) =
                        interactor.saveOperationFromJson(map["operation"]).blockingGet()
                targetId = budget.id
                // Redraws the home-screen widget if one is showing this budget.
                MyWidget.updateWidgetById(this, budget, prefs)
                notificationId = operation.id
            }

            2 -> {
                val budgetUser = interactor.saveBudgetUserFromJson(map["user"]).blockingGet()
                joinedUserId = budgetUser.userId
                targetId = budgetUser.budgetId
                joinedUserName = budgetUser.name
            }
            4 -> {
                val proVal = map["pro"]
                val expiration = map["pro_expire_date"]
                // Not awaited, and both the result and any error are discarded.
                interactor.updateProfile(proVal, expiration)
                        .subscribe({}, {})
            }
            6 -> {
                val feedback = map["value"]
                interactor.saveFeedbackMessageFromJson(feedback).blockingGet()
                // The broadcast lets an open chat screen know a new feedback message was stored.
                sendBroadcast(Intent(ACTION_NEW_FEEDBACK_MESSAGE))
            }
            7 -> {
                val checkJson = map["value"]
                checkId = interactor.saveCheckFromJson(checkJson).blockingGet()
                // Listeners receive the saved check id under CheckExtra.
                sendBroadcast(Intent(ACTION_CHECK_UPDATED).putExtra(CheckExtra, checkId))
                notificationId = checkId
            }
        }

        // Types 4, 6 and any unknown type always notify; type 3 has its own setting though nothing
        // is stored for it above.
        val userAcceptedNotifications = when (type) {
            7 -> prefs.isPurchaseNotificationsEnabled
            1 -> prefs.isNewOperationNotificationsEnabled
            2 -> prefs.isNewUserNotificationsEnabled
            3 -> prefs.isRuleNotificationsEnabled
            else -> true
        }

        if (!userAcceptedNotifications) {
            return
        }

        // Types 3, 4 and unknown types open the plain splash screen.
        val intent: Intent = when (type) {
            1 -> {
                SplashActivity.newIntentWithHistory(this, targetId)
            }
            2 -> {
                JoinedUserActivity.createIntent(
                        this, joinedUserId,
                        joinedUserName, targetId)
            }
            6 -> {
                ChatActivity.createIntent(this)
            }
            7 -> {
                CheckActivity.createIntent(this, checkId)
            }
            else -> {
                SplashActivity.newIntent(this)
            }
        }

        // Using notificationId as the request code keeps pending intents for different
        // notifications apart, so one tap target does not overwrite another.
        val pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT)

        // Types 2, 4, 6 and unknown types share the general channel. For example, type 7 whose
        // check is saved as 42 posts id 42 on the purchases channel, opening CheckActivity for
        // check 42.
        val channelData = when (type) {
            1 ->
                "com.ixdafen.mybudget.OPERATION_CHANNEL" to getString(R.string.notifications_channel_name_operations)
            3 ->
                "com.ixdafen.mybudget.RULE_CHANNEL" to getString(R.string.notifications_channel_name_rule)
            7 ->
                "com.ixdafen.mybudget.PURCHASES_CHANNEL" to getString(R.string.notifications_channel_name_purchases)
            else -> "com.ixdafen.mybudget.NOTIF_CHANNEL" to getString(R.string.notifications_channel_name)
        }
        val (channelId, channelTitle) = channelData

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setLights(0xFF0037DD.toInt(), 500, 200)
                .setVibrate(longArrayOf(0, 350, 150, 350, 700))
                .setSound(defaultSoundUri)

        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // On Android O and newer a notification needs an existing channel, so the channel is
        // created before notify; the same light colour and vibration pattern are set here as on
        // the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = 0xFF0037DD.toInt()
            notificationChannel.vibrationPattern = longArrayOf(0, 350, 150, 350, 700)
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        // While prefs.token is empty (signed out), the new token is not saved.
        if (prefs.token.isEmpty()) {
            return
        }
        newToken?.let { saveFcmTokenUseCase.saveFcmToken(it).blockingAwait() }
    }

    companion object {
        const val ACTION_NEW_FEEDBACK_MESSAGE = "com.ixdafen.mybudget.NEW_FEEDBACK_MESSAGE"
        const val ACTION_CHECK_UPDATED = "com.ixdafen.mybudget.ACTION_CHECK_UPDATED"
        const val CheckExtra = "check_id"
    }

    /**
     * Set at the start of each onMessageReceived and used as both the notify id and the pending
     * intent request code.
     */
    private var notificationId: Int = 0

    override fun onCreate() {
        super.onCreate()

        // Injection happens here, before any message or token callback reads the injected fields.
        MainApp.component.backgroundComponent().inject(this)
    }
}
