/*
 * Sets up the app's local SQLite database through ORMLite and gives out one DAO per entity table.
 * Each DAO is built lazily from the helper's shared connection source on first access, and the
 * same instance is reused afterwards. On a fresh install onCreate builds all nine tables. When an
 * installed database is older than the declared version, onUpgrade drops every table and then
 * rebuilds the schema through onCreate, so stored rows are discarded rather than migrated.
 */
package com.ixdafen.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.ixdafen.data.db.dao.BudgetUsersDao
import com.ixdafen.data.db.dao.BudgetsDao
import com.ixdafen.data.db.dao.CategoriesDao
import com.ixdafen.data.db.dao.ChecksDao
import com.ixdafen.data.db.dao.FeedbackMessageDao
import com.ixdafen.data.db.dao.MonthSummariesDao
import com.ixdafen.data.db.dao.OperationDao
import com.ixdafen.data.db.dao.RulesDao
import com.ixdafen.data.db.dao.SyncOperationsDao
import com.ixdafen.data.db.model.BudgetLocal
import com.ixdafen.data.db.model.BudgetUserLocal
import com.ixdafen.data.db.model.CategoryLocal
import com.ixdafen.data.db.model.CheckLocal
import com.ixdafen.data.db.model.FeedbackMessageLocal
import com.ixdafen.data.db.model.MonthSummaryLocal
import com.ixdafen.data.db.model.OperationLocal
import com.ixdafen.data.db.model.RuleLocal
import com.ixdafen.data.db.model.SyncOperationLocal

/**
 * Opens the database file "balance_db" with no custom cursor factory at schema version 17; raising
 * this number makes existing installs run onUpgrade on their next open.
 */
class DatabaseHelper(
    context: Context
) : OrmLiteSqliteOpenHelper(
    context,
    "balance_db",
    null,
    17
) {
    /**
     * Lazy construction defers building each DAO until its first use and then returns the same
     * instance; Kotlin's default lazy is synchronized, so concurrent first calls still get one
     * instance.
     */
    val feedbackMessagesDao by lazy {
        FeedbackMessageDao(
            connectionSource,
            FeedbackMessageLocal::class.java
        )
    }

    val budgetUsersDao by lazy {
        BudgetUsersDao(
            connectionSource,
            BudgetUserLocal::class.java
        )
    }

    val budgetsDao by lazy { BudgetsDao(connectionSource, BudgetLocal::class.java) }

    val monthSummariesDao by lazy {
        MonthSummariesDao(
            connectionSource,
            MonthSummaryLocal::class.java
        )
    }

    val rulesDao by lazy {
        RulesDao(connectionSource, RuleLocal::class.java)
    }

    val categoriesDao by lazy {
        CategoriesDao(
            connectionSource,
            CategoryLocal::class.java
        )
    }

    val operationDao by lazy {
        OperationDao(
            connectionSource,
            OperationLocal::class.java
        )
    }

    val syncOperationsDao by lazy {
        SyncOperationsDao(
            connectionSource,
            SyncOperationLocal::class.java
        )
    }

    val checksDao by lazy {
         ChecksDao(
            connectionSource,
            CheckLocal::class.java
        )
    }

    companion object {}
    /**
     * Runs only when the database file does not exist yet, and is also reused by onUpgrade to
     * rebuild the tables after they are dropped.
     */
    override fun onCreate(sqLiteDatabase: SQLiteDatabase, connectionSource: ConnectionSource) {
        try {
            TableUtils.createTable(connectionSource, BudgetLocal::class.java)
            TableUtils.createTable(connectionSource, OperationLocal::class.java)
            TableUtils.createTable(connectionSource, CategoryLocal::class.java)
            TableUtils.createTable(connectionSource, RuleLocal::class.java)
            TableUtils.createTable(connectionSource, MonthSummaryLocal::class.java)
            TableUtils.createTable(connectionSource, FeedbackMessageLocal::class.java)
            TableUtils.createTable(connectionSource, BudgetUserLocal::class.java)
            TableUtils.createTable(connectionSource, SyncOperationLocal::class.java)
            TableUtils.createTable(connectionSource, CheckLocal::class.java)
        } catch (e: java.sql.SQLException) {
            // The exception is only printed, so onCreate returns normally and the open continues
            // with whatever tables were created before the failure.
            e.printStackTrace()
        }
    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        try {
            // Passing true tells ORMLite to ignore errors such as a missing table, so the drop
            // sequence continues even if a table was never created.
            TableUtils.dropTable<BudgetLocal, Any>(connectionSource, BudgetLocal::class.java, true)
            TableUtils.dropTable<OperationLocal, Any>(connectionSource, OperationLocal::class.java, true)
            TableUtils.dropTable<CategoryLocal, Any>(connectionSource, CategoryLocal::class.java, true)
            TableUtils.dropTable<RuleLocal, Any>(connectionSource, RuleLocal::class.java, true)
            TableUtils.dropTable<MonthSummaryLocal, Any>(connectionSource, MonthSummaryLocal::class.java, true)
            TableUtils.dropTable<FeedbackMessageLocal, Any>(connectionSource, FeedbackMessageLocal::class.java, true)
            TableUtils.dropTable<BudgetUserLocal, Any>(connectionSource, BudgetUserLocal::class.java, true)
            TableUtils.dropTable<SyncOperationLocal, Any>(connectionSource, SyncOperationLocal::class.java, true)
            TableUtils.dropTable<CheckLocal, Any>(connectionSource, CheckLocal::class.java, true)
        } catch (e: java.sql.SQLException) {
            // Wrapping the checked SQLException in an unchecked exception lets a failed drop
            // escape the upgrade instead of being printed and ignored.
            throw java.lang.RuntimeException(e)
        }
        // Rebuilds the tables only after all drops succeed, giving the same schema as a fresh
        // install at the current version.
        onCreate(sqLiteDatabase, connectionSource)
    }
}
