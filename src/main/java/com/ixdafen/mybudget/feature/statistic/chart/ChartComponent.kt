/*
 * Injects the chart fragments and activity; its builder takes a type and a from/to range in
 * milliseconds before build creates it.
 */
package com.ixdafen.mybudget.feature.statistic.chart

interface ChartComponent {

    interface Builder {
        fun build(): ChartComponent

        fun setType(type: Int): Builder

        fun setFromMillis(fromMillis: Long): Builder

        fun setToMillis(toMillis: Long): Builder
    }

    fun inject(fragment: HistoryChartFragment)

    fun inject(fragment: IncomeDiagramFragment)

    fun inject(activity: ChartActivity)
}
