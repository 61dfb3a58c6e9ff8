/*
 * Grid cell whose setters write a value, title, icon and icon background into its child views. It
 * inflates nothing itself, so valueTv, nameTv and iconImg must come from the XML that declares it.
 * Each setter looks up its child again on every call.
 */
package com.ixdafen.mybudget.feature.categories.main

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.R

class CategoryGridItem  @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    fun setValue(value: SpannableString) {
        findViewById<TextView>(R.id.valueTv).text = value
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.nameTv).text = title
    }

    fun setIcon(res: Int) {
        findViewById<ImageView>(R.id.iconImg).setImageResource(res)
    }

    fun setBackground(res: Int) {
        findViewById<ImageView>(R.id.iconImg).background = resources.getDrawable(res)
    }
}
