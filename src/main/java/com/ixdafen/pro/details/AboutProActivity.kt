/*
 * Shows a static screen about the pro version, with a toolbar titled from a string resource.
 * AboutProLauncher.start opens it from any context, and pressing the toolbar's home item finishes
 * it while still passing the item on to the superclass.
 */
package com.ixdafen.pro.details

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.ixdafen.mybudget.util.setStatusBarColor
import com.ixdafen.ui.toolbar.setupToolbar

class AboutProActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about_pro)

        // The status bar colour is only applied from API 21 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(R.color.colorPrimaryDark)
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(this, toolbar, getString(R.string.about_pro))
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    companion object AboutProLauncher {
        fun start(context: Context) = context.startActivity(Intent(context, AboutProActivity::class.java))
    }
}
