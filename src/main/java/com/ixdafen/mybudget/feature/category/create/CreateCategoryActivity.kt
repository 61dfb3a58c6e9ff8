package com.ixdafen.mybudget.feature.category.create

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.ixdafen.data.event.EventObserver
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter.loadBackground
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.feature.category.CategoryTypeAdapter
import com.ixdafen.mybudget.feature.category.Icon
import com.ixdafen.mybudget.feature.category.IconAdapter
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_category.*

class CreateCategoryActivity : BaseActivity() {

    enum class Type {
        INCOME, EXPENSE;
    }

    companion object {
        fun launch(context: Context, budgetId: Int, type: Type = Type.EXPENSE) {
            context.startActivity(
                    Intent(context, CreateCategoryActivity::class.java).apply {
                        putExtra("budget_id", budgetId)
                        // 0 and 1 must match the spinner list built in onCreate, where incomes
                        // come first and expenses second.
                        putExtra("type", if (type == Type.INCOME) 0 else 1) //order of types in spinner
                    })
        }
    }

    private lateinit var progressDialog: LoadingDialog
    private lateinit var createCategoryViewModel: CreateCategoryViewModel
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override val layoutResId get() = R.layout.activity_category

    override val titleText get() = getString(R.string.create_category)

    override val useTransparentToolbar get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before the ViewModel lookup below, which reads the lateinit
        // viewModelFactory. A missing budget_id extra falls back to 0.
        MainApp.component
                .budgetComponent()
                .create(intent.getIntExtra("budget_id", 0))
                .build().inject(this)

        createCategoryViewModel = ViewModelProviders.of(this, viewModelFactory)[CreateCategoryViewModel::class.java]

        loadBackground(bgImage)
        enableHomeUp()
        iconsListView.setHasFixedSize(true)
        iconsListView.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.HORIZONTAL, false)

        // Without a type extra this selects the first entry, incomes.
        val preselectedType = intent.getIntExtra("type", 0)

        typeSpinner.adapter = CategoryTypeAdapter(this, arrayListOf(getString(R.string.incomes), getString(R.string.expenses)))
        typeSpinner.setSelection(preselectedType)

        progressDialog = LoadingDialog(this)

        createCategoryViewModel.getCloseEvent().observe(this, EventObserver { finish() })
        createCategoryViewModel.getLoadingState().observe(this, Observer<Boolean> {
            // A null loading value leaves the dialog as it is.
            if (it != null) {
                if (it) progressDialog.show() else progressDialog.dismiss()
            }
        })

        createCategoryViewModel.getErrorMessage().observe(this, EventObserver {
            OkDialog(this, it).show()
        })

        createCategoryViewModel.getIcons().observe(this, Observer<List<Icon>?> {
            if (it != null) {
                // The adapter is created only on the first non-null emission. Later emissions just
                // swap its icon list.
                if(iconsListView.adapter == null){
                    iconsListView.adapter = IconAdapter {
                        createCategoryViewModel.selectIcon(it)
                    }
                }
                (iconsListView.adapter as IconAdapter).setIcons(it)
                // At least one icon in the list must be selected, or last throws
                // NoSuchElementException. If several are selected, the last one is shown.
                iconImg.setImageResource(it.last { it.isSelected }.resId)
            }
        })

        createCategoryViewModel.getNoIconEvent().observe(this, EventObserver {
            Toast.makeText(this, getString(R.string.pick_icon), Toast.LENGTH_LONG).show()
        })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_new_category, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.menu_accept) {
            submit()
        }
        // The menu item is still passed on to the base class after submit.
        return super.onOptionsItemSelected(menuItem)
    }

    private fun submit() {
        // A name that is empty or only whitespace is rejected before anything is saved.
        nameEt.text.toString().trim().let {
            if (it.isEmpty()) {
                nameEt.requestFocus()
                nameEt.error = getString(R.string.wrong_name)
                return
            }

            // The type is sent as the spinner position: 0 for incomes, 1 for expenses.
            createCategoryViewModel.saveCategory(it, typeSpinner.selectedItemPosition)
        }
    }
}
