/*
 * Converts a PaymentRest to a Payment through mapPaymentRestToPayment. getSession runs it after
 * PaymentResponseMapper and stores the proExpiresDate it produces.
 */
package com.ixdafen.data.user

import com.ixdafen.data.network.mappers.mapPaymentRestToPayment
import com.ixdafen.data.network.model.PaymentRest
import com.ixdafen.model2.Payment
import io.reactivex.functions.Function

/**
 * Mapper to map [PaymentRest] to [Payment].
 */
internal class PaymentRestMapper : Function<PaymentRest, Payment> {
  override fun apply(t: PaymentRest): Payment = mapPaymentRestToPayment(t)

  companion object {
    val instance = PaymentRestMapper()
  }
}
