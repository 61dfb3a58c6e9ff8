/*
 * Holds one shared color array, readable anywhere but assignable only inside this object.
 */
package com.ixdafen.mybudget.feature.statistic.chart

object ChartColors {
    var colors: IntArray = intArrayOf()
        private set
}
