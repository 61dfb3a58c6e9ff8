package com.ixdafen.data.event

import android.arch.lifecycle.Observer

/**
 * An [Observer] for [Event]s, simplifying the pattern of checking if the [Event]'s content has
 * already been handled.
 *
 * [onEventUnhandledContent] is *only* called if the [Event]'s contents has not been handled.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        // A null event, or one already consumed by an earlier observer, skips the callback.
        event?.getContentIfNotHandled()?.let {
            onEventUnhandledContent(it)
        }
    }
}
