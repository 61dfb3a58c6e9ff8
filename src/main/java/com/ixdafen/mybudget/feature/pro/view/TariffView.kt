/*
 * Shows one tariff: inflates its layout into this LinearLayout, and the setters write period,
 * price and benefit text into its child views.
 */
package com.ixdafen.mybudget.feature.pro.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.android.billingclient.api.SkuDetails
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.util.setVisible

class TariffView(
        context: Context,
        attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    var skuDetails : SkuDetails? = null
    private var sku: String? = null

    init {
        inflate(context, R.layout.view_tariff, this)
    }

    fun setSku(sku: String?) {
        this.sku = sku
    }


    /**
     * Reads the id from skuDetails, not from the sku field, and throws if skuDetails is still
     * null.
     */
    fun getSku() = skuDetails!!.sku

    fun setPeriod(period: String) {
        findViewById<TextView>(R.id.periodTv).text = period
    }

    fun setPrice(price: String) {
        findViewById<TextView>(R.id.priceTv).text = price
    }

    fun setBenefit(benefit: String) {
        // The benefit label becomes visible only once a benefit is set.
        findViewById<TextView>(R.id.benefitTv).setVisible()
        findViewById<TextView>(R.id.benefitTv).text = benefit
    }
}
