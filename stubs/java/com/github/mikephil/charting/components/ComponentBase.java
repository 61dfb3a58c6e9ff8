// Stand-in for MPAndroidChart 3.0.x (not served here): what every chart component holds.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Unlike MPAndroidChart, text size and y offset are stored as given, not clamped or converted from
 * dp.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private float yOffset = 5f;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
