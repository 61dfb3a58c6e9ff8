/*
 * Draws one color swatch with its selection border and forwards taps to the adapter's callback.
 */
package com.ixdafen.mybudget.feature.appearance

import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixdafen.model2.BackgroundImage
import com.ixdafen.mybudget.R
import kotlinx.android.synthetic.main.item_background_image.view.*

class ColorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(bg: BackgroundImage, clickListener: (BackgroundImage) -> Unit) {

        itemView.bgImg.setBackgroundColor(bg.color)

        // Both branches set the border, because a recycled holder keeps the previous row's
        // drawable.
        if (bg.picked) {
            itemView.bgView.background = itemView.context.resources.getDrawable(R.drawable.background_border_blue)
        } else {
            itemView.bgView.background = null
        }

        // The border is drawn as soon as the row is tapped; clearing the old selection is left to
        // the callback.
        itemView.setOnClickListener {
            itemView.bgView.background = itemView.context.resources.getDrawable(R.drawable.background_border_blue)
            clickListener.invoke(bg)
        }
    }
}
