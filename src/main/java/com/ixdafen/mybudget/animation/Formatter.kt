/*
 * Turns amounts, times and dates into display strings and sized text spans, and adds small view
 * helpers for fades, category icons and the screen background. The object keeps no state of its
 * own. formatMoney builds on formatWithSpaces for digit grouping. The date helpers read fields
 * through Calendar.getInstance(), so they follow the device's default time zone. loadBackground
 * reads the shared MainApp.BACKGROUND_IMAGE settings each time it is called.
 */
package com.ixdafen.mybudget.animation

import android.content.Context
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.feature.category.CategoryIconMap
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object Formatter {

fun dpToPx(dp: Int, context: Context): Float {
    // Scales by screen density, so 8 dp at density 2.0 gives 16f.
    return dp * context.resources.displayMetrics.density
}

/**
 * удаляет пробелы и окончание на ",00"
 */
fun formatAmount(amount: Double): String {
    // The sign is dropped and only the absolute value is printed, so -12.5 gives "12,50".
    val intPart = Math.abs(amount).toLong()
    val strBuilder = StringBuilder()
    strBuilder.append(intPart.toString())
    // Cents are rounded from the remainder: 12.05 has intPart 12 and fractional 5, which prints
    // "12,05".
    val fractional = Math.round((Math.abs(amount) - intPart) * 100).toInt()
    if (fractional != 0) {
        strBuilder.append(",")
        // Pads one-digit cents to two places so 5 cents reads ",05" and not ",5".
        if (fractional < 10) {
            strBuilder.append("0")
        }
        strBuilder.append(fractional)
    }
    return strBuilder.toString()
}

fun formatHourMinutes(timeMillis: Long): String {
    val date = Date(timeMillis)
    // The pattern is 24-hour. A new formatter is built on every call.
    val format = SimpleDateFormat("HH:mm", Locale.getDefault())
    return format.format(date)
}

/**
 * Builds "dd.MM" by hand with zero padding, so 5 March becomes "05.03".
 */
fun formatDate(timeMillis: Long): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = timeMillis

    val sb = StringBuilder()
    val day = calendar.get(Calendar.DAY_OF_MONTH)
    if (day < 10) {
        sb.append(0)
    }
    sb.append(day)
    sb.append(".")

    // Calendar.MONTH counts from zero, so 1 is added for display.
    val month: Int = calendar.get(Calendar.MONTH) + 1
    if (month < 10) {
        sb.append(0)
    }
    sb.append(month)
    return sb.toString()
}

fun getMonthName(timeMillis: Long, context: Context): String {
    // The zero-based month indexes the array directly, so R.array.months needs at least 12 entries
    // in calendar order.
    val months: Array<String> = context.resources.getStringArray(R.array.months)
    return months[Calendar.getInstance().apply {
        timeInMillis = timeMillis
    }.get(Calendar.MONTH)]
}

/**
 * Puts a space before every group of step characters, counting from the right. For "1234567" with
 * step 3, part is 2. The first space goes at 7-3-0=4, giving "1234 567". The second goes at
 * 8-6-1=1, giving "1 234 567". The -(i-1) term skips the spaces already added. length-1 stops
 * "123" from getting a leading space.
 */
fun String.formatWithSpaces(step: Int): String {
    val part = (length - 1) / step
    val sb = StringBuilder(this)
    for (i in 1..part) {
        sb.insert(sb.length - (step * i) - (i - 1), " ")
    }
    return sb.toString()
}

/**
 * @currency - валюта
 * @hideSign - True для того что бы скрыть минус
 * @hideCents - True для того что бы скрыть копейки
 */
fun formatMoney(amount: Double, currency: String = "",
                hideSign: Boolean = false, hideCents: Boolean = false,
                centsScale: Float = 1f, currencyScale: Float = 1f): SpannableString {
    // toLong truncates toward zero, so decimal keeps the amount's sign, and abs is applied to the
    // cents. For -1234.5 this gives str "-1 234", fractional 50 and the text "-1 234,50 cur".
    // Between -1 and 0, intPart is 0 and the text starts "-0".
    var intPart = amount.toLong()
    var str = Math.abs(intPart).toString().formatWithSpaces(3)
    if (amount < 0 && !hideSign) {
        str = "-$str"
    }

    val decimal = amount - intPart
    val fractional = Math.abs(Math.round(decimal * 100)).toInt()
    val fractionalStr = if (fractional < 10) "0$fractional" else fractional.toString()

    val spannableString: SpannableString
    if (fractional != 0 && !hideCents) {
        spannableString = SpannableString("$str,$fractionalStr $currency")
        // The cents span starts just after the comma and covers exactly the two cent digits. The
        // currency span starts at the space that follows them and runs to the end.
        spannableString.setSpan(RelativeSizeSpan(centsScale), str.length + 1, (str + fractionalStr).length + 1, 0)
        spannableString.setSpan(RelativeSizeSpan(currencyScale), (str + fractionalStr).length + 1, spannableString.length, 0)
    } else {
        spannableString = SpannableString("$str $currency")
        // Without cents the currency span starts at the separating space. With the default empty
        // currency it covers only that trailing space.
        spannableString.setSpan(RelativeSizeSpan(currencyScale), str.length, spannableString.length, 0)
    }
    return spannableString
}

/**
 * Появление View
 */
fun View.fadeIn(duration: Long, startOffset: Long) {
    // The AlphaAnimation does not set fillAfter and does not change visibility, so the view goes
    // back to its normal alpha once the animation ends.
    val anim = AlphaAnimation(0.0f, 1.0f)
    anim.duration = duration
    anim.startOffset = startOffset
    startAnimation(anim)
}

fun View.fadeOut(duration: Long, startOffset: Long) {
    val anim = AlphaAnimation(1.0f, 0.0f)
    anim.duration = duration
    anim.startOffset = startOffset
    startAnimation(anim)
}

fun getIconResource(category: Int): Int {
    // Categories missing from CategoryIconMap fall back to the delete icon.
    return CategoryIconMap.instance[category] ?: R.mipmap.ic_delete_forever_white_24dp
}

fun formatMonthYear(timeMillis: Long, context: Context): String {
    val months = context.resources.getStringArray(R.array.months)
    val calendar = Calendar.getInstance().apply {
        timeInMillis = timeMillis
    }
    // Gives the localized month name, a space, and the year taken from the same Calendar.
    return months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR)
}

/**
 * There are three cases. With a plain color, the image is cleared and the color is set. With no
 * url, the bundled drawable is shown. Otherwise the image is loaded from the url, and id is passed
 * to FadeInBitmapDisplayer as its fade duration in milliseconds, so the default 0 means no fade.
 */
fun loadBackground(bgImg: ImageView, id: Int = 0) {
    val app = MainApp.BACKGROUND_IMAGE
    if (app.onlyColor) {
        bgImg.setBackgroundColor(app.color)
        bgImg.setImageResource(0)
    } else {
        // Clears any color left from the color-only case, so it does not show behind the image.
        bgImg.setBackgroundColor(0)
        if (app.url.isEmpty()) {
            bgImg.setImageResource(R.drawable.bg)
        } else {
            val options = DisplayImageOptions.Builder()
                    .displayer(FadeInBitmapDisplayer(id))
                    .build()
            ImageLoader.getInstance().displayImage(MainApp.BACKGROUND_IMAGE.url, bgImg, options)
        }
    }
}
}
