/*
 * Holds one user's membership in a budget, with a display colour, and makes it Parcelable so it
 * can pass between Android components.
 */
package com.ixdafen.model

import android.os.Parcel
import android.os.Parcelable

data class BudgetUser(
	var budgetId: Int,
	val userId: Int,
	val name: String,
	var userColor: Int = 0
) : Parcelable {
	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so changing one side alone
	 * shifts every later field.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readInt(),
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readInt()
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(budgetId)
		parcel.writeInt(userId)
		parcel.writeString(name)
		parcel.writeInt(userColor)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<BudgetUser> {
		override fun createFromParcel(parcel: Parcel): BudgetUser {
			return BudgetUser(parcel)
		}

		override fun newArray(size: Int): Array<BudgetUser?> {
			return arrayOfNulls(size)
		}
	}
}
