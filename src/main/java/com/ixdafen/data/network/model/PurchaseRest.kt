package com.ixdafen.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * One item of a receipt's raw purchases list; read with plain Gson from the stored raw string.
 */
data class PurchaseRest(
        @SerializedName("sum") val sum: Double,
        @SerializedName("quantity") val quantity: Double,
        @SerializedName("price") val price: Double,
        @SerializedName("name") val name: String
)
