/*
 * Describes a budget category with its icon, list position, selection flag and received and spent
 * totals, written to and read from a Parcel in one fixed field order.
 */
package com.ixdafen.model

import android.os.Parcel
import android.os.Parcelable

data class Category(
	val id: Int,
	val name: String,
	val type: Int,
	val imageId: Int,
	val budgetId: Int,
	var index: Int = 0,
	var isChecked: Boolean = false,
	var receivedValue: Double = .0,
	var spentValue: Double = .0
) : Parcelable {
	/**
	 * The Boolean comes back true only when the stored byte equals 1, matching the 1 or 0 that
	 * writeToParcel writes.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readByte() == 1.toByte(),
		parcel.readDouble(),
		parcel.readDouble()
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(id)
		parcel.writeString(name)
		parcel.writeInt(type)
		parcel.writeInt(imageId)
		parcel.writeInt(budgetId)
		parcel.writeInt(index)
		parcel.writeByte(if (isChecked) 1 else 0)
		parcel.writeDouble(receivedValue)
		parcel.writeDouble(spentValue)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Category> {
		override fun createFromParcel(parcel: Parcel): Category {
			return Category(parcel)
		}

		override fun newArray(size: Int): Array<Category?> {
			return arrayOfNulls(size)
		}
	}
}
