/*
 * Grid cell for a category, where each setter looks up its child view by id on every call. Nothing
 * here inflates children, so nameTv, iconImg and valueTv must come from the layout that declares
 * this view.
 */
package com.ixdafen.mybudget.feature.categories.main.view

import android.content.Context
import android.support.annotation.DrawableRes
import android.text.SpannableString
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.R

class CategoryGridItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    fun setTitle(title: String) {
        (findViewById<View>(R.id.nameTv) as TextView).text = title
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        (findViewById<View>(R.id.iconImg) as ImageView).setImageResource(iconRes)
    }

    fun setValue(value: SpannableString) {
        (findViewById<View>(R.id.valueTv) as TextView).text = value
    }

    /**
     * Targets the same iconImg as setIcon, so the icon image is drawn over this background.
     */
    fun setBackground(@DrawableRes iconRes: Int) {
        (findViewById<View>(R.id.iconImg) as ImageView).background = resources.getDrawable(iconRes)
    }

}
