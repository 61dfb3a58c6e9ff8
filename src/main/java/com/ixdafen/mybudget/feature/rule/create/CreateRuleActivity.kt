/*
 * Screen for creating a periodic rule for one budget. It injects its dependencies, builds its view
 * model and wires the form widgets to it. User actions go into the view model: the period choice,
 * date picker requests and save. Categories, loading state, errors, date texts and the created
 * rule come back through observers registered in onCreate. The screen closes itself once a rule is
 * created or when the budget has no category.
 */
package com.ixdafen.mybudget.feature.rule.create

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.showToast
import com.ixdafen.mybudget.util.showToastText
import com.ixdafen.data.event.EventObserver
import com.ixdafen.model.Category
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.DatePickerWrapper
import com.ixdafen.mybudget.custom.listener.DecimalTextWatcher
import com.ixdafen.mybudget.feature.rule.CategoryAdapter
import com.ixdafen.mybudget.feature.rule.PeriodAdapter
import com.ixdafen.mybudget.feature.rule.RuleType
import kotlinx.android.synthetic.main.activity_create_rule.*
import javax.inject.Inject

class CreateRuleActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var createRuleViewModel: CreateRuleViewModel

    private lateinit var progressDialog: LoadingDialog

    companion object {

        /**
         * Opens the screen for the given budget. The id travels under the "budget_id" extra, the
         * same key onCreate reads back for injection.
         */
        fun start(context: Context, budgetId: Int) {
            val intent = Intent(context, CreateRuleActivity::class.java)
            intent.putExtra("budget_id", budgetId)

            context.startActivity(intent)
        }

    }

    /**
     * Order matters: the period listener maps position 0 to monthly and any other position to
     * weekly, so monthly must stay first.
     */
    private fun getPeriodLabels(): List<String> {
        return arrayListOf<String>().apply {
            add(getString(R.string.monthly).toLowerCase())
            add(getString(R.string.weekly).toLowerCase())
        }
    }

    /**
     * Checks the form and hands it to the view model. If no Category is selected it returns
     * without any message. An empty name is flagged on the field itself, and an empty amount with
     * a toast.
     */
    private fun saveRule() {
        val name = nameEt.text.toString()
        val value = valueEt.text.toString()
        val category = categorySpinner.selectedItem as? Category ?: return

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

        // Example: an amount of "12.5" on a category of type 1 becomes "-12.5" and is sent as
        // -12.5; other types keep the text as typed.
        var parsedValue = value

        // categories of type 1 are saved with a negative value
        if (category.type == 1) {
            parsedValue = "-$value"
        }

        createRuleViewModel.createRule(category.id, parsedValue.toDouble(), name)
    }

    override val layoutResId: Int get() = R.layout.activity_create_rule

    override val titleText: String get() = getString(R.string.new_rule)

    override fun usesTransparentToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds the budget id into the subcomponent graph before inject fills viewModelFactory; a
        // missing extra falls back to 0.
        MainApp.component
                .ruleCreateSubcomponent()
                .accountId(intent.getIntExtra("budget_id", 0))
                .build()
                .inject(this)

        // Built through the injected factory, so this has to follow inject(this) or the lateinit
        // factory is read unset.
        createRuleViewModel = ViewModelProviders.of(this, viewModelFactory).get(CreateRuleViewModel::class.java)

        enableHomeUp()

        valueEt.addTextChangedListener(DecimalTextWatcher(valueEt))

        dateTv.setOnClickListener {
            createRuleViewModel.requestDatePicker()
        }

        currencyTv.text = MainApp.CURRENCY_SYMBOL

        createBtn.setOnClickListener {
            saveRule()
        }

        periodSpinner.adapter = PeriodAdapter(this, getPeriodLabels())

        periodSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Keeps the view model's period in step with the spinner, which also recomputes
                // the next-run text.
                createRuleViewModel.setPeriodType(if (position == 0) RuleType.TYPE_MONTHLY else RuleType.TYPE_WEEKLY)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }

        progressDialog = LoadingDialog(this)

        createRuleViewModel.getCategories().observe(this, Observer {
            if (it != null) {
                // The adapter is set before the empty check. With no categories a rule cannot be
                // saved, so the user is told and the screen closes.
                categorySpinner.adapter = CategoryAdapter(this, it)
                if (it.isEmpty()) {
                    showToast(R.string.need_one_category)
                    finish()
                }
            }
        })

        // loadingState comes from the base view model: true shows the progress dialog, false
        // dismisses it, and null is ignored.
        createRuleViewModel.loadingState.observe(this, Observer {
            if (it != null) {
                if (it) {
                    progressDialog.show()
                } else {
                    progressDialog.dismiss()
                }
            }
        })

        createRuleViewModel.getErrorMessage().observe(this, Observer {
            if (it != null) {
                OkDialog(this, it).show()
            }
        })

        createRuleViewModel.getCreateResult().observe(this, EventObserver {
            // On success the toast names the created rule and the screen closes.
            showToastText(getString(R.string.rule_created, it.name))
            finish()
        })

        createRuleViewModel.getDateText().observe(this, Observer {
            if (it != null) {
                dateTv.text = it
            }
        })

        createRuleViewModel.getNextDateText().observe(this, Observer {
            if (it != null) {
                // Prefixes the next-run date with the localized "next" label.
                val text = "${getString(R.string.next)} $it"
                nextDateTv.text = text
            }
        })

        createRuleViewModel.getDateSelection().observe(this, EventObserver {
            // The picker opens on the calendar the view model sends and blocks past days by using
            // the current time as its minimum. It reports the chosen day back through
            // setSelectedDate, which refreshes both date texts.
            DatePickerWrapper(this, {
                createRuleViewModel.setSelectedDate(it.timeInMillis)
            }, it).apply {
                setMinDate(System.currentTimeMillis())
                show()
            }
        })
    }

}
