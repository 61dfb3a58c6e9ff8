/*
 * Maps a purchase line from the REST model to the domain Purchase, copying sum, quantity, price
 * and name.
 */
package com.ixdafen.data.mapper

import com.ixdafen.model.Purchase
import com.ixdafen.data.network.model.PurchaseRest

object PurchaseMapper {

fun purchaseRestToDomain (purchase: PurchaseRest) : Purchase {
    return Purchase(
            purchase.sum,
            purchase.quantity,
            purchase.price,
            purchase.name)
}
}
