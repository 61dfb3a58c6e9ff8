/*
 * Edits one budget member's display name and colour, then saves them through the injected
 * interactor. The user id, name and budget id come from intent extras written by createIntent.
 * Tapping the colour view opens a picker, and a chosen colour repaints an oval swatch and is kept
 * for saving. Saving validates the name, sends a BudgetUser and closes the screen on success; on
 * failure it shows the error message. The pending request is tracked in a CompositeDisposable that
 * onDestroy clears.
 */
package com.ixdafen.mybudget.feature.budget.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.b.a.service.BudgetInteractor
import com.ixdafen.model.BudgetUser
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class JoinedUserActivity: AppCompatActivity() {

    @Inject
    lateinit var interactor: BudgetInteractor

    companion object {
        /**
         * The extra keys here must match those read in onCreate; a missing int extra falls back to
         * 0.
         */
        fun createIntent(context: Context, userId: Int, userName: String, budgetId: Int): Intent {
            val intent = Intent(context, JoinedUserActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("user_name", userName)
            intent.putExtra("budget_id", budgetId)
            return intent
        }
    }

    private var userId = 0
    private var budgetId = 0
    private var userName = ""
    /**
     * The hex literal is beyond Int range, so Kotlin types it as Long; toInt keeps the same 32
     * ARGB bits.
     */
    private var color = 0xFF1391DD.toInt()

    private lateinit var progressDialog: LoadingDialog

    /**
     * Holds the save request so onDestroy can drop it and callbacks don't run on a finished
     * activity.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_joined_user)
        MainApp.component.inject(this)

        userId = intent.getIntExtra("user_id", 0)
        budgetId = intent.getIntExtra("budget_id", 0)
        // A missing name extra becomes an empty string, so the field starts blank.
        userName = intent.getStringExtra("user_name") ?: ""

        findViewById<Button>(R.id.saveBtn).setOnClickListener { _ -> saveName()}
        findViewById<EditText>(R.id.nameEt).setText(userName)

        progressDialog = LoadingDialog(this)

        findViewById<View>(R.id.colorView).setOnClickListener {
            ColorPickerDialogBuilder.with(this).apply {
                setTitle(getString(R.string.choose_color))
                initialColor(color)
                wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                density(12)
                showAlphaSlider(false)
                // The lambda's color parameter shadows the field. The picked value passes through
                // applyColor, which also stores it in the field.
                setPositiveButton(getString(R.string.accept), { _: DialogInterface, color: Int, _: Array<Int?> ->
                    applyColor(color)
                })
                setNegativeButton(getString(R.string.cancel), { _: DialogInterface, _: Int -> })
            }.build().show()
        }
        // Paints the swatch with the starting colour, so it shows before any pick.
        applyColor(color)
    }

    /**
     * Keeps the view and the field in step: the swatch shows this colour, and both the next picker
     * and the next save use it.
     */
    private fun applyColor(color: Int) {
        val shapeDrawable = GradientDrawable()
        shapeDrawable.shape = GradientDrawable.OVAL
        shapeDrawable.setColor(color)
        findViewById<View>(R.id.colorView).background = shapeDrawable
        this.color = color
    }

    private fun saveName() {
        // The raw text is stored without trimming, so a name of only spaces passes the empty
        // check.
        userName = findViewById<EditText>(R.id.nameEt).text.toString()
        if (userName.isEmpty()) {
            findViewById<EditText>(R.id.nameEt).error = getString(R.string.wrong_name)
            return
        }
        progressDialog.show()
        // The current field colour is sent along with the name, so saving updates both together.
        val user = BudgetUser(budgetId, userId, userName, color)
        disposables.add(interactor.updateUser(user)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            progressDialog.dismiss()
                            Toast.makeText(this, getString(R.string.name_changed_success), Toast.LENGTH_LONG).show()
                            finish()
                        },
                        { err ->
                            progressDialog.dismiss()
                            OkDialog(this, err.message).show()
                        }
                ))
    }

    override fun onDestroy() {
        // clear disposes the pending request but leaves the container reusable.
        disposables.clear()
        super.onDestroy()
    }

}
