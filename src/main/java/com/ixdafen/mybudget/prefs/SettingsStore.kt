package com.ixdafen.mybudget.prefs

import com.ixdafen.model2.BackgroundImage
import io.reactivex.Observable
import java.util.Locale

/**
 * Getters and setters here are synchronous. Only observeBackground and observeSelectedBudgetId
 * return streams.
 */
interface SettingsStore {
    fun isFirstLaunch(): Boolean
    fun getUserEmail(): String
    fun isHapticEnabled(): Boolean
    /**
     * Generic Int-keyed slot read back by getPreference. The set of keys is not fixed by this
     * type.
     */
    fun setPreference(key: Int, value: Int)
    fun clearUserData()
    fun getSortOrder(): Int
    fun getDeviceId(): String
    fun setGroupName(name: String)
    fun getCompactView(): Boolean
    fun isLoggedIn(): Boolean
    fun isPinEnabled(): Boolean
    fun isFingerprintEnabled(): Boolean
    fun isNotificationsEnabled(): Boolean
    fun isDarkTheme(): Boolean
    fun isOnboardingShown(): Boolean
    fun isRateDialogShown(): Boolean
    fun isSyncEnabled(): Boolean
    fun isTutorialShown(): Boolean
    fun isBalanceHidden(): Boolean
    fun setHapticEnabled(enabled: Boolean)
    fun setCompactView(enabled: Boolean)
    fun setPinEnabled(enabled: Boolean)
    fun setFingerprintEnabled(enabled: Boolean)
    fun setNotificationsEnabled(enabled: Boolean)
    fun setDarkTheme(enabled: Boolean)
    fun setSyncEnabled(enabled: Boolean)
    fun setBalanceHidden(hidden: Boolean)
    fun getUserName(): String
    /**
     * The token and PIN getters return a non-null String, so an unset value cannot be null.
     */
    fun getAuthToken(): String
    fun getRefreshToken(): String
    fun getPinCode(): String
    fun getCurrencyCode(): String
    fun getPushToken(): String
    fun getGroupName(): String
    fun getLastVersion(): String
    fun setUserEmail(email: String)
    fun setDeviceId(deviceId: String)
    fun setUserName(name: String)
    fun setAuthToken(token: String)
    fun setRefreshToken(token: String)
    fun setPinCode(pinCode: String)
    fun setCurrencyCode(currencyCode: String)
    fun setPushToken(token: String)
    /**
     * The clear calls are separate from the setters, so clearing is not done by setting a value.
     */
    fun clearAuthToken()
    fun clearPinCode()
    fun resetSettings()
    fun markFirstLaunchDone()
    fun markOnboardingShown()
    fun markRateDialogShown()
    fun markTutorialShown()
    /**
     * The launch count can be incremented, reset or set directly to a value.
     */
    fun incrementLaunchCount()
    fun resetLaunchCount()
    fun clearBackground()
    fun setSelectedBudgetId(budgetId: Int)
    fun setSortOrder(sortOrder: Int)
    fun setLaunchCount(count: Int)
    fun setStartDayOfMonth(day: Int)
    fun getPreference(key: Int): Int
    fun getCategoryPosition(categoryId: Int): Int
    /**
     * The selected budget id is readable once here or as a stream through observeSelectedBudgetId.
     */
    fun getSelectedBudgetId(): Int
    fun getLastSyncTime(): Long
    fun setLastSyncTime(time: Long)
    fun observeBackground(): Observable<BackgroundImage>
    fun setBackground(background: BackgroundImage)
    fun observeSelectedBudgetId(): Observable<Int>
    fun getLocale(): Locale
    fun setLocale(locale: Locale)
}
