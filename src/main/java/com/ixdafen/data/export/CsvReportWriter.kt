/*
 * Writes a list of operations to a CSV file in a MyCoins folder under rootDir and exposes the
 * write as an RxJava Single. exportReport wraps writeCsv in Single.fromCallable, so nothing is
 * written until the Single is subscribed to. The chosen encoding and separator are stored in
 * SettingsStore only after the file has been written without error.
 */
package com.ixdafen.data.export

import com.ixdafen.format.formatDate
import com.ixdafen.model.Operation
import com.ixdafen.mybudget.prefs.FileProvider2
import com.ixdafen.mybudget.prefs.SettingsStore
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.Currency

class CsvReportWriter(
    private val rootDir: File,
    private val prefs: SettingsStore
) : FileProvider2 {

    // Wraps a CSV field in double quotes
    private fun quote(s: String) = "\"" + s.replace("\"", "\"\"") + "\""

    /**
     * The six report* strings become the header columns in order. Each operation that passes the
     * filter becomes one row with the same six columns joined by separator.
     */
    private fun writeCsv(
        separator: String,
        reportDate: String,
        reportCategory: String,
        reportValue: String,
        reportCurrency: String,
        reportComment: String,
        reportUser: String,
        youText: String,
        dateFormat: String,
        fileName: String,
        encoding: String,
        filter: Int,
        lines: List<Operation>
    ): File {
        // mkdir creates only this one folder, so rootDir must already exist. Its result is not
        // checked, so a missing folder shows up as an IOException when the stream is opened.
        val exportDir = File(rootDir, "MyCoins")
        if (!exportDir.exists()) {
            exportDir.mkdir()
        }
        // FileOutputStream truncates an existing file with this name, so a repeated export
        // overwrites it.
        val exportFile = File(exportDir, fileName)
        val title = "$reportDate$separator$reportCategory$separator$reportValue$separator$reportCurrency$separator$reportComment$separator$reportUser"
        var fOut: FileOutputStream? = null
        var osw: OutputStreamWriter? = null
        // A single currency code, taken from the stored locale, is written on every row, whatever
        // each operation holds.
        val currencyCode = Currency.getInstance(prefs.locale).currencyCode
        try {
            fOut = FileOutputStream(exportFile)
            // encoding is a charset name. An unknown name throws UnsupportedEncodingException, an
            // IOException, before the header is written.
            osw = OutputStreamWriter(fOut, encoding)

            osw.write(title)
            osw.write("\n")

            lines.forEachIndexed { index, line ->
                // Filter 1 skips categories of type 0, filter 2 skips those of type 1
                if (filter == 1 && line.category!!.type == 0) {
                    return@forEachIndexed
                }
                if (filter == 2 && line.category!!.type == 1) {
                    return@forEachIndexed
                }
                val comment = quote(line.comment)
                // The decimal point becomes a comma, so 12.5 is written as "12,5". Quoting keeps
                // that comma from splitting the field when separator is a comma.
                val value = quote(line.value.toString().replace(".", ","))
                val categoryName = quote(line.category!!.name)
                // Operations without a budgetUser are attributed to youText.
                val userName = line.budgetUser?.let { quote(it.name) } ?: quote(youText)
                val date = line.getDateInMillis().formatDate(dateFormat)

                osw.write("$date$separator$categoryName$separator$value$separator$currencyCode$separator$comment$separator$userName")

                // No newline follows the last list element, so when that element is kept the file
                // ends without a trailing line break.
                if (index != lines.size - 1) {
                    osw.write("\n")
                }
            }

        } catch (ex: IOException) {
            // Write errors are logged and rethrown, so they reach the Single as an error.
            ex.printStackTrace()
            throw ex

        } finally {
            try {
                // The writer is closed first so its buffered characters are flushed into fOut
                // before the underlying stream closes.
                osw?.close()
                fOut?.close()
            } catch (ex: IOException) {
                // Close failures are only printed, so writeCsv still returns the file.
                ex.printStackTrace()
            }
        }
        return exportFile
    }

    override fun exportReport(
        separator: String,
        reportDate: String,
        reportCategory: String,
        reportValue: String,
        reportCurrency: String,
        reportComment: String,
        reportUser: String,
        youText: String,
        dateFormat: String,
        fileName: String,
        encoding: String,
        filter: Int,
        operations: List<Operation>
    ): Single<File> {
        // An IOException thrown by writeCsv becomes onError, and doOnSuccess runs only once the
        // file has been returned.
        return Single.fromCallable {
            writeCsv(separator, reportDate, reportCategory, reportValue,
                reportCurrency, reportComment, reportUser, youText, dateFormat, fileName, encoding, filter, operations
            )
        }.doOnSuccess { prefs.reportEncoding = encoding; prefs.reportSeparator = separator }
    }
}
