/*
 * Shows one background image row: it starts an asynchronous load of the url, draws the selection
 * border, and locks or unlocks the row for taps. Because holders are recycled, bind resets the
 * border, the lock overlay and the click listener every time.
 */
package com.ixdafen.mybudget.feature.appearance

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.model2.BackgroundImage
import com.ixdafen.mybudget.R
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import kotlinx.android.synthetic.main.item_background_image.view.*

class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(bg: BackgroundImage, loader: ImageLoader, clickListener: (BackgroundImage) -> Unit, isPurchased: Boolean) {

        // Only the start and completion callbacks change loadView; failure and cancellation leave
        // it as it was.
        loader.displayImage(bg.url, itemView.bgImg, object : ImageLoadingListener {
            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {}

            override fun onLoadingStarted(imageUri: String?, view: View?) {
                itemView.loadView.setVisible()
            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                itemView.loadView.setGone()
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {}
        })

        // The border is set in both branches so a recycled view does not keep the previous row's
        // state.
        if(bg.picked) {
            itemView.bgView.background = itemView.context.resources.getDrawable(R.drawable.background_border_blue)
        } else {
            itemView.bgView.background = null
        }

        // Pro-only backgrounds are locked until purchased
        if(bg.proRequired && !isPurchased) {
            itemView.needProView.setVisible()

            // Removing the listener matters on a recycled view that may still carry one from an
            // unlocked row.
            itemView.setOnClickListener(null)
        } else {
            itemView.needProView.setGone()

            itemView.setOnClickListener {
                itemView.bgView.background = itemView.context.resources.getDrawable(R.drawable.background_border_blue)
                clickListener.invoke(bg)
            }
        }
    }
}
