/*
 * Base screen for activities with a navigation drawer. onCreate looks up the drawer layout, the
 * navigation view and a spinner inside the drawer header, then links a drawer toggle to the
 * toolbar and registers this activity for menu picks. Picking any menu item closes the drawer.
 * Pressing back while the drawer is open also only closes it. The layout in use must contain these
 * view ids, or the lookups and casts in onCreate fail.
 */
package com.ixdafen.mybudget.custom.activity;

import android.os.Bundle;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Spinner;

import com.ixdafen.mybudget.R;

public abstract class DrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener{
    protected DrawerLayout drawerLayout;
    protected NavigationView navigationView;
    protected Spinner budgetSpinner;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The base handling only closes the drawer. Returning true tells NavigationView the pick
        // was handled, so the item is shown as selected.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first instead of leaving the screen
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        // The spinner sits in the drawer's first header view, not in the activity layout, so it is
        // found through getHeaderView(0).
        budgetSpinner = (Spinner) navigationView.getHeaderView(0).findViewById(R.id.spinner_budgets);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);

        // syncState matches the toggle icon to whether the drawer is currently open or closed,
        // including after the activity is recreated.
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        // The navigation view's first child holds the menu list. The null check skips hiding the
        // scrollbar when there is no such child.
        NavigationMenuView navMenuView = (NavigationMenuView) navigationView.getChildAt(0);
        if (navMenuView != null) {
            navMenuView.setVerticalScrollBarEnabled(false);
        }
    }
}
