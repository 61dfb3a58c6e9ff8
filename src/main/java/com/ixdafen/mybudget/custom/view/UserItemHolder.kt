/*
 * Binds one budget user's row view. It shows the user's number and name, submits the name from the
 * keyboard's Done action, recolors the oval swatch through a color picker and, when allowed,
 * offers deletion behind a confirmation dialog. Every change goes out through the three callbacks:
 * name and color are keyed by user.userId, and deletion passes the whole BudgetUser. The user
 * object is shared and mutated, because applyColor writes each chosen color back into
 * user.userColor, so the picker later opens on the latest color.
 */
package com.ixdafen.mybudget.custom.view

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.ixdafen.model.BudgetUser
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.dialog.ConfirmDialog

class UserItemHolder(
        private val user: BudgetUser,
        private val context: Context,
        private val view: View,
        userNumber: Int,
        userCanDelete: Boolean,
        private val setNameListener: (Int, String) -> Unit,
        private val deleteUserListener: (BudgetUser) -> Unit,
        private val setColorListener: (Int, Int) -> Unit) {

    /**
     * Returning false leaves the action unconsumed, so the platform's default handling of the Done
     * key still runs after the name is submitted.
     */
    private val editorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitName()
        }
        false
    }

    /**
     * Recolors the swatch first, which also stores the color in user, and then reports it; the
     * picker's other arguments are ignored.
     */
    private val colorPickerListener = ColorPickerClickListener { _, color, _ ->
        applyColor(color)
        setColorListener(user.userId, color)
    }

    private val noOpClickListener: DialogInterface.OnClickListener = NoOpClickListener

    init {
        // The localized prefix has the number appended with no separator, so user number 3 shows
        // as the prefix followed by 3.
        val userNumberText = context.getString(R.string.user_number) + userNumber
        view.findViewById<TextView>(R.id.userNumberTv).text = userNumberText
        // An empty name leaves whatever text or hint the layout gives the field.
        if (user.name.isNotEmpty()) {
            view.findViewById<EditText>(R.id.nameEt).setText(user.name)
        }
        // The delete icon is shown and wired only when deletion is allowed; otherwise it keeps its
        // layout visibility and gets no listener.
        if (userCanDelete) {
            val imgDeleteUser = view.findViewById<View>(R.id.img_delete_user)
            imgDeleteUser.visibility = View.VISIBLE
            imgDeleteUser.setOnClickListener {
                // The confirmation listener hands this holder's user to deleteUserListener; the
                // holder itself does not remove the row.
                ConfirmDialog(context, context.getString(R.string.delete_user_question), DialogInterface.OnClickListener { _, _ ->
                    deleteUserListener.invoke(user)
                }, context.getString(R.string.unsubscribe)).show()
            }
        }
        // Paints the initial swatch, which also writes the same color back into user.
        applyColor(user.userColor)
        view.findViewById<View>(R.id.colorView).setOnClickListener {
            ColorPickerDialogBuilder.with(context)
                    .setTitle(context.getString(R.string.choose_color))
                    .initialColor(user.userColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .showAlphaSlider(false)
                    .setPositiveButton(context.getString(R.string.accept), colorPickerListener)
                    .setNegativeButton(context.getString(R.string.cancel), noOpClickListener)
                    .build()
                    .show()
        }
        view.findViewById<EditText>(R.id.nameEt).setOnEditorActionListener(editorActionListener)
    }

    private fun submitName() {
        val nameEt = view.findViewById<EditText>(R.id.nameEt)
        val name = nameEt.text.toString()
        // Only the empty string is rejected, so a name made of spaces passes; on rejection the
        // field shows an error and no callback fires.
        if (name.isEmpty()) {
            view.findViewById<EditText>(R.id.nameEt).error = context.getString(R.string.wrong_name)
            return
        }
        setNameListener(user.userId, name)
    }

    private fun applyColor(color: Int) {
        val bgShape = GradientDrawable()
        bgShape.shape = GradientDrawable.OVAL
        bgShape.setColor(color)
        view.findViewById<View>(R.id.colorView).background = bgShape
        user.userColor = color
    }

    /**
     * Gives the picker's cancel button a listener that adds nothing beyond the dialog's own
     * behavior.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}
    }
}
