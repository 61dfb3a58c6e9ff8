// Stand-in for MPAndroidChart 3.0.x (not served here): the easing options of chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption { EaseInOutQuad }
}
