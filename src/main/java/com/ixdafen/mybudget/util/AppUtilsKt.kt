/*
 * Small shared helpers for activities, views and LiveData. They cover picking the language,
 * formatting dates, looking up Dagger dependencies from the Application, showing toasts, setting
 * LiveData only when the value changes, setting view visibility, colouring the status bar and
 * checking email format. Each helper works on its own, and none keeps any state.
 */
package com.ixdafen.mybudget.util

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.Patterns
import android.view.View
import android.widget.Toast
import com.ixdafen.mybudget.prefs.ServiceLocator
import com.ixdafen.mybudget.R
import java.util.Calendar
import java.util.Locale

fun getCurrentLanguage(): String {
    val current = Locale.getDefault()
    // Every locale other than Russian maps to "en"; for example, German gives "en".
    return if ("ru" == current.language) "ru" else "en"
}

/**
 * Uses the default time zone; the months array is indexed by Calendar.MONTH, from 0 to 11, so 5
 * March passes 5 and months[2], and the short form leaves out the year.
 */
fun formatPeriod(time: Long, context: Context, dateTime: Boolean = true): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = time
    val months = context.resources.getStringArray(R.array.months_gen)
    return if (dateTime)
        context.getString(R.string.period_format, calendar[Calendar.DATE], months[calendar[Calendar.MONTH]], calendar[Calendar.YEAR])
    else
        context.getString(R.string.period_format_short, calendar[Calendar.DATE], months[calendar[Calendar.MONTH]])
}

/**
 * Throws IllegalStateException when the Application does not implement ServiceLocator.
 */
fun Activity.getComponentDependencies(): Map<Class<out Any>, Any> {
    if (application !is ServiceLocator) {
        throw IllegalStateException("Can not find suitable dagger provider for $this")
    }
    return (application as ServiceLocator).getServices()
}

fun Activity.showToast(resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}

fun Activity.showToastText(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/**
 * Compares with equals against the current value and skips equal ones, so observers are not
 * notified twice for the same value.
 */
fun <T> MutableLiveData<T>.setValueIfChanged(newValue: T) {
    if (value != newValue) value = newValue
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

/**
 * The check reads the current value, which may not yet include a value posted earlier that is
 * still pending.
 */
fun <T> MutableLiveData<T>.postValueIfChanged(newValue: T) {
    if (value != newValue) postValue(newValue)
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

/**
 * The status bar color can only be set from API 21 (Lollipop), so on older devices the call is
 * skipped.
 */
fun Activity.setStatusBarColorIfSupported(colorId: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = ContextCompat.getColor(this, colorId)
    }
}

/**
 * Has no version check, so it should only be called on API 21 or later.
 */
@SuppressLint("NewApi")
fun Activity.setStatusBarColor(colorId: Int) {
    window.statusBarColor = ContextCompat.getColor(this, colorId)
}

fun View.setGone() {
    visibility = View.GONE
}

/**
 * Matches the whole string against the platform email pattern, so surrounding text makes it fail.
 */
fun String.isValidEmail(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
