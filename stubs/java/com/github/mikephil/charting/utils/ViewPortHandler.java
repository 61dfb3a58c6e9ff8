// Stand-in for MPAndroidChart 3.0.x (not served here): the chart's drawing area, handed to value
// formatters. Nothing is drawn here, so it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
