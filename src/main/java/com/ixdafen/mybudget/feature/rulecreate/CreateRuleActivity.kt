/*
 * Screen for entering a new budget rule. It reads the budget id from its launch intent, builds the
 * view model through the rule injection component, and wires the form widgets to it. Input flows
 * one way: the spinner, the date tap and the submit button call view-model methods. Results come
 * back through observers that fill the category spinner, show or dismiss progress, show errors,
 * update the date labels and open the date picker. Submitting checks the name and amount locally
 * before any call is made, and the screen closes once a created rule arrives.
 */
package com.ixdafen.mybudget.feature.rulecreate

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.ixdafen.data.resource.Resource
import com.ixdafen.data.resource.ResourceObserver
import com.ixdafen.domain.models.Category
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.DatePickerDialog
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import com.ixdafen.mybudget.custom.watcher.AmountTextWatcher
import com.ixdafen.mybudget.feature.rulecommon.CategoryAdapter
import com.ixdafen.mybudget.feature.rulecommon.PeriodAdapter
import com.ixdafen.mybudget.feature.rulecommon.RuleType
import com.ixdafen.mybudget.util.ViewUtils
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject

class CreateRuleActivity : BaseActivity() {

    companion object Launcher {

        /**
         * Puts the budget id under the same "budget_id" key that onCreate reads; if one side is
         * renamed without the other, onCreate falls back to 0.
         */
        fun start (context : Context, budgetId : Int){
            val intent = Intent(context, CreateRuleActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var createRuleViewModel : CreateRuleViewModel
    private lateinit var progressDialog: ProgressDialog

    override fun toolbarTitle(): String = getString(R.string.new_rule)

    override fun layoutResId(): Int = R.layout.activity_create_rule

    override fun isRootScreen(): Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)

        // A missing extra yields budget id 0, which is then bound into the rule component.
        val budgetId = intent.getIntExtra("budget_id", 0)
        val app = MainApp.Companion
        // Injection must run before the view model lookup below, because viewModelFactory is
        // lateinit and is read there.
        app.getAppComponent().ruleComponentBuilder().budgetId(budgetId).build().inject(this)

        createRuleViewModel = ViewModelProviders.of(this, viewModelFactory).get(CreateRuleViewModel::class.java)

        setupToolbar()

        findViewById<EditText>(R.id.valueEt).addTextChangedListener(
                AmountTextWatcher(findViewById(R.id.valueEt)))
        // Tapping the date does not open a picker directly; the view model answers through
        // dateRequest, and the observer for it further down builds the dialog.
        findViewById<TextView>(R.id.dateTv).setOnClickListener { createRuleViewModel.requestDate()  }
        findViewById<TextView>(R.id.currencyTv).text = MainApp.Companion.getCurrency()

        findViewById<Button>(R.id.createBtn).setOnClickListener { submitRule() }

        findViewById<Spinner>(R.id.periodSpinner).adapter = PeriodAdapter(this, getPeriodOptions())
        findViewById<Spinner>(R.id.periodSpinner)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(adapterView: AdapterView<*>) {}

            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Position maps to period by the order of getPeriodOptions: index 0 is the monthly
                // label and 1 the weekly one, so reordering that list means changing this test.
                val type = if (position == 0) RuleType.TYPE_MONTHLY else RuleType.TYPE_WEEKLY
                createRuleViewModel.setPeriodType(type)
            }
        }

        // Created before the observers so the loading observer can show or dismiss it as soon as a
        // value arrives.
        progressDialog = ProgressDialog(this)

        createRuleViewModel.categories.observe(this, object : Observer<List<Category>> {
            override fun onChanged(t: List<Category>?) {
                // Null emissions are ignored here and in the other observers, leaving the current
                // UI unchanged.
                t?.run {
                    findViewById<Spinner>(R.id.categorySpinner).adapter =
                            CategoryAdapter(this@CreateRuleActivity, t)
                }
            }
        })

        createRuleViewModel.loading.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                t?.run {
                    if(t){
                        progressDialog.show()
                    } else {
                        progressDialog.dismiss()
                    }
                }
            }
        })

        createRuleViewModel.errorMessage.observe(this, object : Observer<String?> {
            override fun onChanged(t: String?) {
                t?.run{ ErrorDialog(this@CreateRuleActivity, t).show() }
            }
        })

        // On a created rule, shows its name in a message and closes the screen.
        createRuleViewModel.ruleCreated.observe(this, ResourceObserver({
                ViewUtils.showMessage(this@CreateRuleActivity, getString(R.string.rule_created, it.name))
                this@CreateRuleActivity.finish()
        }))

        createRuleViewModel.dateText.observe(this, object : Observer<String?> {
            override fun onChanged(t: String?) {
                t?.run { findViewById<TextView>(R.id.dateTv).text = t }
            }
        })

        createRuleViewModel.nextDateText.observe(this, object : Observer<String?> {
            override fun onChanged(t: String?) {
                t?.run {
                    findViewById<TextView>(R.id.nextDateTv).text = getString(R.string.next) + " " + t
                }
            }
        })

        createRuleViewModel.dateRequest.observe(this, object : Observer<Resource<Calendar>> {
            override fun onChanged(t: Resource<Calendar>?) {
                t?.run {
                    val dialog = DatePickerDialog(
                            this@CreateRuleActivity,
                            {createRuleViewModel.setDate(it.timeInMillis)}, t.getContent()
                    )
                    dialog.setDateLimit(System.currentTimeMillis())
                    dialog.display()
                }
            }
        })
    }

    /**
     * The order here defines the spinner positions the selection listener relies on: monthly
     * first, weekly second.
     */
    private fun getPeriodOptions() : List<String>{
        val list = ArrayList<String>()
        list.add(getString(R.string.monthly).toLowerCase())
        list.add(getString(R.string.weekly).toLowerCase())
        return list
    }

    private fun submitRule() {
        // Kept mutable because the text may be prefixed with a minus sign before conversion.
        var value = findViewById<EditText>(R.id.valueEt).text.toString()
        val name = findViewById<EditText>(R.id.nameEt).text.toString()
        val category = findViewById<Spinner>(R.id.categorySpinner).selectedItem as Category
        // The name is checked before the amount, so only the first failing field gets focus, and
        // no request is made until both are non-empty.
        if(name.isEmpty()){
            findViewById<EditText>(R.id.nameEt).error = getString(R.string.wrong_name)
            findViewById<EditText>(R.id.nameEt).requestFocus()
        } else if(value.isEmpty()){
            ViewUtils.showMessage(this, R.string.wrong_value)
            findViewById<EditText>(R.id.valueEt).requestFocus()
        } else {
            if(category.type == 1) value = "-$value"
            createRuleViewModel.createRule(category.id, value.toDouble(), name)
        }
    }
}
