package com.ixdafen.mybudget.util

import android.arch.lifecycle.Observer

/**
 * Used as an Observer for the [Event] objects
 * Ignores activation event if an inner content was handled
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {

    override fun onChanged(event: Event<T>?) {
        // LiveData redelivers its last value to new observers, so null events and already handled
        // content are skipped here.
        event?.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    }

}
