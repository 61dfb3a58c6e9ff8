// Stand-in for MPAndroidChart 3.0.x (not served here): the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
