/*
 * Copies a server payment's checked flag, type, key and pro expiry into Payment.
 */
package com.ixdafen.data.network.mappers

import com.ixdafen.data.network.model.PaymentRest
import com.ixdafen.model2.Payment

fun mapPaymentRestToPayment(payment: PaymentRest) = Payment(payment.checked, payment.type, payment.key,
        payment.proExpiresDate)
