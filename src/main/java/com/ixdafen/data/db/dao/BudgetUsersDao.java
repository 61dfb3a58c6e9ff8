/*
 * Reads and changes BudgetUserLocal rows through ORMLite, keyed by budget and user ids. Each
 * method builds a delete, update or query statement whose where clause matches the named columns,
 * then runs it at once. Every method passes SQLExceptions on to the caller. The string column
 * names must match the columns mapped on BudgetUserLocal.
 */
package com.ixdafen.data.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.ixdafen.data.db.model.BudgetUserLocal;

import java.sql.SQLException;
import java.util.List;

public class BudgetUsersDao extends BaseDaoImpl<BudgetUserLocal, Integer> {

    public BudgetUsersDao(ConnectionSource connectionSource, Class<BudgetUserLocal> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public int deleteByBudgetId(int budgetId) throws SQLException {
        // Removes every row of the budget and returns how many were deleted; that count is 0 when
        // the budget has none.
        DeleteBuilder<BudgetUserLocal, Integer> builder = this.deleteBuilder();
        builder.where().eq("budget_id", budgetId);
        return builder.delete();
    }

    public void updateUserColor(int userId, int color) throws SQLException {
        // Matches on user_id alone, so the colour changes on every row of that user in any budget.
        UpdateBuilder<BudgetUserLocal, Integer> builder = this.updateBuilder();
        builder.where().eq("user_id", userId);
        builder.updateColumnValue("user_color", color);
        builder.update();
    }

    /**
     * Renames the user only within the one budget. A pair that matches no row changes nothing and
     * throws nothing.
     */
    public void updateUserName(int budgetId, int userId, String newName) throws SQLException {
        UpdateBuilder<BudgetUserLocal, Integer> builder = this.updateBuilder();
        builder.where().eq("budget_id", budgetId).and().eq("user_id", userId);
        builder.updateColumnValue("name", newName);
        builder.update();
    }

    public void updateUserNameAndColor(int budgetId, int userId, String newName, int color) throws SQLException {
        // Both columns are set in one UPDATE statement, so the name and the colour change
        // together.
        UpdateBuilder<BudgetUserLocal, Integer> builder = this.updateBuilder();
        builder.where().eq("budget_id", budgetId).and().eq("user_id", userId);
        builder.updateColumnValue("name", newName);
        builder.updateColumnValue("user_color", color);
        builder.update();
    }

    public void insertAll(List<BudgetUserLocal> budgetUserLocals) throws SQLException {
        // Inserts one row per create call. The loop stops at the first failing row, and this
        // method does not undo the rows already created; an empty list does nothing.
        for (BudgetUserLocal model : budgetUserLocals) {
            this.create(model);
        }
    }

    public int deleteByBudgetAndUser(int budgetId, int userId) throws SQLException {
        // Returns the number of rows removed, 0 when that user was not in the budget.
        DeleteBuilder<BudgetUserLocal, Integer> builder = this.deleteBuilder();
        builder.where().eq("budget_id", budgetId).and().eq("user_id", userId);
        return builder.delete();
    }

    public List<BudgetUserLocal> findByBudgetId(int budgetId) throws SQLException {
        // Returns all rows of the budget, or an empty list when there are none.
        QueryBuilder<BudgetUserLocal, Integer> builder = this.queryBuilder();
        builder.where().eq("budget_id", budgetId);
        return builder.query();
    }
}
