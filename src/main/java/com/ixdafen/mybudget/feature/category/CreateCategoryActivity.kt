/*
 * Screen that collects a new category's name, income or expense type and icon, then asks
 * CategoryInteractor to create it. onCreate reads the budget id and the starting type from intent
 * extras, then fills the type spinner and a grid of icons whose selection lives in
 * CategoryIcon.isSelected flags. The accept menu item runs createCategory, which validates the
 * input and shows a progress dialog during the call. On success it broadcasts the result and
 * closes; on failure it shows the message in an ErrorDialog.
 */
package com.ixdafen.mybudget.feature.category

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast
import com.ixdafen.core.domain.interactor.CategoryInteractor
import com.ixdafen.mybudget.Ids
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.utils.setVisible
import com.ixdafen.mybudget.custom.activity.BaseActivity3
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class CreateCategoryActivity : BaseActivity3() {

    @Inject
    lateinit var interactor: CategoryInteractor
    private lateinit var progressDialog: ProgressDialog
    private var budgetId: Int = 0
    private lateinit var iconAdapter: IconAdapter
    private val icons = mutableListOf<CategoryIcon>()

    private val types = mutableListOf<Pair<Int, String>>()

    override fun getToolbarTitle(): String = getString(R.string.create_category)

    enum class Type {
        INCOME,
        EXPENSE
    }

    companion object {
        /**
         * Type defaults to EXPENSE; the budget id and the type's spinner position travel as intent
         * extras that onCreate reads back.
         */
        fun start(context: Context, budgetId: Int, type: Type = Type.EXPENSE) {
            val intent = Intent(context, CreateCategoryActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            // The extra is the position in the type spinner: 0 - incomes, 1 - expenses
            intent.putExtra("type", if (type == Type.INCOME) 0 else 1)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.appComponent
            .mainComponent()
            .inject(this)
        (findViewById<ImageView>(Ids.ViewIds.bgImage)).setVisible()

        setupViews()

        // A missing extra gives budget id 0, which is passed unchanged to the interactor.
        budgetId = intent.getIntExtra("budget_id", 0)
        val iconsList: RecyclerView = findViewById(Ids.ViewIds.iconsListView)

        iconsList.setHasFixedSize(true)
        // With horizontal orientation the span count of 4 sets rows, so icons fill four rows and
        // the grid scrolls sideways.
        iconsList.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.HORIZONTAL, false)

        // Each pair's first value equals its list index, matching the positions start writes:
        // Type.EXPENSE becomes 1 and selects expenses.
        types.add(0 to getString(R.string.incomes))
        types.add(1 to getString(R.string.expenses))

        val typeAdapter = IconSpinnerAdapter(this, types)

        // Without the extra the spinner opens on position 0, incomes, unlike start's EXPENSE
        // default.
        val typePos = intent.getIntExtra("type", 0)
        findViewById<Spinner>(Ids.ViewIds.typeSpinner).apply {
            adapter = typeAdapter
            setSelection(typePos)
        }

        progressDialog = ProgressDialog(this)


        CategoryIcons.iconResources().forEach { (type, res) ->
            icons.add(CategoryIcon(type, res))
        }
        // The first icon starts selected, and the click handler below leaves one icon selected
        // after each click.
        icons[0].isSelected = true

        // On click, the handler shows the icon in the preview, clears every flag, sets the clicked
        // one and redraws the grid. iconAdapter is assigned before any click can run this.
        iconAdapter = IconAdapter(icons) {

            findViewById<ImageView>(Ids.ViewIds.iconImg).setImageResource(it.iconRes)
            icons.forEach { icon ->
                icon.isSelected = false
            }
            it.isSelected = true
            iconAdapter.notifyDataSetChanged()
        }
        iconsList.adapter = iconAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_new_category, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.menu_accept) {
            createCategory()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    private fun createCategory() {


        val name = findViewById<EditText>(Ids.ViewIds.nameEt).text.toString().trim()
        val type: Pair<Int, String> = types[findViewById<Spinner>(Ids.ViewIds.typeSpinner).selectedItemPosition]
        // 0 stands for no selected icon and is rejected below, as is a selected icon whose type is
        // 0.
        val iconType: Int = icons.firstOrNull{it.isSelected}?.type ?: 0

        if (name.isEmpty()) {
            findViewById<EditText>(Ids.ViewIds.nameEt).requestFocus()
            findViewById<EditText>(Ids.ViewIds.nameEt).error = getString(R.string.wrong_name)
            return
        }

        if (iconType == 0) {
            Toast.makeText(this, getString(R.string.pick_icon), Toast.LENGTH_LONG).show()
            return
        }

        progressDialog.show()
        // Results are delivered on the main thread, so dismissing the dialog, broadcasting and
        // finishing run on the UI thread.
        interactor.create(name, type.first, iconType, budgetId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                progressDialog.dismiss()
                // The created category is broadcast as a Parcelable under this action so receivers
                // can pick it up, then the activity closes.
                val intent = Intent("com.ixdafen.mybudget.ACTION_CATEGORY_CREATE")
                intent.putExtra("category", it as Parcelable)

                sendBroadcast(intent)
                finish()
            }, {
                progressDialog.dismiss()
                ErrorDialog(this, it.message).show()
            })
    }

    override fun getLayoutRes() = R.layout.activity_category

    override fun shouldShowHomeButton() = false
}
