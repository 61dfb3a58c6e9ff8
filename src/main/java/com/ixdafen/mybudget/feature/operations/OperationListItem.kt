/*
 * Row view for one operation, with setters that the view holder calls on each bind. Each setter
 * looks up its child by id on every call, so the inflated item_operation layout must contain
 * categoryNameTv, valueTv, iconImg, timeTv, operationCommentTv and checkIcon.
 */
package com.ixdafen.mybudget.feature.operations

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.text.SpannableString
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.mybudget.R

class OperationListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  fun setCategory(category: String) {
    findViewById<TextView>(R.id.categoryNameTv).text = category
  }

  fun setValue(value: SpannableString) {
    findViewById<TextView>(R.id.valueTv).text = value
  }

  /**
   * setIcon and setIconBg share iconImg: one sets the drawn image, the other the background behind
   * it.
   */
  fun setIcon(res: Int) {
    findViewById<ImageView>(R.id.iconImg).setImageResource(res)
  }

  fun setTime(time: String) {
    findViewById<TextView>(R.id.timeTv).text = time
  }

  fun setIconBg(res: Drawable) {
    findViewById<ImageView>(R.id.iconImg).background = res
  }

  fun setComment(comment: String) {
    findViewById<TextView>(R.id.operationCommentTv).text = comment
  }

  fun setValueTextColor(@ColorInt color: Int) {
    findViewById<TextView>(R.id.valueTv).setTextColor(color)
  }

  /**
   * Switches checkIcon between the setVisible and setGone util helpers.
   */
  fun setCheckIconVisible(visible: Boolean) {
    if (visible) {
      findViewById<ImageView>(R.id.checkIcon).setVisible()
    } else {
      findViewById<ImageView>(R.id.checkIcon).setGone()
    }
  }
}
