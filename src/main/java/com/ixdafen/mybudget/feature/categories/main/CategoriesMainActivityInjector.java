/*
 * Assigns dependencies directly into a CategoriesMainFragment2's package-visible fields. One
 * method sets the view-model factory and the other sets the settings store, and neither checks for
 * null.
 */
package com.ixdafen.mybudget.feature.categories.main;

import android.arch.lifecycle.ViewModelProvider;

import com.ixdafen.mybudget.prefs.SettingsStore;

public final class CategoriesMainActivityInjector {

    public static void injectViewModelFactory(
            CategoriesMainFragment2 instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectPreferences(
            CategoriesMainFragment2 instance, SettingsStore prefs) {
        instance.prefs = prefs;
    }

}
