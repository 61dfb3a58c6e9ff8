/*
 * Shows two statistics pages for one budget in a tabbed, swipeable pager. start() puts the budget
 * id into the intent, and onCreate reads it back, falling back to 0 if it is absent. It then
 * builds the Dagger subcomponent with that id, injects the factory and gets the view model.
 * Finally it fills the pager adapter with two fragments that share the same id and links the tab
 * strip to the pager.
 */
package com.ixdafen.mybudget.feature.statistic.advanced

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.animation.Formatter
import com.ixdafen.mybudget.custom.activity.BaseActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_statistic.*

class StatisticActivity : BaseActivity() {

    override val layoutResId = R.layout.activity_statistic

    override val titleText: String get() = getString(R.string.title_statistic)

    override fun usesTransparentToolbar(): Boolean = false

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: AdvancedStatisticViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val budgetId = intent.getIntExtra("budget_id", 0)

        // This has to run before the next statement, because viewModelFactory is lateinit and
        // reading it before injection throws.
        MainApp.component.statisticAdvancedSubcomponent().budgetId(budgetId).build().inject(this)

        // The view model is scoped to this activity, so the same instance comes back after a
        // configuration change.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AdvancedStatisticViewModel::class.java)

        enableHomeUp()

        val adapter = StatisticPagerAdapter(supportFragmentManager)

        // Insertion order sets the page positions: this fragment is tab 0 and the next is tab 1.
        adapter.addFragment(getString(R.string.expenses), AdvancedStatisticFragment.newInstance(budgetId))
        adapter.addFragment(getString(R.string.incomes), DetailedStatisticFragment.newInstance(budgetId))

        viewPager.setPageMarginDrawable(ColorDrawable(ContextCompat.getColor(this,R.color.colorLightGrey)))
        // This sets the gap between pages, which is filled by the grey drawable set above.
        viewPager.pageMargin = Formatter.dpToPx(16, this).toInt()
        viewPager.adapter = adapter
        // This must come after the adapter is set, because the tabs and their labels are built
        // from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager)
    }

    // Holds title and fragment pairs in insertion order, and position indexes the list directly,
    // so an out-of-range position throws.
    class StatisticPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val fragments = ArrayList<Pair<String, Fragment>>()

        override fun getItem(position: Int): Fragment {
            return fragments[position].second
        }

        fun addFragment(title: String, fragment: Fragment) {
            fragments.add(Pair(title, fragment))
            // Tells the pager that the page count changed, so pages added after the adapter is
            // attached still show up.
            notifyDataSetChanged()
        }

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence? {
            return getTitleAt(position)
        }

        fun getTitleAt(position: Int) = fragments[position].first
    }

    companion object {
        /**
         * The extra key must match the one read in onCreate.
         */
        fun start(context: Context, budgetId: Int) {
            val intent = Intent(context, StatisticActivity::class.java)
            intent.putExtra("budget_id", budgetId)
            context.startActivity(intent)
        }
    }
}
