/*
 * Shows a message in an AlertDialog with a single positive button labeled with the ok string
 * resource. The caller either lets the dialog handle the click itself or passes a listener to
 * receive it.
 */
package com.ixdafen.mybudget.db;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixdafen.core.ResourceIds;

/**
 * This class works as an info dialog with button ok
 */

public class OkDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public OkDialog(Context context, String message) {
        super(context);
        setMessage(message);
        // Registers this dialog as the button's listener, so a click lands in onClick below.
        setButton(BUTTON_POSITIVE, context.getString(ResourceIds.StringIds.ok), this);
    }

    public OkDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        super(context);
        setMessage(message);
        // Routes the button click to the caller's listener instead of this class's onClick, so the
        // caller decides what the click does.
        setButton(BUTTON_POSITIVE, context.getString(ResourceIds.StringIds.ok), listener);
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Closes whichever dialog raised the click, which here is this one.
        dialog.dismiss();
    }
}
