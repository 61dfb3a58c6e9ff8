/*
 * Screen where the user enters a promo code and sees the outcome. onCreate builds the Dagger
 * component to inject PromoViewModel and sends the trimmed code from the button to applyPromo. It
 * then observes three LiveData streams, all tied to this activity's lifecycle. A name on
 * promoResult clears the field and shows CongratsDialog, the progress flag shows or hides one
 * loading dialog, and an error text appears in OkDialog.
 */
package com.ixdafen.promo

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.EventObserver
import com.ixdafen.mybudget.util.getComponentDependencies
import com.ixdafen.mybudget.util.setStatusBarColor
import com.ixdafen.promo.injection.DaggerPromoComponent
import com.ixdafen.promo.injection.PromoDependencies
import com.ixdafen.ui.dialog.CongratsDialog
import com.ixdafen.ui.toolbar.setupToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_promo.*

class PromoActivity : AppCompatActivity() {

    @Inject
    lateinit var promoViewModel: PromoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promo)
        // Injection must run before anything below uses the lateinit promoViewModel. The cast
        // throws if the host's dependency map has no PromoDependencies entry.
        DaggerPromoComponent.builder()
            .setActivity(this)
            .setDependencies(getComponentDependencies()[PromoDependencies::class.java] as PromoDependencies)
            .build()
            .inject(this)

        // The status bar colour is applied only from API 21 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(R.color.colorPrimaryDark)
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(this, toolbar, getString(R.string.promos))

        nextBtn.setOnClickListener {
            // Surrounding spaces are trimmed, so a code made only of whitespace becomes empty and
            // applyPromo ignores it.
            promoViewModel.applyPromo(promoEt.text.toString().trim())
        }

        val loadingDialog = LoadingDialog(this)

        promoViewModel.promoResult.observe(this, EventObserver { name  ->
            promoEt.setText("")
            CongratsDialog(this, name) {}.show()
        }
        )

        // A null value changes nothing, true shows the loading dialog and false dismisses that
        // same instance.
        promoViewModel.progress.observe(this, Observer<Boolean> { state ->
            state?.let {
                if (it) {
                    loadingDialog.show()
                } else {
                    loadingDialog.dismiss()
                }
            }
        })
        promoViewModel.promoError.observe(this, EventObserver { error -> OkDialog(this, error).show() })
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {

        // The toolbar's up arrow closes the screen, and the item is still passed on to the
        // superclass handler.
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(menuItem)
    }

    companion object {
        /**
         * Launches this screen with a plain intent that carries no extras.
         */
        fun start(context: Context) {
            with(context) {
                val intent = Intent(context, PromoActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
