package com.ixdafen.mybudget.feature.splash

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.ixdafen.mybudget.prefs.SettingsStore
import com.ixdafen.data.event.Event

class SplashViewModel(private val prefs: SettingsStore) : ViewModel() {

    val mainEvent = MutableLiveData<Event<Unit>>()
    val registerEvent = MutableLiveData<Event<Unit>>()
    val fingerPrintEvent = MutableLiveData<Event<Unit>>()
    val codeEvent = MutableLiveData<Event<Unit>>()
    val authEvent = MutableLiveData<Event<Unit>>()

    /**
     * An empty token routes to register. Otherwise, no protection routes to main. With a
     * protection set, fingerprint wins over code, and auth is the fallback. Exactly one event
     * is set.
     */
    init {
        if (prefs.token.isNotEmpty()) {
            if (prefs.hasProtection) {
                if (prefs.isFingerprintProtection) {
                    fingerPrintEvent.value = Event(Unit)
                } else if (prefs.isCodeProtection) {
                    codeEvent.value = Event(Unit)
                } else {
                    authEvent.value = Event(Unit)
                }
            } else {
                mainEvent.value = Event(Unit)
            }
        } else {
            registerEvent.value = Event(Unit)
        }
    }
}
