/*
 * Represents one bought item with its sum, quantity and unit price, and turns it into an Operation
 * with a negated value and a multi-line comment. The category must be assigned before
 * createOperation is called, and it is parcelled after the primary fields.
 */
package com.ixdafen.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.absoluteValue

data class Purchase(
	val sum: Double,
	val quantity: Double,
	val price: Double,
	val name: String,
	var dateInSeconds: Long = 0
) : Parcelable {
	/**
	 * Declared in the class body, so the data class's equals, hashCode, copy and toString ignore
	 * it.
	 */
	var category: Category? = null

	constructor(parcel: Parcel) : this(
		parcel.readDouble(),
		parcel.readDouble(),
		parcel.readDouble(),
		parcel.readString()!!,
		parcel.readLong()
	) {
		category = parcel.readParcelable(Category::class.java.classLoader)
	}

	// Formats the absolute value as "whole,cents" followed by the currency symbol
	private fun formatPrice(value: Double, currencySymbol: String): String {
		// For 3.05 the whole part is 3 and the rounded cents are 5, padded to "05", which gives
		// "3,05 S" for the symbol S. The sign is dropped.
		val wholePart = value.toLong()
		val decimalPart = Math.abs(Math.round((value - wholePart) * 100)).toInt().toString()
		return wholePart.absoluteValue.toString() +
			"," +
			(if (decimalPart.length < 2) "0$decimalPart" else decimalPart) +
			" " +
			currencySymbol
	}

	fun createOperation(budgetId: Int, currencySymbol: String): Operation {
		// Negated, so a positive sum gives a negative operation value.
		val itemSum = -sum
		return Operation(
			0,
			StringBuilder().let {
				it.append(name)
				it.append("\n")
				it.append("кол-во").append(": ")
				// A whole quantity prints as an integer. Quantity 2 with price 10 and sum 20 shows
				// the unit price and then a separate total line, while quantity 1 shows only the
				// sum in brackets.
				if (quantity % 1 == 0.0) it.append("${quantity.toInt()} (").apply {
					if (quantity.toInt() == 1) this.append("${formatPrice(sum, currencySymbol)})")
						else this.append("${formatPrice(price, currencySymbol)} за 1)\nобщая: ${formatPrice(sum, currencySymbol)}")
				}
				else it.append("${quantity} (").append("${formatPrice(price, currencySymbol)} за 1")
					.append(")\n").append("общая: ").append(formatPrice(sum, currencySymbol))
				it.toString()
			},
			category!!.id,
			budgetId,
			0,
			0,
			itemSum,
			dateInSeconds,
			true,
			category,
			null
		)
	}


	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeDouble(sum)
		parcel.writeDouble(quantity)
		parcel.writeDouble(price)
		parcel.writeString(name)
		parcel.writeLong(dateInSeconds)
		parcel.writeParcelable(category, flags)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Purchase> {
		override fun createFromParcel(parcel: Parcel): Purchase {
			return Purchase(parcel)
		}

		override fun newArray(size: Int): Array<Purchase?> {
			return arrayOfNulls(size)
		}
	}
}
