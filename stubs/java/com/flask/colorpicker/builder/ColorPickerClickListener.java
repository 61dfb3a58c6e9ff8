// Stand-in for the QuadFlask colorpicker 0.0.13 (com.flask.colorpicker, not served here): told which colour
// was picked when the dialog's positive button is pressed.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
