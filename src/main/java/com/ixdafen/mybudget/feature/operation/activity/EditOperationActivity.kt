/*
 * Edits or deletes one existing operation passed in through the launch intent. onCreate loads the
 * operation and its budget, fills the amount, comment, date and time views, and seeds a shared
 * Calendar that the date and time pickers then change. Saving and deleting read that calendar and
 * the keyboard sum, and branch on whether the operation is local. Local changes adjust and store
 * the budget through the interactor right away. Remote ones run through interactor calls behind a
 * progress dialog, and every successful path refreshes the widget, sends a broadcast and finishes
 * the activity.
 */
package com.ixdafen.mybudget.feature.operation.activity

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
import com.ixdafen.core.domain.operation.OperationInteractor
import com.ixdafen.core.prefs.Preferences
import com.ixdafen.core.model.Budget
import com.ixdafen.core.model.Operation
import com.ixdafen.core.util.DateFormatter
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.util.ViewUtils
import com.ixdafen.mybudget.custom.activity.BaseActivity3
import com.ixdafen.mybudget.custom.dialog.ConfirmDialog
import com.ixdafen.mybudget.custom.dialog.DatePickerDialog
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import com.ixdafen.mybudget.custom.dialog.TimePickerDialog
import com.ixdafen.mybudget.feature.check.CheckActivity
import com.ixdafen.mybudget.feature.widget.MyWidget
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_edit_operation.*
import java.util.Calendar
import javax.inject.Inject

class EditOperationActivity : BaseActivity3() {

    /**
     * Read from the intent in onCreate. The save and delete paths change this same instance and
     * broadcast it.
     */
    private lateinit var operation: Operation
    @Inject
    lateinit var interactor: OperationInteractor
    @Inject
    lateinit var prefs: Preferences
    /**
     * Loaded with blockingGet in onCreate, so the lookup finishes before any view is filled. Local
     * edits and deletes change it and store it again.
     */
    private lateinit var budget: Budget
    private lateinit var progressDialog: ProgressDialog
    /**
     * Holds the edited date and time in milliseconds. It is seeded from operation.date, which is
     * in seconds, and only the two picker listeners change it afterwards. Saves divide it by 1000
     * to get seconds again.
     */
    private val calendar: Calendar = Calendar.getInstance()

    override fun getLayoutId() = R.layout.activity_edit_operation

    override fun getSubtitle(): String {
        return ""
    }

    override fun isHomeEnabled(): Boolean {
        return false
    }

    /**
     * Runs once the user confirms in the ConfirmDialog. It uses the operation's own local flag to
     * pick the local or the remote delete.
     */
    private val deleteListener = DialogInterface.OnClickListener { _, _ ->
        if (operation.isLocal()) {
            deleteOperation()
        } else {
            deleteRemoteOperation()
        }
    }

    /**
     * Copies only year, month and day from the picked date, so the hour and minute chosen earlier
     * survive a date change.
     */
    private val dateSetListener: (Calendar) -> Unit = { pickedCalendar ->
        calendar.set(Calendar.YEAR, pickedCalendar.get(Calendar.YEAR))
        calendar.set(Calendar.MONTH, pickedCalendar.get(Calendar.MONTH))
        calendar.set(Calendar.DAY_OF_MONTH, pickedCalendar.get(Calendar.DAY_OF_MONTH))
        showDate(calendar.timeInMillis)
    }

    /**
     * Sets only hour and minute. Seconds and milliseconds stay as they were seeded from
     * operation.date.
     */
    private val timeSetListener: (Int, Int) -> Unit = { h: Int, m: Int ->
        calendar.set(Calendar.HOUR_OF_DAY, h)
        calendar.set(Calendar.MINUTE, m)
        showTime(calendar.timeInMillis)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before interactor and prefs are used below.
        MainApp.getAppComponent().operationComponent().inject(this)

        initToolbar()

        timeView.setOnClickListener { _ ->
            showTimePicker(timeSetListener, calendar)
        }

        dateView.setOnClickListener { _ ->
            showDatePicker(dateSetListener, calendar)
        }

        keyboard.setActionButtonClickListener {
            saveOperation()
        }

        // The operation is expected under KEY_OPERATION, where start puts it.
        operation = intent.getParcelableExtra<Operation>(KEY_OPERATION)
        budget = interactor.getBudget(operation.budgetId).blockingGet()

        valueEt.setText(ViewUtils.formatAmount(operation.amount))
        commentEt.setText(operation.comment)

        if (operation.hasComment()) {
            ViewUtils.show(showCommentImg)
            showCommentImg.setOnClickListener {
                ErrorDialog(this, operation.comment).show()
            }
        }

        // Falls back to the deleted-category label when the operation has no category.
        val s = operation.category?.let { it.name } ?: getString(R.string.deleted_category)
        setToolbarTitle(s)

        currencyTv.text = MainApp.getCurrency()
        dateTv.text = DateFormatter.format(operation.date, prefs.getDateFormat(), resources.getStringArray(R.array.months_short),
                resources.getStringArray(R.array.months_short_gen))
        timeTv.text = ViewUtils.formatTime(operation.date)

        // Converts seconds to milliseconds, e.g. 1500000000 becomes 1500000000000.
        calendar.timeInMillis = operation.date * 1000
        showDate(calendar.timeInMillis)
        showTime(calendar.timeInMillis)

        progressDialog = ProgressDialog(this)
    }

    /**
     * Triggered by the keyboard action button. Routing uses the operation's own local flag.
     */
    private fun saveOperation() {
        if (operation.isLocal()) {
            updateLocalOperation()
        } else {
            updateRemoteOperation()
        }
    }

    private fun updateLocalOperation() {
        // Comma separators are replaced before parsing, so "12,50" becomes 12.5.
        val amountStr = keyboard.sum.trim().replace(",", ".")
        val comment = commentEt.text.toString().trim()

        // A second check is made through the interactor. If it does not report the id as local, no
        // edit is made; a dialog appears instead, and confirming it broadcasts
        // ACTION_OPERATION_SYNC with the operation and closes the screen.
        if (interactor.isLocal(operation.id)) {
            // Empty or unparsable input returns silently, with no message to the user.
            if (amountStr.isEmpty()) {
                return
            }
            var amount = try {
                amountStr.toDouble()
            } catch (e: NumberFormatException) {
                return
            }
            // The new amount keeps the sign of the edited operation
            if (operation.amount < 0) amount = -amount

            operation.comment = comment
            // Integer division drops the milliseconds, leaving whole seconds.
            operation.date = calendar.timeInMillis / 1000
            val oldAmount = operation.amount
            // Worked case: the old amount is -250.0 and the input is 100.5. The budget reverts
            // -250.0, then applies -100.5.
            budget.revertAmount(oldAmount)
            budget.applyAmount(amount)
            interactor.updateBudget(budget)
            MyWidget.updater.update(this, budget, prefs)

            // Assigned only after oldAmount was captured, so the broadcast carries both old_value
            // and the new amount.
            operation.amount = amount
            interactor.updateOperation(operation)
            val intent = Intent("com.ixdafen.mybudget.ACTION_OPERATION_EDIT")
            intent.putExtra("old_value", oldAmount)
            intent.putExtra("budget_id", budget.id)
            intent.putExtra(KEY_OPERATION, operation)

            sendBroadcast(intent)
            finish()
        } else {
            AlertDialog.Builder(this)
                    .a(R.string.ok, DialogInterface.OnClickListener { _, _ ->
                        val intent = Intent("com.ixdafen.mybudget.ACTION_OPERATION_SYNC")
                        intent.putExtra(KEY_OPERATION, operation)
                        sendBroadcast(intent)
                        finish()
                    }).setCancelable(false).a(R.string.operation_synchronized).c()
        }
    }

    private fun updateRemoteOperation() {
        val amountStr = keyboard.sum.trim().replace(",", ".")
        val comment = commentEt.text.toString().trim()

        if (amountStr.isEmpty()) return
        val amount = try {
            amountStr.toDouble()
        } catch (e: NumberFormatException) {
            return
        }

        // This range check exists only on the remote path. A negative entry, or anything from 1e9
        // up, shows a toast: 1000000000 is rejected, 999999999.99 passes.
        if (amount >= 1e9 || amount < 0) {
            Toast.makeText(this, R.string.incorrect_value, Toast.LENGTH_LONG).show()
            return
        }

        // Zero is ignored without any message.
        if (amount == 0.0) return

        val oldAmount = operation.amount
        // The new amount keeps the sign of the edited operation
        val newAmount = if (oldAmount < 0) -amount else amount

        // Stays visible until either the success or the error callback dismisses it.
        progressDialog.show()

        interactor.updateRemote(budget, operation.id, oldAmount, newAmount, comment, calendar.timeInMillis / 1000)
                .a(AndroidSchedulers.mainThread())
                .subscribe({ operation ->
                    progressDialog.dismiss()
                    // The operation returned by the interactor gets the category and remoteId of
                    // the edited one before it is broadcast.
                    operation.category = this.operation.category
                    operation.remoteId = this.operation.remoteId
                    MyWidget.updater.update(this, budget, prefs)
                    val intent = Intent("com.ixdafen.mybudget.ACTION_OPERATION_EDIT")
                    intent.putExtra("old_value", oldAmount)
                    intent.putExtra("budget_id", budget.id)
                    intent.putExtra(KEY_OPERATION, operation)
                    sendBroadcast(intent)
                    finish()
                }, {
                    progressDialog.dismiss()
                    // On failure the screen stays open and shows the message, so the user can try
                    // again.
                    ErrorDialog(this, it.message).show()
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_operation, menu)
        val checkMenuItem = menu.findItem(R.id.menu_check)
        // The check item is shown only when checkId is non-zero; a checkId of 0 hides it.
        if (operation.checkId != 0) {
            checkMenuItem.isVisible = true
            val icon = checkMenuItem.icon
            if (icon != null) {
                // mutate gives this icon its own drawable state, so the white tint does not reach
                // other users of the same drawable.
                icon.mutate()
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            }
        } else {
            checkMenuItem.isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_delete -> {
                val question = getString(R.string.delete_operation_question)
                val okText = getString(R.string.delete)
                ConfirmDialog(this, question, deleteListener, okText).show()
            }
            R.id.menu_check -> {
                CheckActivity.starter.start(this, operation.checkId)
            }
        }
        // Both handled items still fall through to the superclass handler.
        return super.onOptionsItemSelected(menuItem)
    }

    private fun deleteOperation() {
        // This is the same interactor guard as in updateLocalOperation. Only when it passes is the
        // budget reverted by the operation amount, the row deleted and the budget stored.
        if (interactor.isLocal(operation.id)) {
            budget.revertAmount(operation.amount)
            interactor.deleteLocal(operation.id)
            interactor.updateBudget(budget)
            MyWidget.updater.update(this, budget, prefs)

            val intent = Intent("com.ixdafen.mybudget.ACTION_OPERATION_DELETE")
            intent.putExtra(KEY_OPERATION, operation)
            sendBroadcast(intent)

            finish()
        } else {
            AlertDialog.Builder(this)
                    .a(R.string.ok, DialogInterface.OnClickListener { _, _ ->
                        val intent = Intent("com.ixdafen.mybudget.ACTION_OPERATION_SYNC")
                        sendBroadcast(intent)
                        finish()
                    }).setCancelable(false).a(R.string.operation_synchronized).c()
        }
    }

    private fun deleteRemoteOperation() {
        progressDialog.show()

        // The budget, id, checkId and amount all go to the interactor. This activity does not
        // revert the budget itself here; it only refreshes the widget after success.
        interactor.deleteRemote(budget, operation.id, operation.checkId, operation.amount)
                .a(AndroidSchedulers.mainThread())
                .subscribe({
                    progressDialog.dismiss()
                    MyWidget.updater.update(this@EditOperationActivity, budget, prefs)
                    val intent = Intent("com.ixdafen.mybudget.ACTION_OPERATION_DELETE")
                    intent.putExtra(KEY_OPERATION, operation)
                    sendBroadcast(intent)
                    finish()
                }, {
                    progressDialog.dismiss()
                    ErrorDialog(this, it.message).show()
                })
    }

    /**
     * Used both at startup and after every picker change. The date format is read from prefs on
     * each call.
     */
    private fun showDate(timestamp: Long) {
        dateTv.text = DateFormatter.format(timestamp, prefs.getDateFormat(), resources.getStringArray(R.array.months_short),
                resources.getStringArray(R.array.months_short_gen))
    }

    private fun showTime(timestamp: Long) {
        timeTv.text = ViewUtils.formatTime(timestamp)
    }

    /**
     * Receives the shared calendar, so the dialog opens at the date currently being edited.
     */
    private fun showDatePicker(listener: (Calendar) -> Unit, calendar: Calendar?) {
        val datePickerDialog = DatePickerDialog(this, listener, calendar!!)
        datePickerDialog.show()
    }

    /**
     * Reads hour and minute from the shared calendar to set where the picker starts.
     */
    private fun showTimePicker(listener: (Int, Int) -> Unit, calendar: Calendar?) {
        val hour = calendar!!.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val datePickerDialog = TimePickerDialog(this, listener, hour, minute)
        datePickerDialog.show()
    }

    /**
     * Callers open this screen through start, which stores the operation under the same key that
     * onCreate reads.
     */
    companion object starter {
        private const val KEY_OPERATION = "operation"

        fun start(context: Context, operation: Operation) {
            val intent = Intent(context, EditOperationActivity::class.java)
            intent.putExtra(KEY_OPERATION, operation)
            context.startActivity(intent)
        }
    }
}
