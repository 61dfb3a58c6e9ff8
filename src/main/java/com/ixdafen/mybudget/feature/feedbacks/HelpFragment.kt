/*
 * Help screen fragment whose create-request button opens ChatActivity.
 */
package com.ixdafen.mybudget.feature.feedbacks

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdafen.mybudget.R
import kotlinx.android.synthetic.main.fragment_help.*

class HelpFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnCreateRequest.setOnClickListener {
            // Uses the hosting activity as context; if the fragment is detached, the !! throws.
            ChatActivity.start(activity!!)
        }
    }
}
