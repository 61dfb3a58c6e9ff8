/*
 * Looks up AuthViewModel in the activity's ViewModel store, where one instance survives
 * configuration changes; the factory runs only when no instance exists yet.
 */
package com.ixdafen.auth.di

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.app.AppCompatActivity

import com.ixdafen.auth.AuthViewModel

class AuthViewModelProvider {

    fun provideAuthViewModel(activity: AppCompatActivity, viewModelFactory: AuthViewModelFactory2): AuthViewModel {
        return ViewModelProviders
                .of(activity, viewModelFactory)
                .get(AuthViewModel::class.java)
    }

}
