// Stand-in for the QuadFlask colorpicker 0.0.13 (com.flask.colorpicker, not served here): the picker itself,
// here a grid of colour swatches (the initial colour first, then a few fixed ones); a tap picks one.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

public class ColorPickerView extends GridLayout {

    public enum WHEEL_TYPE { FLOWER }

    private static final int[] COLORS = {
            0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF00ACC1,
            0xFF1E88E5, 0xFF3949AB, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41
    };

    private final float density = getResources().getDisplayMetrics().density;
    private int selectedColor;

    public ColorPickerView(Context context, int initialColor) {
        super(context);
        setColumnCount(4);
        setPadding(dp(16), dp(16), dp(16), dp(16));
        addSwatch(initialColor);
        for (int color : COLORS) {
            if (color != initialColor) addSwatch(color);
        }
        select(getChildAt(0), initialColor);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private void addSwatch(final int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        View swatch = new View(getContext());
        swatch.setBackground(circle);
        swatch.setOnClickListener(v -> select(v, color));
        LayoutParams params = new LayoutParams();
        params.width = dp(40);
        params.height = dp(40);
        params.setMargins(dp(6), dp(6), dp(6), dp(6));
        addView(swatch, params);
    }

    /** The picked swatch is selected and ringed; the others lose their ring. */
    private void select(View swatch, int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child == swatch);
            ((GradientDrawable) child.getBackground()).setStroke(child == swatch ? dp(3) : 0, Color.DKGRAY);
        }
        selectedColor = color;
    }

    private int dp(int value) {
        return Math.round(value * density);
    }
}
