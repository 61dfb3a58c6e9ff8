/*
 * Lets the user type a promo code and submit it through the injected AuthInteractor. A tap on the
 * next button trims the input, shows a progress dialog and calls applyPromo. The result is
 * observed on the main thread, where the dialog is dismissed and either the returned message or
 * the error's message is displayed. A success also clears the field and sets the activity result
 * to OK.
 */
package com.ixdafen.mybudget.feature.promo.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.ixdafen.core.data.Preferences
import com.ixdafen.core.domain.auth.AuthInteractor
import com.ixdafen.mybudget.Ids.ViewIds
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.MessageDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import javax.inject.Inject

class PromoActivity : BaseActivity() {
    @Inject
    lateinit var presenter:Preferences

    @Inject
    lateinit var interactor :AuthInteractor

    private lateinit var progressDialog: ProgressDialog
    override fun getToolbarTitle() = getString(R.string.promos)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before any click can reach submitPromo, which uses the
        // lateinit interactor.
        MainApp.getAppComponent().inject(this)
        initToolbar()

        findViewById<Button>(ViewIds.nextBtn).setOnClickListener {
            submitPromo()
        }
        progressDialog = ProgressDialog(this)
    }

    private fun submitPromo() {
        val promoCode = findViewById<EditText>(ViewIds.promoEt).text.toString().trim()
        // Blank or whitespace-only input sends no request and shows no dialog.
        if (promoCode.isEmpty()) return
        progressDialog.show()
        interactor
                .applyPromo(promoCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> {
                    progressDialog.dismiss()
                    findViewById<EditText>(ViewIds.promoEt).setText("")
                    // Records RESULT_OK for the caller without finishing here, so the user can
                    // still enter another code.
                    setResult(Activity.RESULT_OK)
                    MessageDialog(this, it).display()
                }, Consumer<Throwable> {
                    progressDialog.dismiss()
                    ErrorDialog(this, it.message).show()
                })
    }

    override fun hasBackButton() = false

    override fun getLayoutId() = R.layout.activity_promo
}
