package com.ixdafen.mybudget.prefs

import com.ixdafen.model2.BackgroundImage
import io.reactivex.Observable
import java.util.Locale

/**
 * Getters and setters here are synchronous. Only observeBackgroundImage and observeDefaultBudgetId
 * return streams.
 */
interface SettingsStore {
    var token: String
    var reportEncoding: String
    var reportSeparator: String
    var userLogin: String
    var dateFormat: String
    val historyPeriod: String
    fun setHistoryPeriodWeek()
    fun setHistoryPeriodMonth()
    var checkCredentialPhoneNumber: String
    var checkCredentialCode: String
    var fcmToken: String
    var authCode: String
    var proExpiresDate: Long
    var isQrScannerEnabled: Boolean
    fun setWidgetBudget(widgetId: Int, budgetId: Int)
    /**
     * -1 means no budget is linked to the widget, or no widget to the budget.
     */
    fun getWidgetBudgetId(widgetId: Int): Int
    fun getBudgetWidgetId(budgetId: Int): Int
    fun removeWidget(widgetId: Int)
    fun setTrialAccount()
    fun removeFcmToken()
    fun observeDefaultBudgetId(): Observable<Int>
    fun setDefaultBudgetId(id: Int)
    fun observeBackgroundImage(): Observable<BackgroundImage>
    /**
     * The three protection modes share one stored value, so setting one replaces the others.
     */
    fun setCodeProtection()
    fun setAuthAlwaysProtection()
    fun setFingerprintProtection()
    fun disableRateDialog()
    var isPro: Boolean
    val isFingerprintProtection: Boolean
    val isAuthAlwaysProtection: Boolean
    val isCodeProtection: Boolean
    val hasProtection: Boolean
    fun removeProtection()
    var locale: Locale
    var weekStartPeriod: Int
    var monthStart: Int
    /**
     * Drops the sign-in state only; the push token, default budget and display settings stay.
     */
    fun clearTokens()
    fun saveBackground(image: BackgroundImage)
    val isLanguageSynchronized: Boolean
    fun setLanguageSynchronized()
    var isAuthSocial: Boolean
    var isNewOperationNotificationsEnabled: Boolean
    var isNewUserNotificationsEnabled: Boolean
    var isRuleNotificationsEnabled: Boolean
    var isPurchaseNotificationsEnabled: Boolean
    var isBalanceShown: Boolean
}
