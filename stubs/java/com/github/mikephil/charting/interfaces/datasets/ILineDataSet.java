// Stand-in for MPAndroidChart 3.0.x (not served here): a line chart's data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}
