/*
 * Maps the categories table for ORMLite; id is a primary key supplied by the caller.
 */
package com.ixdafen.data.db.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The index property is stored as index_position, so queries must use that column name; the
 * defaults supply the no-argument constructor that ORMLite needs.
 */
@DatabaseTable(tableName = "categories")
data class CategoryLocal(
    @DatabaseField(columnName = "id", id = true)
    var id: Int = 0,
    @DatabaseField(columnName = "name")
    var name: String = "",
    @DatabaseField(columnName = "type")
    var type: Int = 0,
    @DatabaseField(columnName = "image_id")
    var imageId: Int = 0,
    @DatabaseField(columnName = "budget_id")
    var budgetId: Int = 0,
    @DatabaseField(columnName = "index_position")
    var index: Int = 0,
    @DatabaseField(columnName = "checked")
    var checked: Boolean = false
) {
    companion object
}
