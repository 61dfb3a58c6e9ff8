/*
 * Shows the users of one budget and lets the user share it, join another budget or leave this one.
 * The budget id travels from newInstance's arguments into the injected component in onCreate, and
 * that component supplies the factory for the view model. onViewCreated wires the fixed buttons
 * and subscribes to the view model's LiveData, and UsersObserver rebuilds the whole user list each
 * time usersData emits. The view model is registered as a lifecycle observer last, so its
 * start-time reload feeds observers that are already attached.
 */
package com.ixdafen.mybudget.feature.budget.share

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.ixdafen.mybudget.db.LoadingDialog
import com.ixdafen.mybudget.db.OkDialog
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.data.event.EventObserver
import com.ixdafen.model.BudgetUser
import com.ixdafen.model2.Budget
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.dialog.ConfirmDialog
import com.ixdafen.mybudget.custom.view.UserItemHolder
import com.ixdafen.mybudget.feature.main.MainActivity
import javax.inject.Inject

class ShareBudgetFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    companion object Factory {

        fun newInstance(budgetId: Int): ShareBudgetFragment {
            val args = Bundle()
            // This key must match the one read in onCreate, where a missing argument falls back to
            // 0.
            args.putInt("budget_id", budgetId)
            val fragment = ShareBudgetFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreate; every click handler and observer below assumes it is already set.
     */
    private lateinit var shareBudgetViewModel: ShareBudgetViewModel
    /**
     * Shown and dismissed only by the loadingState observer.
     */
    private lateinit var progressDialog: LoadingDialog

    /**
     * Toggles between the empty placeholder and the scrolling list; it dereferences view!!, so
     * call it only while the view exists.
     */
    private fun showNoUsersState() {
        view!!.findViewById<LinearLayout>(R.id.noUsersView).setVisible()
        view!!.findViewById<ScrollView>(R.id.usersView).setGone()
    }

    private fun showUsersState() {
        view!!.findViewById<LinearLayout>(R.id.noUsersView).setGone()
        view!!.findViewById<ScrollView>(R.id.usersView).setVisible()
    }

    /**
     * Receives the budget paired with its users; a null value is ignored and leaves the screen
     * unchanged.
     */
    private inner class UsersObserver : Observer<Pair<Budget, List<BudgetUser>>> {
        override fun onChanged(usersData: Pair<Budget, List<BudgetUser>>?) {
            usersData?.let {

                val (budget, users) = it

                // For a budget named Home, the text is the localized label followed by Home in
                // double quotes.
                val budgetUsers = "${getString(R.string.budget_users)} ${"\""}${budget.name}\""
                view!!.findViewById<TextView>(R.id.usersTv).text = budgetUsers

                // Admins get a button that opens the share code, which may route to pro details
                // instead. Other members see the same button relabeled to leave, behind a
                // confirmation dialog.
                if (budget.admin) {
                    view!!.findViewById<Button>(R.id.addUserBtn).setOnClickListener {
                        shareBudgetViewModel.openShareCode(activity!!)
                    }

                } else {
                    with(view!!.findViewById<Button>(R.id.addUserBtn)) {
                        setText(R.string.leave_budget)
                        setOnClickListener {
                            showUnsubscribeDialog()
                        }
                    }

                    view!!.findViewById<TextView>(R.id.leaveBudgetTv).setVisible()
                }

                when {
                    users.isEmpty() -> showNoUsersState()
                    else -> showUsersState()
                }

                // Clearing first keeps repeated emissions from stacking duplicate rows.
                view!!.findViewById<LinearLayout>(R.id.containerView).removeAllViews()
                users.forEach { user ->

                    val userItem = LayoutInflater.from(activity).inflate(
                        R.layout.item_budget_user,
                        null
                    )
                    view!!.findViewById<LinearLayout>(R.id.containerView).addView(userItem)

                    // The position value is indexOf(user) + 2, so the first user gets 2 and the
                    // second gets 3. indexOf returns the first equal element, so equal users share
                    // a number. The rename, remove and colour callbacks forward to the view model
                    // by user id.
                    UserItemHolder(user, activity as MainActivity, userItem, users.indexOf(user) + 2, budget.admin,
                        { userId, name ->
                            shareBudgetViewModel.renameUser(userId, name)
                        }, {
                            // The removal callback hands back the whole user, and only its userId
                            // is sent.
                            shareBudgetViewModel.removeUser(it.userId)

                        }, { userId, color ->
                            shareBudgetViewModel.setUserColor(userId, color)

                        })
                }
            }
        }
    }

    /**
     * Confirming calls leaveBudget; the outcome comes back through leaveResult or errorMessage,
     * not from this dialog.
     */
    private fun showUnsubscribeDialog() {
        ConfirmDialog(activity!!,
            getString(R.string.unsubscribe_question),
            DialogInterface.OnClickListener { dialog, which ->
                shareBudgetViewModel.leaveBudget()
            }, getString(R.string.unsubscribe1)).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_share_budget, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The component must inject before the ViewModelProviders call, because viewModelFactory
        // is lateinit and would throw if read first.
        MainApp.component.shareBudgetSubcomponent()
            .budgetId(arguments!!.getInt("budget_id", 0))
            .build()
            .inject(this)

        // Scoped to this fragment, so the same instance is returned across recreation of the
        // fragment's view.
        shareBudgetViewModel =
                ViewModelProviders.of(this, viewModelFactory).get(ShareBudgetViewModel::class.java)

        // Needs the activity, which is attached by the time onCreate runs.
        progressDialog = LoadingDialog(activity!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.howToTv).setOnClickListener {
            shareBudgetViewModel.openShareInfo(activity!!)
        }

        view.findViewById<Button>(R.id.shareCodeBtn).setOnClickListener {
            shareBudgetViewModel.openShareCode(activity!!)
        }

        view.findViewById<TextView>(R.id.joinBudgetTv).setOnClickListener {
            shareBudgetViewModel.openJoinBudget(activity!!)
        }

        // Failures from remove, rename and leave arrive here as Event-wrapped text and are shown
        // in an OK dialog.
        shareBudgetViewModel.errorMessage.observe(this, EventObserver { message ->
            OkDialog(activity!!, message).show()
        })

        // A null value is skipped; true shows the loading dialog and false dismisses it.
        shareBudgetViewModel.loadingState.observe(this, Observer<Boolean> {
            it?.let {
                if (it) progressDialog.show()
                else progressDialog.dismiss()
            }
        })

        shareBudgetViewModel.usersData.observe(this, UsersObserver())

        shareBudgetViewModel.renameResult.observe(this, EventObserver {
            Toast.makeText(activity, getString(R.string.name_changed_success), Toast.LENGTH_LONG).show()
        })

        // After leaving, the hosting activity is asked to reload its data.
        shareBudgetViewModel.leaveResult.observe(this, EventObserver {
            (activity as MainActivity).refreshData()

        })

        // Triggers getBudgetUsers on every ON_START of this fragment.
        lifecycle.addObserver(shareBudgetViewModel)
    }
}
