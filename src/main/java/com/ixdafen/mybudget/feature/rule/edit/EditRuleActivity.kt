/*
 * Screen for editing a periodic budget rule: it reads the rule and budget ids from its launch
 * intent, builds an injected view model for them, and mirrors that model's LiveData into the form
 * fields and spinners. User actions (picking a date, choosing a period, saving, deleting) are
 * forwarded to the view model, and its one-shot events close the screen or open dialogs.
 */
package com.ixdafen.mybudget.feature.rule.edit

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.ConfirmDialog
import com.ixdafen.mybudget.custom.dialog.DatePickerWrapper
import com.ixdafen.mybudget.custom.listener.DecimalTextWatcher
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.feature.rule.CategoryAdapter
import com.ixdafen.mybudget.feature.rule.PeriodAdapter
import com.ixdafen.mybudget.feature.rule.RuleType
import com.ixdafen.mybudget.util.showToast
import com.ixdafen.mybudget.util.showToastText
import com.ixdafen.data.event.EventObserver
import com.ixdafen.model.Category
import com.ixdafen.model.PeriodicRule
import kotlinx.android.synthetic.main.activity_rule_edit.*
import javax.inject.Inject

class EditRuleActivity: BaseActivity() {
    private lateinit var editRuleViewModel: EditRuleViewModel

    private lateinit var progressDialog: LoadingDialog

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun usesTransparentToolbar(): Boolean = false

    override val titleText
        get() = getString(R.string.new_rule)

    override val layoutResId: Int
        get() = R.layout.activity_rule_edit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both ids default to 0 when the extra is missing; start() below is the caller that fills
        // them.
        val ruleId = intent.getIntExtra("rule", 0)
        val budgetId = intent.getIntExtra("budget_id", 0)
        // Injection must run before the ViewModelProviders call, because viewModelFactory is
        // lateinit and only set here; the subcomponent is scoped to this rule and budget id.
        MainApp.component.ruleEditSubcomponent().ruleId(ruleId).accountId(budgetId).build().inject(this)

        editRuleViewModel = ViewModelProviders.of(this, viewModelFactory).get(EditRuleViewModel::class.java)

        enableHomeUp()

        valueEt.addTextChangedListener(DecimalTextWatcher(valueEt))

        // A click only asks the view model to publish the current date; the picker itself opens
        // from the dateResult observer further down.
        dateTv.setOnClickListener { editRuleViewModel.publishDate() }

        currencyTv.text = MainApp.CURRENCY_SYMBOL

        val list = getPeriodNames()
        periodSpinner.adapter = PeriodAdapter(this, list)
        periodSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Position 0 means monthly and any other position means weekly, matching the order
                // of getPeriodNames(); the ruleState observer relies on the same order.
                editRuleViewModel.setPeriodType(if (position == 0) RuleType.TYPE_MONTHLY else RuleType.TYPE_WEEKLY)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }

        saveBtn.setOnClickListener { saveRule() }
        deleteBtn.setOnClickListener {
            ConfirmDialog(this, getString(R.string.delete_rule_question),
                DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
                    editRuleViewModel.deleteRule()
                }, getString(R.string.delete)).show()
        }

        progressDialog = LoadingDialog(this)

        editRuleViewModel.ruleState.observe(this, Observer {
            it?.run {
                setToolbarTitle(name)
                nameEt.setText(name)
                valueEt.setText(Formatter.formatAmount(value).replace(",", "."))
                if (isWeekly) periodSpinner.setSelection(1)
                else periodSpinner.setSelection(0)
            }
        })

        editRuleViewModel.categoriesState.observe(this, Observer {
            it?.run {
                categorySpinner.adapter = CategoryAdapter(this@EditRuleActivity, first)
                // The pair holds the category list first and the rule's category id second; when
                // no category has that id, indexOfFirst gives -1 and the spinner keeps its default
                // selection.
                val selectIndex = first.indexOfFirst { category -> second == category.id }
                if (selectIndex != -1) {
                    categorySpinner.setSelection(selectIndex)
                }
            }
        })

        editRuleViewModel.startDateText.observe(this, Observer {
            it?.run { dateTv.text = it }
        })

        editRuleViewModel.endDateText.observe(this, Observer {
            it?.run { nextDateTv.text = it }
        })

        // EventObserver receives each event once, so the picker does not reopen after rotation;
        // setMinDate blocks dates before the current time.
        editRuleViewModel.dateResult.observe(this, EventObserver {
            DatePickerWrapper(this, { calendar ->
                editRuleViewModel.setDate(calendar.timeInMillis)
            }, it).apply {
                setMinDate(System.currentTimeMillis())
            }.show()
        })

        editRuleViewModel.loadingState.observe(this, Observer {
            // The boolean shows the loading dialog while true and dismisses it when false.
            it?.run {
                if (this) progressDialog.show()
                else progressDialog.dismiss()
            }
        })

        editRuleViewModel.messageResult.observe(this, EventObserver {
            // The event payload fills the placeholder in the rule_deleted string, and then the
            // screen closes.
            showToastText(getString(R.string.rule_deleted, it))
            finish()
        })

        editRuleViewModel.saveResult.observe(this, EventObserver {
            showToastText(getString(R.string.rule_saved))
            finish()
        })

        // A plain Observer is used here, so an error message still held by the LiveData is shown
        // again when observation restarts.
        editRuleViewModel.errorMessage.observe(this, Observer {
            it?.run { OkDialog(this@EditRuleActivity, it).show() }
        })
    }

    /**
     * The list order fixes spinner positions: index 0 is monthly and index 1 is weekly.
     */
    private fun getPeriodNames(): List<String> {
        val list = ArrayList<String>()
        list.add(getString(R.string.monthly).toLowerCase())
        list.add(getString(R.string.weekly).toLowerCase())
        return list
    }

    /**
     * The name is checked before the value, and the method returns at the first empty field after
     * marking or toasting it and moving focus there.
     */
    private fun saveRule() {
        val name = nameEt.text.toString()
        var value = valueEt.text.toString()
        val category = categorySpinner.selectedItem as Category
        if (name.isEmpty()) {
            nameEt.error = getString(R.string.wrong_name)
            nameEt.requestFocus()
            return
        }
        if (value.isEmpty()) {
            showToast(R.string.wrong_value)
            valueEt.requestFocus()
            return
        }
        // Categories of type 1 are saved with a negative amount
        if (category.type == 1) {
            // For example, an entry of "12.50" becomes "-12.50", which is parsed to -12.5.
            value = "-$value"
        }
        editRuleViewModel.saveRule(category.id, value.toDouble(), name)
    }

    companion object {
        /**
         * The rule is passed by its id only; the screen reloads its data through the view model.
         */
        fun start(context: Context, budgetId: Int, rule: PeriodicRule) {
            val intent = Intent(context, EditRuleActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            intent.putExtra("rule", rule.id)
            context.startActivity(intent)
        }
    }
}
