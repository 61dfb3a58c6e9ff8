/*
 * Models one budget operation with an amount, a date in seconds and an optional Category and
 * BudgetUser attached. Small helpers grow the amount or the comment, and Parcelable support nests
 * both attached objects.
 */
package com.ixdafen.model

import android.os.Parcel
import android.os.Parcelable

data class Operation(
	var id: Int,
	var comment: String,
	val categoryId: Int,
	val budgetId: Int,
	val checkId: Int,
	val userId: Int,
	var value: Double,
	var dateInSeconds: Long,
	val sync: Boolean,
	var category: Category? = null,
	var budgetUser: BudgetUser? = null
) : Parcelable {

	/**
	 * The field order mirrors writeToParcel, and the two nested objects are read with their own
	 * class loaders. Either of them can come back null, because writeParcelable accepts null.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readInt(),
		parcel.readString()!!,
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readInt(),
		parcel.readDouble(),
		parcel.readLong(),
		parcel.readByte() != 0.toByte(),
		parcel.readParcelable(Category::class.java.classLoader),
		parcel.readParcelable(BudgetUser::class.java.classLoader)
	)

	/**
	 * The multiplication is done in Long, so 1700000000 seconds becomes 1700000000000 milliseconds
	 * without Int overflow.
	 */
	fun getDateInMillis() = dateInSeconds * 1000

	fun addValue(value: Double) {
		this.value += value
	}

	// Appends the text as a new paragraph, or replaces an empty comment
	fun appendComment(text: String) {
		this.comment = if (this.comment.isEmpty()) text else this.comment + "\n\n" + text
	}

	/**
	 * A comment of 26 characters counts as long and one of 25 does not.
	 */
	fun isCommentLong(): Boolean = comment.length > 25

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(id)
		parcel.writeString(comment)
		parcel.writeInt(categoryId)
		parcel.writeInt(budgetId)
		parcel.writeInt(checkId)
		parcel.writeInt(userId)
		parcel.writeDouble(value)
		parcel.writeLong(dateInSeconds)
		parcel.writeByte(if (sync) 1 else 0)
		parcel.writeParcelable(category, flags)
		parcel.writeParcelable(budgetUser, flags)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Operation> {
		override fun createFromParcel(parcel: Parcel): Operation {
			return Operation(parcel)
		}

		override fun newArray(size: Int): Array<Operation?> {
			return arrayOfNulls(size)
		}
	}
}
