package com.ixdafen.mybudget.feature.category.edit

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.showToast
import com.ixdafen.data.event.EventObserver
import com.ixdafen.model.Category
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import com.ixdafen.mybudget.custom.dialog.ConfirmDialog
import com.ixdafen.mybudget.feature.category.CategoryTypeAdapter
import com.ixdafen.mybudget.feature.category.IconAdapter
import com.ixdafen.mybudget.animation.Formatter.loadBackground
import kotlinx.android.synthetic.main.activity_category.*
import javax.inject.Inject

class EditCategoryActivity : BaseActivity() {

    private lateinit var editCategoryViewModel: EditCategoryViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var progressDialog: LoadingDialog

    companion object {
        fun startEditCategory(context: Context, category: Category) {
            val intent = Intent(context, EditCategoryActivity::class.java)
            intent.putExtra("category_id", category.id)
            context.startActivity(intent)
        }
    }

    override val layoutResId: Int
        get() = R.layout.activity_category
    override val titleText: String
        get() = getString(R.string.create_category)

    override fun usesTransparentToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before ViewModelProviders.of, because viewModelFactory is lateinit
        // and reading it earlier throws.
        MainApp.component.editCategoryBuilder()
                .setCategoryId(intent.getIntExtra("category_id", 0))
                .build()
                .inject(activity = this)
        editCategoryViewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(EditCategoryViewModel::class.java)

        bgImage
                .loadBackground()
        enableHomeUp()
        iconsListView.apply {
            setHasFixedSize(true)
            // Four spans with horizontal orientation give four rows that scroll sideways.
            layoutManager = GridLayoutManager(this@EditCategoryActivity, 4, LinearLayoutManager.HORIZONTAL, false)
        }

        // The order sets the spinner positions: 0 is incomes and 1 is expenses. It must match the
        // type mapping below and the position passed to saveCategory.
        val types = mutableListOf<String>()
        types.add(getString(R.string.incomes))
        types.add(getString(R.string.expenses))
        typeSpinner.apply {
            adapter = CategoryTypeAdapter(this@EditCategoryActivity, types)
            // The type is shown but cannot be changed while editing.
            isEnabled = false
        }

        progressDialog = LoadingDialog(this)
        titleTv.apply {
            setText(R.string.edit_your_category)
        }

        editCategoryViewModel.deleteLiveData
                .observe(this,
                        EventObserver {
                            finish()
                        })
        editCategoryViewModel.saveLiveData
                .observe(this,
                        EventObserver {
                            finish()
                        })
        editCategoryViewModel.errorLiveData
                .observe(this,
                        EventObserver {
                            OkDialog(this, it).show()
                        })
        editCategoryViewModel.categoryLiveData.observe(this, Observer {
            it?.let { category ->
                val type = if (category.type == 0){
                    0
                } else {
                    1
                }
                nameEt.apply {
                    setText(category.name)
                }
                typeSpinner.apply {
                    setSelection(type)
                }
                setToolbarTitle(category.name)
            }
        })
        editCategoryViewModel.iconsLiveData.observe(this, Observer {
            it?.let {icons ->
                if (iconsListView.adapter == null) {
                    iconsListView.adapter = IconAdapter {
                        editCategoryViewModel.selectIcon(it)
                    }
                }
                (iconsListView.adapter as IconAdapter).setIcons(icons)
                iconImg.apply {
                    // last { } throws NoSuchElementException when no icon is selected.
                    setImageResource(icons.last { icon -> icon.selected }.resId)
                }
            }
        })
        editCategoryViewModel.loadingState.observe(this, Observer {
            it?.let {
                if (it) {
                    progressDialog.show()
                } else {
                    progressDialog.dismiss()
                }
            }
        })
        editCategoryViewModel.finishLiveData
                .observe(this, EventObserver {
                    showToast(this, R.string.pick_icon)
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_category, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_accept -> {
                saveCategory()
            }
            R.id.menu_delete -> {
                ConfirmDialog(this,
                        getString(R.string.delete_category_question),
                        DialogInterface.OnClickListener { _, _ -> editCategoryViewModel.deleteCategory() },
                        getString(R.string.delete)
                ).show()
            }
        }
        // The super result is returned so other items, such as home-up, are still handled by the
        // base class.
        return super.onOptionsItemSelected(menuItem)
    }

    private fun saveCategory() {
        // Trimming makes a name of only spaces count as empty.
        val name = nameEt.text.toString().trim()
        if (name.isEmpty()) {
            nameEt.requestFocus()
            nameEt.error = getString(R.string.wrong_name)
            return
        }
        val type = typeSpinner
        editCategoryViewModel.saveCategory(name, type.selectedItemPosition)
    }
}
