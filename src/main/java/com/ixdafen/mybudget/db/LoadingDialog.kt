/*
 * A progress dialog with the loading text that cannot be cancelled, so only dismiss closes it.
 */
package com.ixdafen.mybudget.db

import android.app.ProgressDialog
import android.content.Context
import com.ixdafen.mybudget.R

class LoadingDialog(context: Context) : ProgressDialog(context) {
    init {
        setMessage(context.getString(R.string.loading))
        setCancelable(false)
    }
}
