/*
 * Base for activities that share a toolbar. onCreate sets the subclass layout, makes R.id.toolbar
 * the action bar with its own title view, and then styles the app bar, status bar and background.
 * The transparent style shows the background image, while the default style is opaque. Subclasses
 * supply layoutResId, titleText and usesTransparentToolbar, and all three are read inside
 * super.onCreate. Their getters therefore must not depend on anything a subclass sets up later in
 * its own onCreate.
 */
package com.ixdafen.mybudget.custom.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.loadBackground
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * Activity с тулбаром
 */
abstract class BaseActivity : AppCompatActivity() {
    private var appBar: View? = null
    private val imageLoader = ImageLoader.getInstance()
    protected lateinit var toolbar: Toolbar
    private lateinit var titleView: TextView


    /**
     * Needs onCreate to have run first, because titleView is lateinit. The gravity is replaced
     * with START, which left-aligns the title.
     */
    fun setToolbarTitle(text: String) {
        titleView.layoutParams = Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.gravity = Gravity.START
        }
        titleView.text = text
    }

    /**
     * window.statusBarColor needs API 21. Every caller in this class checks for LOLLIPOP before
     * calling it.
     */
    @SuppressLint("NewApi")
    fun setStatusBarColorRes(colorRes: Int) {
        window.statusBarColor = ContextCompat.getColor(this, colorRes)
    }

    protected abstract val layoutResId: Int
    protected abstract val titleText: String
    protected abstract fun usesTransparentToolbar(): Boolean

    /**
     * supportActionBar exists only after onCreate has called setSupportActionBar, so calling this
     * earlier throws on !!.
     */
    fun enableHomeUp() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        appBar = findViewById(R.id.app_bar)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The system title is hidden because the text is shown in the toolbar_title view.
        supportActionBar!!.setElevation(0f)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        titleView = toolbar.findViewById(R.id.toolbar_title)
        titleView.text = titleText
        if (usesTransparentToolbar()) {
            applyTransparentStyle()
        } else {
            applyDefaultStyle()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home closes the activity, but the call still goes on to super and returns its
            // result.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun applyTransparentStyle() {
        appBar?.setBackgroundResource(R.color.colorPrimary_70)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColorRes(R.color.colorPrimaryDark_70)
        }
        // bgImage is optional in a layout, and only an ImageView gets the background.
        val bgImage = findViewById<View>(R.id.bgImage)
        if (bgImage is ImageView) {
            loadBackground(bgImage)
        }
    }

    fun applyDefaultStyle() {
        appBar?.setBackgroundResource(R.color.colorPrimary)
        val bgImage = findViewById<View>(R.id.bgImage)
        if (bgImage is ImageView) {
            bgImage.setImageResource(0)
            bgImage.setBackgroundColor(0)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // DrawerActivity keeps the 70% status bar color even in the default style.
            if (this is DrawerActivity) {
                setStatusBarColorRes(R.color.colorPrimaryDark_70)
            } else {
                setStatusBarColorRes(R.color.colorPrimaryDark)
            }
        }
    }
}
