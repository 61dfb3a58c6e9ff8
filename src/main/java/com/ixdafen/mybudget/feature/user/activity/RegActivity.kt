/*
 * Registration screen that signs a user up by email and password or signs them in through Facebook
 * or VK. Email sign-up is checked locally in attemptLogin, sent to interactor.register, and on
 * success opens FirstBudgetActivity, while both social paths end in MainActivity. Facebook runs
 * from fbImg through a LoginButton that is never placed in the layout; its result comes back
 * through onActivityResult to callbackManager and then to onSuccess. VK runs VKSdk.login, then
 * onActivityResult, then onResult, which fetches the profile before calling loginWithVk. The
 * lateinit fields are set in onCreate, and each request shows progressDialog and dismisses it in
 * both the success and the error callback.
 */
package com.ixdafen.mybudget.feature.user.activity

import android.content.Intent
import android.os.Bundle
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixdafen.core.domain.auth.AuthInteractor
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import com.ixdafen.mybudget.feature.MainActivity
import com.ixdafen.mybudget.feature.budget.activity.FirstBudgetActivity
import com.ixdafen.mybudget.util.LocaleHelper
import com.ixdafen.mybudget.util.ViewUtils
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKApi
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_reg.*

class RegActivity : BaseActivity(), FacebookCallback<LoginResult>, VKCallback<VKAccessToken> {
    // A failed Facebook login shows the exception message in an ErrorDialog.
    override fun onError(error: FacebookException) {
        ErrorDialog(this, error.message).show()
    }

    // If the user cancels the Facebook dialog, nothing happens and they stay on this screen.
    override fun onCancel() {
    }

    // callbackManager calls this once onActivityResult has passed it the Facebook result. userId
    // is parsed with toLong, which throws NumberFormatException if the id is not numeric.
    override fun onSuccess(loginResult: LoginResult) {
        val facebookToken = loginResult.accessToken
        val facebookUserId = facebookToken.userId.toLong()
        val token = facebookToken.b()
        progressDialog.show()
        interactor.loginWithFacebook(LocaleHelper.getLocale(), facebookUserId, token)
                .a(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog.dismiss()
                    // A successful Facebook login opens MainActivity, not the first-budget screen
                    // used after email sign-up.
                    MainActivity.launcher.start(this, true)
                },
                        { e ->
                            progressDialog.dismiss()
                            ErrorDialog(this, e.message).show()
                        })
    }

    // Filled by MainApp.appComponent.inject in onCreate, so it must not be read before that call.
    @Inject
    lateinit var interactor: AuthInteractor

    private lateinit var loginButton: LoginButton
    private lateinit var callbackManager: CallbackManager
    // All three sign-up paths share this dialog, so every request must dismiss it in both of its
    // callbacks.
    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reg)
        MainApp.appComponent.inject(this)
        ViewUtils.setStatusBarColor(this, R.color.colorStatusBar)
        ViewUtils.fadeIn(bgImg)

        // This lets the show...Error helpers below display their messages under each field.
        emailInputLayout.isErrorEnabled = true
        passwordInputLayout.isErrorEnabled = true
        // It must exist before registerCallback below and before any onActivityResult call.
        callbackManager = CallbackManager.Factory.create()
        nextBtn.setOnClickListener { attemptLogin() }
        goAuthTv.setOnClickListener { AuthActivity.launcher.start(this) }
        vkImg.setOnClickListener { VKSdk.login(this) }
        // loginButton is assigned further down in this method, which works because clicks can only
        // arrive after onCreate has returned.
        fbImg.setOnClickListener { loginButton.performClick() }

        // Facebook button kept off the layout; fbImg forwards its clicks to it
        loginButton = LoginButton(this)
        loginButton.registerCallback(callbackManager, this)
        progressDialog = ProgressDialog(this)
    }


    // Every result goes to both SDKs, VK first and then Facebook. VK reports to onResult or
    // onError, and Facebook reports to the callback registered in onCreate.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        VKSdk.onActivityResult(requestCode, resultCode, data, this)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    // The token parameter is not used. The request asks for id, first_name and last_name, and
    // loginWithVk later reads the access token from VKAccessToken.currentToken().
    override fun onResult(token: VKAccessToken?) {
        VKApi.a().a(VKParameters.from("fields", "id, first_name, last_name")).executeWithListener(object : VKRequest.VKRequestListener() {
            override fun onComplete(response: VKResponse?) {
                super.onComplete(response)
                val gson = Gson()
                // The body must have the form {"response":[{...}]}, and the first element is used.
                // A null response or a missing key throws inside the listener.
                val array = gson.fromJson(response!!.responseString, JsonObject::class.java)
                        .getAsJsonArray("response").get(0)
                val obj = array.asJsonObject
                val name = obj.get("first_name").asString
                val lastName = obj.get("last_name").asString
                val vkUserId = obj.get("id").asLong
                // For example, first_name "X" and last_name "Y" give "X Y".
                val fullName = "$name $lastName"
                progressDialog.show()
                // this@RegActivity is needed because a plain this inside the listener refers to
                // the anonymous object.
                interactor.loginWithVk(LocaleHelper.getLocale(), vkUserId, VKAccessToken.currentToken().accessToken, fullName)
                        .a(AndroidSchedulers.mainThread())
                        .subscribe({
                            progressDialog.dismiss()
                            MainActivity.launcher.start(this@RegActivity, true)
                        },
                                { e ->
                                    progressDialog.dismiss()
                                    ErrorDialog(this@RegActivity, e.message).show()
                                })
            }
        })
    }

    // VK errors, cancellation included, are ignored without any message to the user.
    override fun onError(error: VKError?) {
    }

    // Each show...Error helper sets the text on one layout and moves focus to it.
    private fun showPasswordRequiredError() {
        passwordInputLayout.error = getString(R.string.the_field_must_be_filled)
        passwordInputLayout.requestFocus()
    }

    private fun showEmailRequiredError() {
        emailInputLayout.error = getString(R.string.the_field_must_be_filled)
        emailInputLayout.requestFocus()
    }

    private fun showEmailInvalidError() {
        emailInputLayout.error = getString(R.string.wrong_email)
        emailInputLayout.requestFocus()
    }

    private fun showPasswordTooShortError() {
        passwordInputLayout.error = getString(R.string.password_too_short)
        passwordInputLayout.requestFocus()
    }

    // The checks run in order and only the first failure is shown, so an empty password is
    // reported before a malformed email. Both values are trimmed, so a field holding only
    // whitespace counts as empty. For example, a five-character password fails the length check (5
    // <= 5), and six characters pass.
    private fun attemptLogin() {
        val email = this.emailInputLayout.editText!!.text.toString().trim()
        val password = this.passwordInputLayout.editText!!.text.toString().trim()
        when {
            email.isEmpty() -> {
                showEmailRequiredError()
                return
            }
            password.isEmpty() -> {
                showPasswordRequiredError()
                return
            }
            !ViewUtils.isValidEmail(email) -> {
                showEmailInvalidError()
                return
            }
            password.length <= 5 -> {
                showPasswordTooShortError()
                return
            }
            else -> {
                progressDialog.show()
                interactor.register(email, password, LocaleHelper.getLocale()).a(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            progressDialog.dismiss()
                            // The result value is not used. Success opens FirstBudgetActivity.
                            FirstBudgetActivity.launcher.start(this, true)
                        }, { e ->
                            progressDialog.dismiss()
                            ErrorDialog(this, e.message).show()
                        })
            }
        }
    }
}
