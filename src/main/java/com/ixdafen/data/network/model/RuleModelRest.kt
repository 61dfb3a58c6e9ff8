package com.ixdafen.data.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A periodic rule; sent under "periodic_rule" and read from the reply's "data". id and userId are
 * read from responses but not sent.
 */
data class RuleModelRest(
        @SerializedName("id") @Expose(serialize = false) val id: Int,
        @SerializedName("user_id") @Expose(serialize = false) val userId: Int,
        @SerializedName("sum") @Expose val value: Double,
        @SerializedName("name") @Expose val name: String,
        @SerializedName("is_weekly") @Expose val isWeekly: Boolean,
        @SerializedName("is_monthly") @Expose val isMonthly: Boolean,
        @SerializedName("day_of_week") @Expose val dayOfWeek: Int,
        @SerializedName("day_of_month") @Expose val dayOfMonth: Int,
        @SerializedName("category_id") @Expose val categoryId: Int,
        @SerializedName("timezone") @Expose val timeZone: String
)
