/*
 * Fragment that only inflates fragment_empty, with attachToRoot set to false so the fragment
 * manager adds the view itself.
 */
package com.ixdafen.mybudget.custom.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdafen.mybudget.R

class EmptyFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_empty, container, false)
    }
}
