/*
 * Edits an existing category handed over through the starter intent. The form is filled from the
 * category's name, type and icon; the type spinner is locked, and an icon grid lets the user pick
 * another icon. The accept menu item validates the form and sends an update through the injected
 * interactor, and the delete item asks for confirmation first. Both operations show a progress
 * dialog and handle results on the main thread. On success they broadcast the category and finish;
 * on failure they show an error dialog. The selected flags in the icons list decide which icon id
 * is saved.
 */
package com.ixdafen.mybudget.feature.category

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.ixdafen.core.interactor.category.CategoryInteractor
import com.ixdafen.core.model.Category
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity3
import com.ixdafen.mybudget.custom.dialog.ConfirmDialog
import com.ixdafen.mybudget.custom.dialog.ErrorDialog
import com.ixdafen.mybudget.custom.dialog.ProgressDialog
import com.ixdafen.mybudget.util.ViewUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class EditCategoryActivity : BaseActivity3() {
    companion object Starter {
        /**
         * onCreate reads these two extras back by the same keys, and reads the category with
         * getParcelableExtra.
         */
        fun start(context: Context, category: Category, budgetId: Int) {
            val intent = Intent(context, EditCategoryActivity::class.java)

            intent.apply {
                putExtra("category", category)
                putExtra("budget_id", budgetId)
            }

            context.startActivity(intent)
        }
    }

    override fun getToolbarTitle(): String = getString(R.string.create_category)
    override fun getLayoutId(): Int = R.layout.activity_category
    override fun isBackEnabled(): Boolean = false

    @Inject
    lateinit var interactor: CategoryInteractor

    /**
     * Stays 0 when the intent has no "budget_id" extra; both interactor calls receive it.
     */
    private var budgetId: Int = 0

    private lateinit var progressDialog: ProgressDialog
    private lateinit var category: Category

    private lateinit var iconAdapter: IconAdapter

    /**
     * Holds one entry per icon from CategoryIcons, with at most one marked selected. Map keys are
     * unique, and the click handler clears every flag before setting one.
     */
    private val icons: MutableList<CategoryIcon> = mutableListOf()
    /**
     * The spinner position doubles as the index into this list. The first value of each pair is
     * the type sent on save.
     */
    private val types: MutableList<Pair<Int, String>> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before any menu action, because both actions use the interactor.
        MainApp.appComponent().categoryComponent().inject(this)

        val bg = findViewById<ImageView>(R.id.bgImage)
        ViewUtils.loadBackground(bg)
        initToolbar()

        budgetId = intent.getIntExtra("budget_id", 0)

        val iconsListView = findViewById<RecyclerView>(R.id.iconsListView)
        iconsListView.setHasFixedSize(true)
        // Because the orientation is horizontal, the span of 4 means four rows that scroll
        // sideways.
        iconsListView.layoutManager = GridLayoutManager(this, 4, OrientationHelper.HORIZONTAL, false)

        types.add(Pair(0, getString(R.string.incomes)))
        types.add(Pair(1, getString(R.string.expenses)))

        val typeAdapter = IconSpinnerAdapter(this, types)

        val typeSpinner = findViewById<Spinner>(R.id.typeSpinner)
        typeSpinner.adapter = typeAdapter

        progressDialog = ProgressDialog(this)

        val rs: LinkedHashMap<Int, Int> = CategoryIcons.getIcons()
        category = intent.getParcelableExtra("category")

        findViewById<TextView>(R.id.titleTv).setText(R.string.edit_your_category)

        val nameEt = findViewById<EditText>(R.id.nameEt)
        nameEt.setText(category.name)

        val typeSp = findViewById<Spinner>(R.id.typeSpinner)
        typeSp.isEnabled = false

        setToolbarTitle(category.name)

        // Keys are icon ids and values are drawable resources. If no key equals category.iconId,
        // nothing starts selected and saving shows the icon error until the user picks one.
        for((key, value) in rs) {
            val ico = CategoryIcon(key, value)
            icons.add(ico)
            if(key == category.iconId) {
                ico.selected = true
                findViewById<ImageView>(R.id.iconImg).setImageResource(value)
            }
        }

        // The stored type is used directly as a spinner position, so type 1 selects the second
        // entry, expenses.
        val tIindex: Int = category.type
        findViewById<Spinner>(R.id.typeSpinner).setSelection(tIindex)

        // Updates the preview, then clears all flags and marks only the clicked icon. The whole
        // grid is refreshed so the old highlight disappears.
        iconAdapter = IconAdapter(icons) {
            findViewById<ImageView>(R.id.iconImg).setImageResource(it.iconRes)

            for(ico in icons) {
                ico.selected = false
            }

            it.selected = true

            iconAdapter.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.iconsListView).adapter = iconAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_category, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both branches still fall through to the superclass call below.
        if (item.itemId == R.id.menu_accept) {
            saveCategory()
        }
        else if (item.itemId == R.id.menu_delete) {
            // deleteCategory runs only when the dialog's delete button is pressed.
            ConfirmDialog(this,
                    getString(R.string.delete_category_question),
                    DialogInterface.OnClickListener { _, _ -> deleteCategory() },
                    getString(R.string.delete))
                    .show()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun deleteCategory() {
        progressDialog.show()
        interactor.deleteCategory(budgetId, category.id)
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe({
                   progressDialog.dismiss()
                   // This broadcast carries the category as it was loaded, not a value returned by
                   // the interactor.
                   val intent = Intent("com.ixdafen.mybudget.ACTION_CATEGORY_REMOVE")
                   intent.putExtra("category", category)
                   sendBroadcast(intent)
                   finish()
               }, { error ->
                   progressDialog.dismiss()
                   ErrorDialog(this, error.message).show()
               })
    }

    private fun saveCategory() {
        val name = findViewById<EditText>(R.id.nameEt).text.toString().trim()
        val typeIndex = findViewById<Spinner>(R.id.typeSpinner).selectedItemPosition
        // The spinner is disabled, so this is normally the entry selected from category.type in
        // onCreate.
        val type = types[typeIndex]
        // 0 means that no icon is selected
        val iconId = icons.find { it.selected }?.id ?: 0

        // The name was trimmed, so input of only spaces counts as empty.
        if(name.isEmpty()) {
            showNameError()
            return
        }

        if(iconId == 0) {
            showIconError()
            return
        }

        progressDialog.show()
        // Position, limit settings and period pass through unchanged from the loaded category;
        // only name, type and icon come from the form.
        interactor.updateCategory(name, type.first, iconId, budgetId, category.id, category.position, category.hasLimit, category.limit, category.period)
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe({
                   progressDialog.dismiss()
                   val intent = Intent("com.ixdafen.mybudget.ACTION_CATEGORY_CHANGE")
                   // Unlike delete, this broadcasts the category emitted by the interactor.
                   intent.putExtra("category", it)
                   sendBroadcast(intent)
                   finish()
               }, { error ->
                    progressDialog.dismiss()
                    ErrorDialog(this, error.message).show()
               })
    }

    private fun showNameError() {
        // Focusing the field makes the error message appear next to it.
        findViewById<EditText>(R.id.nameEt).requestFocus()

        findViewById<EditText>(R.id.nameEt)
                .error = getString(R.string.wrong_name)
    }

    private fun showIconError() {
        Toast.makeText(this, getString(R.string.pick_icon), Toast.LENGTH_LONG).show()
    }
}
