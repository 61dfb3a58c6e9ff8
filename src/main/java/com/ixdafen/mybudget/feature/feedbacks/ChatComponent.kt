/*
 * Dagger subcomponent with a builder that takes no input; it injects ChatActivity.
 */
package com.ixdafen.mybudget.feature.feedbacks

import dagger.Subcomponent

@Subcomponent
interface ChatComponent {

    @Subcomponent.Builder
    interface Builder {
        fun build(): ChatComponent
    }

    fun inject(activity: ChatActivity)
}
