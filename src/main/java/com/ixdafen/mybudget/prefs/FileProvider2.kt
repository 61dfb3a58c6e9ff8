package com.ixdafen.mybudget.prefs

import com.ixdafen.model.Operation
import io.reactivex.Single
import java.io.File

interface FileProvider2 {
    /**
     * Writes the operations as a CSV report named fileName and emits the file. filter 1 leaves out
     * categories of type 0, filter 2 those of type 1.
     */
    fun exportReport(separator: String, reportDate: String, reportCategory: String, reportValue: String, reportCurrency: String, reportComment: String, reportUser: String, youText: String, dateFormat: String, fileName: String, encoding: String, filter: Int, operations: List<Operation>): Single<File>
}
