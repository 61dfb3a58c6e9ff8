package com.ixdafen.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * A receipt's raw_purchases string; read with plain Gson. A missing list stays null.
 */
data class RawPurchases(
        @SerializedName("purchases") val purchases: List<PurchaseRest>?
)
