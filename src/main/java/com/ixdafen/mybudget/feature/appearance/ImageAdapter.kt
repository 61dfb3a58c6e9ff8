/*
 * Feeds the background list to ImageHolder rows, passing each one the shared ImageLoader, the
 * click callback and the purchase flag that is fixed at construction.
 */
package com.ixdafen.mybudget.feature.appearance

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.model2.BackgroundImage
import com.ixdafen.mybudget.R
import com.nostra13.universalimageloader.core.ImageLoader

class ImageAdapter(private val images: List<BackgroundImage>,
                   private val isPurchased: Boolean,
                   private val clickListener: (BackgroundImage) -> Unit) : RecyclerView.Adapter<ImageHolder>() {

    /**
     * One instance from ImageLoader.getInstance() is reused for every row.
     */
    private val imageLoader = ImageLoader.getInstance()

    override fun getItemCount(): Int = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        return ImageHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_background_image, parent, false))
    }

    /**
     * Each bind receives isPurchased, so the holder decides whether the row is locked or unlocked.
     */
    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        holder.bind(images[position], imageLoader, clickListener, isPurchased)
    }
}
