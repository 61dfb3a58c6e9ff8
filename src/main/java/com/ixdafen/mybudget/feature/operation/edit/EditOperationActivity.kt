/*
 * Lets the user edit or delete one budget operation that arrives in the launch intent. onCreate
 * reads the operation, loads its budget synchronously and fills the amount, comment, date and time
 * views. It also keeps a Calendar that the date and time pickers update in place. Saving and
 * deleting each branch on operation.sync: the sync path checks isPendingOperation and changes data
 * on this device, while the other path calls the interactor's editOperation or deleteOperation
 * behind a loading dialog. Every successful path refreshes the widget and finishes the screen.
 */
package com.ixdafen.mybudget.feature.operation.edit

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.getCurrentLanguage
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.di.usecase.OperationInteractor
import com.ixdafen.format.DateUtils.formatDate
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.model2.Budget
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.ConfirmDialog
import com.ixdafen.mybudget.custom.dialog.DatePickerWrapper
import com.ixdafen.mybudget.custom.dialog.TimePickerWrapper
import com.ixdafen.mybudget.feature.check.CheckActivity
import com.ixdafen.mybudget.feature.widget.MyWidget
import com.ixdafen.mybudget.animation.Formatter.formatAmount
import com.ixdafen.mybudget.animation.Formatter.formatHourMinutes
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edit_operation.*

@SuppressLint("CheckResult")
class EditOperationActivity : BaseActivity() {
    override val layoutResId get() = R.layout.activity_edit_operation

    // The title stays empty here because onCreate sets the toolbar title from the category name.
    override val titleText get() = ""

    override fun usesTransparentToolbar() = false

    @Inject
    lateinit var interactor: OperationInteractor

    @Inject
    lateinit var prefs: SettingsStore

    // Loaded in onCreate from operation.budgetId. It is passed to the server calls and to widget
    // refreshes, and the local delete path adjusts it and saves it back.
    private lateinit var budget: Budget

    // Holds the date and time being edited and starts at the operation's own time. Each picker
    // overwrites only its own fields, so seconds survive: 10:15:42 changed to 09:30 becomes
    // 09:30:42.
    private val calendar = Calendar.getInstance()

    private lateinit var operation: Operation

    companion object Launcher {
        /**
         * The extra key "operation" must match the key that onCreate reads back with
         * getParcelableExtra.
         */
        fun start(context: Context, operation: Operation) {
            val intent = Intent(context, EditOperationActivity::class.java)
            intent.putExtra("operation", operation)
            context.startActivity(intent)
        }
    }

    // Deletion follows the same split as saving: sync removes the operation on this device,
    // otherwise the server delete runs with the check id.
    private val deleteClickListener = DialogInterface.OnClickListener { _, _ ->
        if (operation.sync) {
            deleteOperation()
        } else {
            undoCheckedOperation()
        }
    }

    // Copies only year, month and day, so the hour and minute already chosen are kept.
    private val dateSetListener = { pickedCalendar: Calendar ->
        calendar.set(Calendar.YEAR, pickedCalendar.get(Calendar.YEAR))
        calendar.set(Calendar.MONTH, pickedCalendar.get(Calendar.MONTH))
        calendar.set(Calendar.DAY_OF_MONTH, pickedCalendar.get(Calendar.DAY_OF_MONTH))
        renderDate(calendar.timeInMillis)
    }

    private val timeSetListener = { hour: Int, min: Int ->
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, min)
        renderTime(calendar.timeInMillis)
    }

    private fun renderDate(time: Long) {
        dateTv.text = formatDate(
            time,
            getCurrentLanguage(),
            resources.getStringArray(R.array.months_short),
            resources.getStringArray(R.array.months_short_gen)
        )
    }

    private fun renderTime(time: Long) {
        timeTv.text = formatHourMinutes(time)
    }

    private fun showDatePicker(listener: (Calendar) -> Unit, calendar: Calendar) {
        DatePickerWrapper(this, listener, calendar).show()
    }

    private fun showTimePicker(listener: (Int, Int) -> Unit, calendar: Calendar) {
        // The picker opens at the time currently held in the calendar, not at the operation's
        // original time.
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        TimePickerWrapper(this, listener, hour, minute).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run before interactor and prefs are used a few lines below.
        MainApp.component.backgroundComponent().inject(this)

        enableHomeUp()

        timeView.setOnClickListener {
            showTimePicker(timeSetListener, calendar)
        }
        dateView.setOnClickListener {
            showDatePicker(dateSetListener, calendar)
        }

        keyboard.setActionButtonClickListener {
            saveOperation()
        }
        operation = intent.getParcelableExtra("operation")
        // blockingGet holds the main thread until the budget is read. The save, delete and widget
        // code all rely on budget being set here.
        budget = interactor.getBudget(operation.budgetId).blockingGet()
        valueEt.setText(formatAmount(operation.value))
        commentEt.setText(operation.comment)
        // A long comment gets an icon that opens the full text in a dialog.
        if (operation.isCommentLong()) {
            showCommentImg.setVisible()
            showCommentImg.setOnClickListener {
                OkDialog(this, operation.comment).show()
            }
        }

        // A null category falls back to the deleted_category text.
        setToolbarTitle(operation.category?.name ?: getString(R.string.deleted_category))
        currencyTv.text = MainApp.CURRENCY_SYMBOL
        dateTv.text = formatDate(
            operation.getDateInMillis(),
            getCurrentLanguage(),
            resources.getStringArray(R.array.months_short),
            resources.getStringArray(R.array.months_short_gen)
        )
        timeTv.text = formatHourMinutes(operation.getDateInMillis())
        // Seeds the editable calendar, so saving without touching the pickers keeps the original
        // timestamp.
        calendar.timeInMillis = operation.getDateInMillis()
        renderDate(operation.getDateInMillis())
        renderTime(operation.getDateInMillis())

        // Created last in onCreate; the remote edit and delete flows show and dismiss it.
        progressDialog = LoadingDialog(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_operation, menu)
        val checkMenuItem = menu.findItem(R.id.menu_check)
        // A checkId of 0 means the operation has no check, so the check menu item stays hidden.
        if (operation.checkId != 0) {
            checkMenuItem.setVisible(true)
            checkMenuItem.icon?.run {
                // mutate lets the white tint apply to this icon without changing the drawable
                // state it shares with other users.
                mutate()
                setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            }
        } else {
            checkMenuItem.setVisible(false)
        }
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_delete -> {
                ConfirmDialog(
                    this,
                    getString(R.string.delete_operation_question),
                    deleteClickListener,
                    getString(R.string.delete)
                ).show()
            }
            R.id.menu_check -> {
                CheckActivity.start(this, operation.checkId)
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }


    // Edits the operation on this device. The edit only goes ahead while isPendingOperation reports
    // it; otherwise a non-cancelable dialog shows operation_synchronized and the screen closes on
    // OK.
    private fun saveLocalOperation() {
        // Comma decimals are normalised before parsing, so "12,5" becomes 12.5.
        val valueStr = keyboard.getSum().trim().replace(",", ".")
        val comment = commentEt.text.toString().trim()

        // Blocking read on the main thread; the edit continues only while the operation is still
        // pending.
        val isPending = interactor.isPendingOperation(operation.id).blockingGet()
        if (isPending) {
            if (valueStr.isEmpty()) {
                return
            }
            var value = try {
                valueStr.toDouble()
            } catch (e: NumberFormatException) {
                return
            }
            // The user types a magnitude and the stored sign is kept: a stored -40 edited to 25
            // becomes -25.
            if (operation.value < 0) {
                value *= -1
            }
            operation.comment = comment
            // Milliseconds are truncated to whole seconds.
            operation.dateInSeconds = calendar.timeInMillis / 1000
            // The previous amount is captured before it is overwritten, so the interactor receives
            // both the old and the new amount.
            val oldValue = operation.value
            operation.value = value
            interactor.updatePendingOperation(operation, oldValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { widgetBudget ->
                        MyWidget.updateWidgetById(this, widgetBudget, prefs)
                        // The widget is refreshed with the budget returned by the update, not the
                        // budget loaded in onCreate.
                        finish()
                    },
                    { throwable -> throwable.printStackTrace() }
                )
        } else {
            AlertDialog.Builder(this)
                .setPositiveButton(R.string.ok) { _, _ ->
                    finish()
                }
                .setCancelable(false)
                .setMessage(R.string.operation_synchronized)
                .show()
        }
    }

    private fun saveRemoteOperation() {
        val valueStr = keyboard.getSum().trim().replace(",", ".")
        val comment = commentEt.text.toString().trim()
        if (valueStr.isEmpty()) {
            return
        }
        val value = try {
            valueStr.toDouble()
        } catch (e: NumberFormatException) {
            return
        }
        // Negative and too large amounts are rejected
        if (value >= 1_000_000_000 || value < 0) {
            Toast.makeText(
                this,
                R.string.incorrect_value,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // Zero passes the range check but is dropped silently, with no message.
        if (value == 0.0) {
            return
        }
        val oldValue = operation.value
        // Same sign rule as the local path: oldValue -100 and typed 30 give newValue -30, while
        // oldValue 100 gives 30.
        val newValue = if (oldValue < 0) -value else value
        progressDialog.show()
        interactor.editOperation(
            budget,
            operation.id,
            oldValue, newValue, comment, calendar.timeInMillis / 1000
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { savedOperation ->
                    progressDialog.dismiss()
                    // The returned operation gets the category and budget user of the edited one.
                    savedOperation.category = operation.category
                    savedOperation.budgetUser = operation.budgetUser

                    MyWidget.updateWidgetById(this, budget, prefs)
                    finish()
                },
                { throwable ->
                    progressDialog.dismiss()
                    // On failure the loading dialog is already gone and the error message is
                    // shown, and the screen stays open for another try.
                    OkDialog(this, throwable.message).show()
                }
            )
    }

    // sync routes to the local edit, anything else to the server edit through editOperation.
    private fun saveOperation() {
        if (operation.sync) {
            saveLocalOperation()
        } else {
            saveRemoteOperation()
        }
    }

    private fun deleteOperation() {
        // The same pending check as the local save path, so an operation that has already
        // synchronized is not changed here.
        val isPending = interactor.isPendingOperation(operation.id).blockingGet()
        if (isPending) {
            // The signed amount goes to withdraw first. Then the pending record is removed and the
            // budget saved, and only after that is the widget refreshed.
            budget.withdraw(operation.value)
            interactor.removePendingOperation(operation.id)
            interactor.saveBudget(budget)
            MyWidget.updateWidgetById(this, budget, prefs)
            finish()
        } else {
            AlertDialog.Builder(this)
                .setPositiveButton(R.string.ok) { _, _ ->
                    finish()
                }
                .setCancelable(false)
                .setMessage(R.string.operation_synchronized)
                .show()
        }
    }

    private lateinit var progressDialog: LoadingDialog

    // Sends both the operation id and its checkId with the signed amount. It runs behind the
    // loading dialog like the remote edit.
    private fun undoCheckedOperation() {
        progressDialog.show()
        interactor.deleteOperation(
            budget,
            operation.id, operation.checkId, operation.value
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    progressDialog.dismiss()
                    // The widget uses the budget loaded in onCreate, since this call returns no
                    // budget.
                    MyWidget.updateWidgetById(this, budget, prefs)
                    finish()
                },
                { throwable ->
                    progressDialog.dismiss()
                    OkDialog(this, throwable.message).show()
                }
            )
    }
}
