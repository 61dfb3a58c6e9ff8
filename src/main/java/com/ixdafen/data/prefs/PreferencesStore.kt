/*
 * Holds app settings in a private SharedPreferences file named "config". Each setting is a
 * property or method that reads with a fixed default and writes through apply(). The default
 * budget id and the background image are also pushed through BehaviorSubjects seeded from stored
 * values at construction, so observers get the current value at once and every later change.
 * Widget and budget links are stored as a pair of keys, one per direction. The "protect" and
 * "account" keys hold one of a few strings that the boolean getters compare against.
 */
package com.ixdafen.data.prefs

import android.content.Context
import android.graphics.Color
import com.ixdafen.model2.BackgroundImage
import com.ixdafen.mybudget.prefs.SettingsStore
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale

class PreferencesStore(context: Context) : SettingsStore {
    private val prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE)
    /**
     * Seeded with the stored id, or 0 when unset; a BehaviorSubject replays its latest value to
     * each new subscriber.
     */
    private val budgetIdSubject = BehaviorSubject.create<Int>()
        .also { it.onNext(prefs.getInt("default_budget_id", 0)) }
    /**
     * Declared after prefs because its seed reads prefs, and Kotlin runs property initializers in
     * declaration order.
     */
    private val imageSubject = BehaviorSubject.create<BackgroundImage>()
        .also { it.onNext(loadBackgroundImage()) }

    fun loadBackgroundImage(): BackgroundImage {
        // The flag selects which key is read: in color mode the stored color is used, or black
        // when none is stored. Otherwise the stored url is used with color 0.
        return if (prefs.getBoolean("background_image_is_color", false)) {
            val colorInt = prefs.getInt("background_image_color", Color.BLACK)
            BackgroundImage("", true, true, colorInt)
        } else {
            val url = prefs.getString("background_image_url", "")!!
            BackgroundImage(url, true, false, 0)
        }
    }

    override var token: String
        get() = prefs.getString("token", "")!!
        set(value) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putString("token", value).apply()
        }

    override var reportEncoding: String
        get() = prefs.getString("report_encoding", "UTF-8")!!
        set(value) {
            prefs.edit().putString("report_encoding", value).apply()
        }

    override var reportSeparator: String
        get() = prefs.getString("report_separator", ";")!!
        set(value) {
            prefs.edit().putString("report_separator", value).apply()
        }

    override var userLogin: String
        get() = prefs.getString("user_login", "")!!
        set(value) {
            prefs.edit().putString("user_login", value).apply()
        }

    override var dateFormat: String
        get() = prefs.getString("date_format", "%1\$02d.%2\$02d.%3\$d")!!
        set(value) {
            prefs.edit().putString("date_format", value).apply()
        }

    /**
     * Only "week" or "month" are ever written by this class, and the value defaults to "month".
     */
    override val historyPeriod: String
        get() = prefs.getString("history_period", "month")!!

    override fun setHistoryPeriodWeek() {
        prefs.edit().putString("history_period", "week").apply()
    }

    override fun setHistoryPeriodMonth() {
        prefs.edit().putString("history_period", "month").apply()
    }

    override var checkCredentialPhoneNumber: String
        get() = prefs.getString("check_credential_phone_number", "") ?: ""
        set(value) {
            prefs.edit().putString("check_credential_phone_number", value).apply()
        }

    override var checkCredentialCode: String
        get() = prefs.getString("check_credential_code", "") ?: ""
        set(value) {
            prefs.edit().putString("check_credential_code", value).apply()
        }

    override var fcmToken: String
        get() = prefs.getString("fcm_token", "")!!
        set(value) {
            prefs.edit().putString("fcm_token", value).apply()
        }

    override var authCode: String
        get() = prefs.getString("auth_code", "")!!
        set(value) {
            prefs.edit().putString("auth_code", value).apply()
        }

    override var proExpiresDate: Long
        get() = prefs.getLong("pro_expires_date", 0L)
        set(value) {
            prefs.edit().putLong("pro_expires_date", value).apply()
        }

    override var isQrScannerEnabled: Boolean
        get() = prefs.getBoolean("qr_scanner_enabled", false)
        set(value) {
            prefs.edit().putBoolean("qr_scanner_enabled", value).apply()
        }

    // Stores the link in both directions: widget to budget and budget to widget.
    override fun setWidgetBudget(widgetId: Int, budgetId: Int) {
        // Widget 4 linked to budget 9 stores "widget_budget_4" = 9 and "budget_widget_9" = 4. Both
        // keys go through one editor, so they are applied together.
        val budgetKey = "widget_budget_${widgetId}"
        val widgetKey = "budget_widget_${budgetId}"
        prefs.edit().apply {
            putInt(budgetKey, budgetId)
            putInt(widgetKey, widgetId)
            apply()
        }
    }

    override fun getWidgetBudgetId(widgetId: Int): Int {
        val key = "widget_budget_${widgetId}"
        // Returns -1 when the widget has no linked budget.
        return prefs.getInt(key, -1)
    }

    override fun getBudgetWidgetId(budgetId: Int): Int {
        return prefs.getInt("budget_widget_$budgetId", -1)
    }

    override fun removeWidget(widgetId: Int) {
        val budgetKey = "widget_budget_${widgetId}"
        // The budget id is looked up before anything is removed, because the reverse key is built
        // from it. With no link, the lookup yields -1 and the key becomes "budget_widget_-1".
        val widgetKey = "budget_widget_${getWidgetBudgetId(widgetId)}"
        prefs.edit().apply {
            remove(budgetKey)
            remove(widgetKey)
            apply()
        }
    }

    override fun setTrialAccount() {
        saveAccount("trial")
    }

    override fun removeFcmToken() {
        prefs.edit().remove("fcm_token").apply()
    }

    override fun observeDefaultBudgetId(): Observable<Int> {
        return budgetIdSubject
    }

    override fun setDefaultBudgetId(id: Int) {
        // The new value is emitted before it is persisted, so subscribers see it at once; the
        // stored copy seeds the subject on the next construction.
        budgetIdSubject.onNext(id)
        prefs.edit().putInt("default_budget_id", id).apply()
    }

    override fun observeBackgroundImage(): Observable<BackgroundImage> {
        return imageSubject
    }

    override fun setCodeProtection() {
        prefs.edit().putString("protect", "code").apply()
    }

    override fun setAuthAlwaysProtection() {
        prefs.edit().putString("protect", "auth_always").apply()
    }

    override fun setFingerprintProtection() {
        prefs.edit().putString("protect", "by_fingerprint").apply()
    }

    override fun disableRateDialog() {
        prefs.edit().putBoolean("can_show_rate", false).apply()
    }

    override var isPro: Boolean
        get() = "pro" == prefs.getString("account", "trial")
        set(value) {
            saveAccount(if (value) "pro" else "trial")
        }

    private fun saveAccount(value: String) {
        prefs.edit().putString("account", value).apply()
    }

    override val isFingerprintProtection: Boolean
        get() = "by_fingerprint" == prefs.getString("protect", "")

    override val isAuthAlwaysProtection: Boolean
        get() = "auth_always" == prefs.getString("protect", "")

    override val isCodeProtection: Boolean
        get() = "code" == prefs.getString("protect", "")

    override val hasProtection: Boolean
        get() = prefs.contains("protect")

    override fun removeProtection() {
        prefs.edit().remove("protect").apply()
    }

    override var locale: Locale
        get() = if (prefs.contains("current_currency_country"))
            Locale(
                prefs.getString("current_currency_language", "ru")!!,
                prefs.getString("current_currency_country", "RU")!!
            )
        else
            Locale.getDefault()
        set(value) {
            prefs.edit().apply {
                putString("current_currency_language", value.language)
                putString("current_currency_country", value.country)
                apply()
            }
        }

    override var weekStartPeriod: Int
        get() = prefs.getInt("week_start_period", 2)
        set(value) {
            prefs.edit().putInt("week_start_period", value).apply()
        }

    override var monthStart: Int
        get() = prefs.getInt("month_start", 0)
        set(value) {
            prefs.edit().putInt("month_start", value).apply()
        }

    override fun clearTokens() {
        // Removes account and login state in one editor. The FCM token, widget links, protection
        // mode, default budget and background are kept.
        prefs.edit().apply {
            remove("token")
            remove("user_id")
            remove("user_login")
            remove("account")
            remove("auth_social")
            remove("check_credential_phone_number")
            remove("check_credential_code")
            remove("language_synchronized")
            apply()
        }
    }

    override fun saveBackground(image: BackgroundImage) {
        // Only one of color or url is written, chosen by onlyColor; the other key keeps its old
        // value, but loadBackgroundImage reads only the key the flag selects.
        imageSubject.onNext(image)
        prefs.edit().apply {
            putBoolean("background_image_is_color", image.onlyColor)
            if (image.onlyColor) {
                putInt("background_image_color", image.color)
            } else {
                putString("background_image_url", image.url)
            }
            apply()
        }
    }

    override val isLanguageSynchronized: Boolean
        get() = prefs.getBoolean("language_synchronized", false)

    override fun setLanguageSynchronized() {
        prefs.edit().putBoolean("language_synchronized", true).apply()
    }

    override var isAuthSocial: Boolean
        get() = prefs.getBoolean("auth_social", false)
        set(value) {
            prefs.edit().putBoolean("auth_social", value).apply()
        }

    override var isNewOperationNotificationsEnabled: Boolean
        get() = prefs.getBoolean("notifications_new_operation", true)
        set(value) {
            prefs.edit().putBoolean("notifications_new_operation", value).apply()
        }

    override var isNewUserNotificationsEnabled: Boolean
        get() = prefs.getBoolean("notifications_new_user", true)
        set(value) {
            prefs.edit().putBoolean("notifications_new_user", value).apply()
        }

    override var isRuleNotificationsEnabled: Boolean
        get() = prefs.getBoolean("notifications_rule", true)
        set(value) {
            prefs.edit().putBoolean("notifications_rule", value).apply()
        }

    override var isPurchaseNotificationsEnabled: Boolean
        get() = prefs.getBoolean("notification_purchases", true)
        set(value) {
            prefs.edit().putBoolean("notification_purchases", value).apply()
        }

    override var isBalanceShown: Boolean
        get() = prefs.getBoolean("show_balance", true)
        set(value: Boolean) {
            prefs.edit().putBoolean("show_balance", value).apply()
        }

}
