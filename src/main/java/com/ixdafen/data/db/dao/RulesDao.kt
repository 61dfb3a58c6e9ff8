/*
 * Manages rules for each budget through ORMLite: create, update, delete and lookup of single rules
 * by id, listing by budget, and a transactional swap of a budget's whole rule set.
 */
package com.ixdafen.data.db.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.support.ConnectionSource
import com.ixdafen.data.db.model.RuleLocal

class RulesDao(connectionSource: ConnectionSource, dataClass: Class<RuleLocal>) :
    BaseDaoImpl<RuleLocal, Int>(connectionSource, dataClass) {

    private fun deleteByBudgetId(budgetId: Int) {
        val deleteBuilder: DeleteBuilder<RuleLocal, Int> = deleteBuilder()
        deleteBuilder.where().eq("budget_id", budgetId)
        deleteBuilder.delete()
    }

    /**
     * Filters on the id column and returns the first matching row through queryForFirst.
     */
    fun getById(ruleId: Int): RuleLocal {
        val queryBuilder: QueryBuilder<RuleLocal, Int> = queryBuilder()
        queryBuilder.where().eq("id", ruleId)
        return queryBuilder.queryForFirst()
    }

    /**
     * Deletes every rule of the budget before inserting the list, inside one transaction so a
     * failed insert rolls the deletion back.
     */
    fun replaceForBudget(budgetId: Int, rules: List<RuleLocal>) {
        TransactionManager.callInTransaction(connectionSource) {
            deleteByBudgetId(budgetId)
            rules.forEach { create(it) }
        }
    }

    fun createRule(rule: RuleLocal) {
        create(rule)
    }

    /**
     * Unordered, and an empty list when the budget has no rules.
     */
    fun getByBudget(budgetId: Int): MutableList<RuleLocal> {
        val queryBuilder: QueryBuilder<RuleLocal, Int> = queryBuilder()
        queryBuilder.where().eq("budget_id", budgetId)
        return queryBuilder.query()
    }

    fun updateRule(rule: RuleLocal) {
        update(rule)
    }

    fun deleteRule(ruleId: Int) {
        deleteById(ruleId)
    }
}
