/*
 * Binds the color choices to ColorHolder rows, passing each row its item and the shared click
 * callback.
 */
package com.ixdafen.mybudget.feature.appearance

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixdafen.model2.BackgroundImage
import com.ixdafen.mybudget.R

class ColorAdapter(private val images: List<BackgroundImage>,
                   private val clickListener: (BackgroundImage) -> Unit) : RecyclerView.Adapter<ColorHolder>() {

    override fun getItemCount(): Int = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorHolder {
        return ColorHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_background_image, parent, false))
    }

    override fun onBindViewHolder(holder: ColorHolder, position: Int) {
        // Binding runs on every reuse of a holder, so bind must reset everything it sets each
        // time.
        holder.bind(images[position], clickListener)
    }
}
