/*
 * Unwraps the payment field of a PaymentResponse. getSession runs it first and then hands the
 * result to PaymentRestMapper.
 */
package com.ixdafen.data.user

import com.ixdafen.data.network.model.PaymentRest
import com.ixdafen.data.network.response.PaymentResponse
import io.reactivex.functions.Function

/**
 * Mapper to map [PaymentResponse] to [PaymentRest].
 */
internal class PaymentResponseMapper : Function<PaymentResponse, PaymentRest> {

  override fun apply(t: PaymentResponse): PaymentRest {
    return t.payment
  }

  companion object {
    val instance = PaymentResponseMapper()
  }
}
