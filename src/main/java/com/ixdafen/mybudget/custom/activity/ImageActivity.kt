/*
 * Shows one Bitmap full screen. Launcher.start puts the bitmap into the intent under "bitmap".
 * From Lollipop on, it starts a shared-element transition from the caller's view using the name
 * "image". onCreate reads the same key and gives the target view the same transition name, so the
 * strings must stay matched on both sides.
 */
package com.ixdafen.mybudget.custom.activity

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.transition.TransitionInflater
import android.view.View
import android.widget.ImageView
import com.ixdafen.mybudget.R

class ImageActivity :AppCompatActivity(){
    companion object Launcher {
        fun start(activity: Activity, bitmap: Bitmap, sharedView: View){
            val intent= Intent(activity,ImageActivity::class.java)
            intent.putExtra("bitmap",bitmap)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // "image" must match the transitionName set on the target view in onCreate, or the
                // move transition has no element to animate.
                val bundle= ActivityOptions.makeSceneTransitionAnimation(activity,sharedView, "image").toBundle()
                activity.startActivity(intent,bundle)
            } else {
                activity.startActivity(intent)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.sharedElementEnterTransition = TransitionInflater.from(this)
                    .inflateTransition(android.R.transition.move)
            val image = findViewById<ImageView>(R.id.image)
            image.transitionName = "image"
        }
        // If the extra is missing, the result is null and the ImageView is left empty.
        val bitmap=intent.getParcelableExtra<Bitmap>("bitmap")
        findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
    }
}
