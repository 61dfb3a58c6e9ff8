/*
 * Exercises the receipt flows end to end through the app's screens against the Backend rule's
 * server: scanning a QR code, listing and opening receipts, attaching operations, importing
 * purchases as a pro user, saving the receipt-service credential, and rejecting a bad or cancelled
 * scan. The capture screen is not run; `scanned` feeds its result straight back to the scan
 * screen. `scanReceipt` chains the drawer's receipts list, its add button and that fake result
 * into an open receipt screen. Screens that load asynchronously are polled with `awaitMain` until
 * a view shows the expected state, and screens are rebuilt from the same intent to see data
 * reloaded after a service has run.
 */
package com.ixdafen.mybudget.checks

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.client.android.Intents
import com.ixdafen.mybudget.AppTestRunner
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.awaitMain
import com.ixdafen.mybudget.madeElsewhere
import com.ixdafen.mybudget.makePro
import com.ixdafen.mybudget.feature.check.CheckActivity
import com.ixdafen.mybudget.feature.check.credential.CredentialActivity
import com.ixdafen.mybudget.feature.checkpurchases.PurchasesActivity
import com.ixdafen.mybudget.feature.checks.ChecksFragment
import com.ixdafen.mybudget.feature.main.MainActivity
import com.ixdafen.mybudget.feature.operation.create.CreateOperationActivity
import com.ixdafen.mybudget.feature.operations.check.OperationsActivity
import com.ixdafen.mybudget.mainScreenWithBudget
import com.ixdafen.mybudget.next
import com.ixdafen.mybudget.openDrawerItem
import com.ixdafen.mybudget.runService
import com.ixdafen.mybudget.feature.settings.SettingsFragment
import com.ixdafen.mybudget.service.CreateOperationService
import com.ixdafen.pro.details.ProDetailsActivity
import com.ixdafen.scanner.CheckScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** Receipts ("checks"): scanned, listed, opened, given operations and purchases, the credential. */
@RunWith(AppTestRunner::class)
class ReceiptsTest {
    /**
     * A fresh Backend per test; its `server` is also used to seed purchases and feedback and to
     * read back what the app sent.
     */
    @get:Rule
    val backend = Backend()

    /** A fiscal receipt QR string of this minute, as the scanner reads it off the paper. */
    private fun qr(sum: String) =
        "t=${SimpleDateFormat("yyyyMMdd'T'HHmm").format(Date())}&s=$sum&fn=8710000101&i=12345&fp=3522207165&n=1"

    /** The scanner's result handed to [scan] as zxing's capture screen returns it. */
    private fun scanned(scan: Activity, text: String) {
        // Takes the request the scan screen made for the capture screen, so the result below is
        // delivered against that same request.
        val request = shadowOf(scan).nextStartedActivityForResult
        // Pops the same start from the plain started-activity queue, so later checks of what the
        // scan screen starts begin after the capture screen.
        shadowOf(scan).nextStartedActivity
        // RESULT_OK with zxing's result text and format extras, the shape the capture screen
        // returns.
        shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK,
            Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, text).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"))
    }

    /** From the receipts list's add button, [text] scanned: the receipt screen it opens. */
    private fun scanReceipt(main: MainActivity, text: String): CheckActivity {
        // The fab is used here; the empty-state button in the first test only shows while the list
        // is empty.
        val list = main.openDrawerItem(R.id.checksItem, ChecksFragment::class.java)
        list.view!!.findViewById<View>(R.id.addCheckFab).performClick()
        val scan = next(main, CheckScanActivity::class.java)
        scanned(scan, text)
        // The receipt screen is started by the scan screen, not by the main screen.
        return next(scan, CheckActivity::class.java)
    }

    /**
     * The receipts list's RecyclerView; rows are read through its view holders, which exist only
     * once bound.
     */
    private fun rows(list: ChecksFragment) =
        list.view!!.findViewById<RecyclerView>(R.id.checksListView)

    @Test
    fun aScannedReceiptIsUploadedOpensAndIsListed() {
        val main = mainScreenWithBudget()
        val list = main.openDrawerItem(R.id.checksItem, ChecksFragment::class.java)
        // Before any scan the list shows its empty view, which the wait confirms.
        awaitMain { list.view!!.findViewById<View>(R.id.viewEmpty).takeIf { it.visibility == View.VISIBLE } }

        list.view!!.findViewById<View>(R.id.addCheckBtn).performClick()
        val scan = next(main, CheckScanActivity::class.java)
        scanned(scan, qr("1234.56"))
        val receipt = next(scan, CheckActivity::class.java)
        // The receipt screen fills its fields after loading, so the first field is polled until
        // non-empty; fn, i and fp from the QR show up as fnTv, fdTv and fpdTv.
        assertEquals("8710000101", awaitMain { receipt.findViewById<TextView>(R.id.fnTv).text.toString().ifEmpty { null } })
        assertEquals("12345", receipt.findViewById<TextView>(R.id.fdTv).text.toString())
        assertEquals("3522207165", receipt.findViewById<TextView>(R.id.fpdTv).text.toString())
        // The sum "1234.56" is shown grouped and with a decimal comma as "1 234,56"; only the
        // start is checked, since more text follows the number.
        assertEquals(true, receipt.findViewById<TextView>(R.id.sumTv).text.startsWith("1 234,56"))

        val listed = main.openDrawerItem(R.id.checksItem, ChecksFragment::class.java)
        // Reopening the list reloads it; waits until row 0 is bound.
        val row = awaitMain { rows(listed).findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals(1, rows(listed).adapter!!.itemCount)
        row.performClick()
        // The defaults differ (-1 and 0), so a missing id in either intent cannot make the
        // assertion pass.
        assertEquals(receipt.intent.getIntExtra("check_id", -1),
            next(main, CheckActivity::class.java).intent.getIntExtra("check_id", 0))
        // Receipts but no receipt-service credential yet: the list offers to add it.
        val warning = awaitMain { listed.view!!.findViewById<TextView>(R.id.snackbar_text) }
        // The warning appears in a snackbar inside the list's view.
        assertEquals(main.getString(R.string.check_credential_empty_warning), warning.text.toString())
        listed.view!!.findViewById<View>(R.id.snackbar_action).performClick()
        next(main, CredentialActivity::class.java)
    }

    /** Picks row [position] in the category picker dialog that is showing. */
    private fun pickCategory(position: Int) {
        // Polls until a dialog is both created and showing, because the picker opens after the
        // click returns.
        val dialog = awaitMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val categories = dialog.findViewById<RecyclerView>(R.id.categoriesListView)
        // Rows are bound after the dialog shows, so the wanted position is waited for too.
        awaitMain { categories.findViewHolderForAdapterPosition(position) }!!.itemView.performClick()
    }

    @Test
    fun aReceiptTakesAnOperationInAPickedCategoryAndIsDeleted() {
        val main = mainScreenWithBudget()
        // Seeds a Food category, which is row 0 in the picker here, as the later category
        // assertion shows.
        backend.madeElsewhere(main, listOf("Food" to 1))
        val receipt = scanReceipt(main, qr("150.00"))
        // Waits until the receipt has loaded before acting on it.
        awaitMain { receipt.findViewById<TextView>(R.id.fnTv).text.ifEmpty { null } }

        receipt.findViewById<View>(R.id.createOperationBtn).performClick()
        pickCategory(0)
        val create = next(receipt, CreateOperationActivity::class.java)
        // Keypad presses 1, 0, 0 enter 100.
        listOf(R.id.one, R.id.zero, R.id.zero).forEach { create.findViewById<View>(it).performClick() }
        create.findViewById<View>(R.id.actionBtn).performClick()
        // The operation is created by the service; it is run here before the receipt is reopened.
        runService(CreateOperationService::class.java)

        // Opened again, the receipt lists the operation and what is left of its sum.
        val reopened = Robolectric.buildActivity(CheckActivity::class.java, receipt.intent).setup().get()
        val row = awaitMain { reopened.findViewById<RecyclerView>(R.id.operationsListView).findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals("Food", row.findViewById<TextView>(R.id.categoryNameTv).text.toString())
        assertEquals(true, row.findViewById<TextView>(R.id.operationValueTv).text.startsWith("100 "))
        // Of the receipt's 150, the 100 operation leaves 50 as the difference.
        assertEquals(true, reopened.findViewById<TextView>(R.id.diffTv).text.contains("50 "))

        // Deletion asks for confirmation; the positive button confirms, and the screen then
        // finishes.
        shadowOf(reopened).clickMenuItem(R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { reopened.isFinishing.takeIf { it } }
        val list = main.openDrawerItem(R.id.checksItem, ChecksFragment::class.java)
        // With its only receipt deleted, the list shows its empty view again.
        awaitMain { list.view!!.findViewById<View>(R.id.viewEmpty).takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun aProUsersReceiptPurchasesBecomeOneOperationPerCategoryListedAsTheReceiptsOperations() {
        // The email identifies this user to `makePro` later.
        val main = mainScreenWithBudget(email = "pro@example.com")
        backend.madeElsewhere(main, listOf("Food" to 1))
        val scanned = scanReceipt(main, qr("150.00"))
        // The id the app got for the scanned receipt, used to attach purchases on the server.
        val checkId = scanned.intent.getIntExtra("check_id", 0)
        // The two purchases end up in one -150 operation below, the receipt's sum.
        backend.server.addPurchase(checkId, "Milk", 50.0, 2.0)
        backend.server.addPurchase(checkId, "Bread", 25.0, 2.0)
        // Rebuilt so the screen loads the purchases just added on the server; the wait checks both
        // arrived.
        val receipt = Robolectric.buildActivity(CheckActivity::class.java, scanned.intent).setup().get()
        awaitMain { receipt.findViewById<RecyclerView>(R.id.purchasesListView).adapter?.takeIf { it.itemCount == 2 } }

        // Importing purchases is for pro users; the app learns the status from the server.
        receipt.findViewById<View>(R.id.extractPurchasesTv).performClick()
        next(receipt, ProDetailsActivity::class.java)
        // After the server marks the user pro, the same click opens the purchases screen.
        backend.makePro("pro@example.com", main)
        receipt.findViewById<View>(R.id.extractPurchasesTv).performClick()
        val purchases = next(receipt, PurchasesActivity::class.java)

        // Sets one category for the purchases; row 0 is Food.
        purchases.findViewById<View>(R.id.setCategoryView).performClick()
        pickCategory(0)
        purchases.findViewById<View>(R.id.saveBtn).performClick()
        awaitMain { purchases.isFinishing.takeIf { it } }
        // Saving queues the operations; the service run sends them before the receipt is reloaded.
        runService(CreateOperationService::class.java)

        // The receipt's operations, as the server now holds them: one for Food, with both purchases.
        val reopened = Robolectric.buildActivity(CheckActivity::class.java, scanned.intent).setup().get()
        // Tapping the receipt's operation row opens the operations list for that receipt.
        awaitMain { reopened.findViewById<RecyclerView>(R.id.operationsListView).findViewHolderForAdapterPosition(0)?.itemView }
            .performClick()
        val operations = next(reopened, OperationsActivity::class.java)
        val list = operations.findViewById<RecyclerView>(R.id.operationsListView)
        // The list can hold other row types, so the last position is taken as the operation row.
        val row = awaitMain { list.adapter?.let { list.findViewHolderForAdapterPosition(it.itemCount - 1)?.itemView } }
        // Only rows of the item_operation layout are counted: both purchases in Food must make
        // exactly one operation.
        assertEquals(1, (0 until list.adapter!!.itemCount).count { list.adapter!!.getItemViewType(it) == R.layout.item_operation })
        assertEquals("Food", row.findViewById<TextView>(R.id.categoryNameTv).text.toString())
        // The receipt's 150 is recorded as an expense, -150.
        assertEquals(true, row.findViewById<TextView>(R.id.valueTv).text.startsWith("-150 "))
        val comment = row.findViewById<TextView>(R.id.operationCommentTv).text.toString()
        // The comment lists each purchase name on its own line, with a blank line between
        // purchases.
        assertEquals(true, comment.startsWith("Milk\n") && comment.contains("\n\nBread\n"))
        // Synced: not shown with the pending icon.
        assertNotEquals(R.mipmap.ic_refresh_white_24dp,
            shadowOf(row.findViewById<ImageView>(R.id.iconImg).drawable).createdFromResId)
    }

    @Test
    fun theReceiptServiceCredentialIsCheckedThenSavedOnTheServerAndInSettings() {
        val main = mainScreenWithBudget()
        // The credential screen is opened here from settings rather than from the receipts
        // snackbar.
        main.openDrawerItem(R.id.settingsItem, SettingsFragment::class.java).view!!.findViewById<View>(R.id.checkCredentialView).performClick()
        val credential = next(main, CredentialActivity::class.java)
        val phone = credential.findViewById<TextInputLayout>(R.id.phoneInput)
        val code = credential.findViewById<TextInputLayout>(R.id.codeInput)
        // The phone field starts prefilled with "+7", which appears after loading.
        assertEquals("+7", awaitMain { phone.editText!!.text.toString().ifEmpty { null } })

        // An empty phone number is rejected with the phone error.
        phone.editText!!.setText("")
        credential.findViewById<View>(R.id.saveBtn).performClick()
        assertEquals(credential.getString(R.string.check_credential_phone_number_error), phone.error)
        // With a valid phone and no code, the code error is shown, so the phone is checked first.
        phone.editText!!.setText("+79001234567")
        credential.findViewById<View>(R.id.saveBtn).performClick()
        assertEquals(credential.getString(R.string.check_credential_code_error), code.error)

        code.editText!!.setText("4321")
        credential.findViewById<View>(R.id.saveBtn).performClick()
        // With both filled the screen saves through the server and finishes; the toast confirms.
        awaitMain { credential.isFinishing.takeIf { it } }
        assertEquals(credential.getString(R.string.check_credential_saved), ShadowToast.getTextOfLatestToast())
        // The app keeps them only once the server has taken them.
        val prefs = MainApp.component.preferences()
        // Both values are read back from the app's preferences.
        assertEquals("+79001234567" to "4321", prefs.checkCredentialPhoneNumber to prefs.checkCredentialCode)
    }

    @Test
    fun aQrTheServerCannotReadShowsItsMessageAndACancelledScanCloses() {
        val main = mainScreenWithBudget()
        val list = main.openDrawerItem(R.id.checksItem, ChecksFragment::class.java)
        list.view!!.findViewById<View>(R.id.addCheckFab).performClick()
        val scan = next(main, CheckScanActivity::class.java)
        // A QR string lacking the fn, i and fp fields; the server's message is shown verbatim in a
        // dialog.
        scanned(scan, "t=20180518T1612&s=1234.56")
        val dialog = awaitMain { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals("Wrong QR code of the check", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Dismissing the message closes the scan screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { scan.isFinishing.takeIf { it } }

        list.view!!.findViewById<View>(R.id.addCheckFab).performClick()
        val cancelled = next(main, CheckScanActivity::class.java)
        val request = shadowOf(cancelled).nextStartedActivityForResult
        // A cancelled capture with no data closes the scan screen at once, with no dialog.
        shadowOf(cancelled).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(true, cancelled.isFinishing)
    }
}
