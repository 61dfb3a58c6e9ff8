/*
 * Keeps feedback messages in one table through ORMLite, read whole and replaced whole.
 */
package com.ixdafen.data.db.dao

import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.misc.TransactionManager
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.ixdafen.data.db.model.FeedbackMessageLocal

class FeedbackMessageDao(connectionSource: ConnectionSource, dataClass: Class<FeedbackMessageLocal>) :
    BaseDaoImpl<FeedbackMessageLocal, Int>(connectionSource, dataClass) {

    fun getAll(): MutableList<FeedbackMessageLocal> =
        queryForAll()

    fun createMessage(message: FeedbackMessageLocal) {
        create(message)
    }

    /**
     * Empties the entire table, not a subset, then inserts each message. Both steps run in one
     * callInTransaction block, which rolls back instead of committing if a create throws.
     */
    fun replaceAll(messages: List<FeedbackMessageLocal>) {
        TransactionManager.callInTransaction(connectionSource) {
            TableUtils.clearTable(connectionSource, FeedbackMessageLocal::class.java)
            messages.forEach { create(it) }
        }
    }
}
