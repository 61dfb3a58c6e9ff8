/*
 * Shows a static screen describing the pro version. The base activity takes its layout, subtitle
 * and home flag from the three overrides, and setupActionBar is called once the base onCreate has
 * run. start opens it with no extras.
 */
package com.ixdafen.mybudget.feature.pro.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity3

class AboutProActivity : BaseActivity3() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActionBar()
    }

    override fun getSubtitle(): String {
        return getString(R.string.about_pro)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_pro
    }

    override fun isHomeEnabled(): Boolean {
        return false
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutProActivity::class.java))
        }
    }
}
