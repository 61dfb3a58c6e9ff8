/*
 * A Gson-mapped envelope that takes the single payment object under the JSON "data" key.
 */
package com.ixdafen.data.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixdafen.data.network.model.PaymentRest

data class PaymentResponse(@SerializedName("data")
                           @Expose
                           val payment: PaymentRest)
