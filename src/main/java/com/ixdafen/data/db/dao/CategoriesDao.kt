/*
 * Stores each budget's categories through ORMLite, keyed by the budget_id column and ordered by
 * index_position. Reads return categories sorted ascending by position. replaceForBudget rewrites
 * a budget's whole set while keeping stored positions and checked flags, and updatePositions and
 * setCheckedForBudget later change just those columns. Multi-row writes run inside
 * callInTransaction so they commit together.
 */
package com.ixdafen.data.db.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder
import com.j256.ormlite.support.ConnectionSource
import com.ixdafen.data.db.model.CategoryLocal

class CategoriesDao(connectionSource: ConnectionSource, dataClass: Class<CategoryLocal>) :
    BaseDaoImpl<CategoryLocal, Int>(connectionSource, dataClass) {

    /**
     * Called only from replaceForBudget's transaction, before the new set is inserted.
     */
    private fun deleteByBudgetId(budgetId: Int) {
        val deleteBuilder: DeleteBuilder<CategoryLocal, Int> = deleteBuilder()
        deleteBuilder.where().eq("budget_id", budgetId)
        deleteBuilder.delete()
    }

    /**
     * Returns ORMLite's count of rows created, not the new id.
     */
    fun createCategory(category: CategoryLocal): Int {
        return create(category)
    }

    fun getByBudget(budgetId: Int): MutableList<CategoryLocal> {
        val queryBuilder: QueryBuilder<CategoryLocal, Int> = queryBuilder()
        queryBuilder.where().eq("budget_id", budgetId)
        queryBuilder.orderBy("index_position", true)
        return queryBuilder.query()
    }

    fun getByBudgetAndType(budgetId: Int, type: Int): MutableList<CategoryLocal> {
        val queryBuilder: QueryBuilder<CategoryLocal, Int> = queryBuilder()
        queryBuilder.where()
            .eq("budget_id", budgetId)
            .and()
            .eq("type", type)
        queryBuilder.orderBy("index_position", true)
        return queryBuilder.query()
    }

    /**
     * Counts rows in SQL without loading them, giving 0 for a budget with no categories.
     */
    fun countByBudget(budgetId: Int): Long {
        val queryBuilder: QueryBuilder<CategoryLocal, Int> = queryBuilder()
        queryBuilder.where().eq("budget_id", budgetId)
        return queryBuilder.countOf()
    }

    /**
     * Changes the index and checked fields of the passed objects before storing them. For example,
     * with no stored rows, a list A, B, C gets indexes 0, 1, 2. With stored rows, an element whose
     * id matches a stored row copies that row's index and checked, and an unmatched element keeps
     * the index it already had.
     */
    fun replaceForBudget(budgetId: Int, categories: List<CategoryLocal>) {
        TransactionManager.callInTransaction(connectionSource) {
            val index = getByBudget(budgetId)
            if (index.isEmpty()) {
                categories.forEachIndexed { i, category ->
                    category.index = i
                }
            } else {
                // Existing categories keep their position and checked state
                categories.forEach {
                    val category = index.firstOrNull { category -> category.id == it.id }
                    if (category != null) {
                        it.index = category.index
                        it.checked = category.checked
                    }
                }
            }

            // Delete and re-insert share the transaction, so if a create throws, the rollback
            // restores the old rows instead of leaving the budget without categories.
            deleteByBudgetId(budgetId)
            categories.forEach { create(it) }
        }
    }

    fun setCheckedForBudget(budgetId: Int, checked: Boolean) {
        val updateBuilder: UpdateBuilder<CategoryLocal, Int> = updateBuilder()
        updateBuilder.where().eq("budget_id", budgetId)
        updateBuilder.updateColumnValue("checked", checked)
        updateBuilder.update()
    }

    /**
     * Writes only index_position for each category by id, one UPDATE per element, all in one
     * transaction; the objects' other fields are ignored.
     */
    fun updatePositions(categories: List<CategoryLocal>) {
        TransactionManager.callInTransaction(connectionSource) {
            categories.forEach { category ->
                val updateBuilder: UpdateBuilder<CategoryLocal, Int> = updateBuilder()
                updateBuilder.where().eq("id", category.id)
                updateBuilder.updateColumnValue("index_position", category.index)
                updateBuilder.update()
            }
        }
    }

    fun updateCategory(category: CategoryLocal): Int {
        return update(category)
    }

    fun deleteCategory(categoryId: Int): Int {
        return deleteById(categoryId)
    }
}
