/*
 * Tests budget sharing between the app's user and other accounts that exist only on the server.
 * Helpers register users, create budgets and invitation codes through backend.call with each
 * user's token, and have them accept invitations. The app side is driven through the share screen,
 * the sharing info and invite screens, the join screen with its scanner hand-off, and the
 * joined-user screen. Results are checked against the server's member names and budget lists and
 * the default budget in preferences. Colours are read from each row's swatch background, and picks
 * go through the colour-picker dialog found by searching the dialog's views.
 */
package com.ixdafen.mybudget.budget

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.flask.colorpicker.ColorPickerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.client.android.Intents
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.journeyapps.barcodescanner.CaptureActivity
import com.ixdafen.mybudget.AppTestRunner
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.awaitMain
import com.ixdafen.mybudget.call
import com.ixdafen.mybudget.chooseBudget
import com.ixdafen.mybudget.feature.budget.activity.JoinedUserActivity
import com.ixdafen.mybudget.feature.budget.activity.ShareBudgetActivity
import com.ixdafen.mybudget.feature.budget.activity.ShareBudgetInfoActivity
import com.ixdafen.mybudget.feature.budget.join.JoinBudgetActivity
import com.ixdafen.mybudget.feature.budget.share.ShareBudgetFragment
import com.ixdafen.mybudget.feature.budget.share.qr.ShareBudgetQRCodeActivity
import com.ixdafen.mybudget.mainScreenWithBudget
import com.ixdafen.mybudget.makePro
import com.ixdafen.mybudget.next
import com.ixdafen.mybudget.openDrawerItem
import com.ixdafen.mybudget.reopenApp
import com.ixdafen.pro.details.ProDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sharing a budget: members, invitations by code and QR, joining, the new-member screen. */
@RunWith(AppTestRunner::class)
class SharingTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun theAdminSeesAMemberRenamesColoursAndRemovesThem() {
        val main = mainScreenWithBudget("Home", "100")
        val budget = defaultBudget()
        // Another account joins the app user's budget on the server only, so the share screen has
        // to fetch it.
        memberJoins(budget, "ann@example.com")

        val first = main.openDrawerItem(R.id.shareBudgetItem, ShareBudgetFragment::class.java)
        // The wait ends once the member list holds exactly one row.
        var row = awaitMain { members(first).singleOrNull() }
        // The how-to and join links stay visible to the budget's admin alongside the members.
        assertTrue(listOf(R.id.howToTv, R.id.joinBudgetTv).all { first.view!!.findViewById<View>(it).isShown })
        val name = row.findViewById<EditText>(R.id.nameEt)
        assertEquals("ann@example.com", name.text.toString())
        name.setText("Ann")
        // The name is sent when the keyboard's done action fires; the server's list is then polled
        // for it.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        awaitMain { memberNames(budget).takeIf { it == listOf("Ann") } }
        row.findViewById<View>(R.id.colorView).performClick()
        val colour = pickAnotherColour()

        // The share screen is opened again and rebuilt; waiting for the new name means the row
        // came from stored data, so the colour check shows the colour was kept.
        val share = main.openDrawerItem(R.id.shareBudgetItem, ShareBudgetFragment::class.java)
        row = awaitMain { members(share).singleOrNull()?.takeIf { it.findViewById<EditText>(R.id.nameEt).text.toString() == "Ann" } }
        assertEquals(colour, swatch(row))
        row.findViewById<View>(R.id.img_delete_user).performClick()
        // Removing a member asks first, and confirm presses the dialog's positive button.
        confirm()

        awaitMain { members(share).takeIf { it.isEmpty() } }
        assertEquals(emptyList<String>(), memberNames(budget))
    }

    @Test
    fun aMemberLeavesASharedBudget() {
        mainScreenWithBudget("Home", "100")
        val owner = registerUser("owner@example.com").second
        // The budget belongs to the other account, made with its token.
        val flat = budgetOf(owner, "Flat")
        // With no token passed, like the other calls made for the app's user, the app user joins
        // with the codeword "opensesame".
        backend.call("POST", "accept_invite_code", """{"code":"${inviteCode(flat, owner)}","password":"opensesame"}""")
        val main = reopenApp()
        main.chooseBudget("Flat")
        awaitMain { main.findViewById<TextView>(R.id.toolbar_title).text.takeIf { it == "Flat" } }

        val share = main.openDrawerItem(R.id.shareBudgetItem, ShareBudgetFragment::class.java)
        // For a member who is not the admin, the add-user button becomes a leave button; the wait
        // covers its text changing.
        awaitMain { share.view!!.findViewById<Button>(R.id.addUserBtn).takeIf { it.isShown && it.text == main.getString(R.string.leave_budget) } }
            .performClick()
        // Ordinary members see no delete icons on the member rows.
        assertTrue(members(share).none { it.findViewById<View>(R.id.img_delete_user).isShown })
        confirm()

        // After leaving, the app falls back to the user's own budget, and the server no longer
        // lists the shared one.
        awaitMain { main.findViewById<TextView>(R.id.toolbar_title).text.takeIf { it == "Home" } }
        assertEquals(listOf("Home"), backend.call("GET", "budgets")!!.asJsonArray.map { it.asJsonObject["name"].asString })
    }

    @Test
    fun aProAdminInvitesWithACodeAndCodewordFromTheSharingInfoPage() {
        val main = mainScreenWithBudget("Home", "100", email = "new@example.com")
        val share = main.openDrawerItem(R.id.shareBudgetItem, ShareBudgetFragment::class.java)
        share.view!!.findViewById<View>(R.id.howToTv).also { assertTrue(it.isShown) }.performClick()
        val info = next(main, ShareBudgetInfoActivity::class.java)
        info.findViewById<View>(R.id.shareCodeBtn).performClick()
        // A free user's tap only starts the Pro offer.
        assertEquals(ProDetailsActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)

        backend.makePro("new@example.com", main)
        info.findViewById<View>(R.id.shareCodeBtn).performClick()
        val invite = next(info, ShareBudgetActivity::class.java)
        invite.findViewById<View>(R.id.sendCodewordTv).performClick()
        val codeword = invite.findViewById<EditText>(R.id.etCodeWord)
        // This codeword is rejected with an error, and no code is made for it.
        codeword.setText("ab cde")
        codeword.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(invite.getString(R.string.short_codeword), codeword.error)
        codeword.setText("open sesame")
        codeword.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The code appears once the accepted codeword has been answered.
        val code = awaitMain { invite.findViewById<EditText>(R.id.etInviteCode).text.toString().takeIf { it.isNotEmpty() } }

        invite.findViewById<View>(R.id.btnSend).performClick()
        // Sending goes through a chooser, so the shared text sits in the intent wrapped in
        // EXTRA_INTENT; it must carry the code and the codeword as typed, space included.
        val sent = shadowOf(invite).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(sent, sent.contains(code) && sent.contains("open sesame"))
        // Another user joins with them as the join screen sends them: the codeword without spaces.
        val joiner = registerUser("ann@example.com").second
        // Accepting answers with the joined budget, whose name is checked.
        assertEquals("Home", backend.call("POST", "accept_invite_code", """{"code":"$code","password":"opensesame"}""", joiner)!!
            .asJsonObject["name"].asString)
    }

    @Test
    fun theInviteQrCodeCarriesTheServersQrString() {
        val main = mainScreenWithBudget("Home", "100", email = "new@example.com")
        backend.makePro("new@example.com", main)
        main.openDrawerItem(R.id.shareBudgetItem, ShareBudgetFragment::class.java).view!!.findViewById<View>(R.id.shareCodeBtn).performClick()
        val invite = next(main, ShareBudgetActivity::class.java)
        invite.findViewById<View>(R.id.scanQrTv).performClick()
        val qr = next(invite, ShareBudgetQRCodeActivity::class.java)

        val image = qr.findViewById<ImageView>(R.id.imgQr)
        val bitmap = awaitMain { (image.drawable as? BitmapDrawable)?.bitmap }
        assertTrue(image.isShown)
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // zxing turns the pixels into luminance, binarises them and decodes the QR code's text.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        // Another user who scans it joins the budget.
        val joiner = registerUser("ann@example.com").second
        // The decoded text alone, posted as "qr", is enough to join.
        assertEquals("Home", backend.call("POST", "accept_invite_code", """{"qr":"$text"}""", joiner)!!.asJsonObject["name"].asString)
    }

    @Test
    fun aUserJoinsOneBudgetWithACodeAndAnotherWithAQrCode() {
        val main = mainScreenWithBudget("Home", "100")
        val owner = registerUser("owner@example.com").second
        val flat = budgetOf(owner, "Flat")
        val code = inviteCode(flat, owner)
        val garage = budgetOf(owner, "Garage")
        // Asking for a QR instead of a codeword returns the string a QR code would carry.
        val qr = backend.call("POST", "budgets/$garage/invitation_codes", """{"qr":true}""", owner)!!.asJsonObject["qr"].asString

        val share = main.openDrawerItem(R.id.shareBudgetItem, ShareBudgetFragment::class.java)
        share.view!!.findViewById<View>(R.id.joinBudgetTv).also { assertTrue(it.isShown) }.performClick()
        val join = next(main, JoinBudgetActivity::class.java)
        // The code comes from the server as an Int and is typed as its decimal text.
        join.findViewById<EditText>(R.id.codeEt).setText(code.toString())
        join.findViewById<EditText>(R.id.codewordEt).setText("open sesame")
        // Done on the code field submits both fields.
        join.findViewById<EditText>(R.id.codeEt).onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The congratulation dialog names the joined budget in quotes, and joining makes that
        // budget the default.
        awaitCongrats("Flat")
        assertEquals(flat, defaultBudget())

        // The scanner's answer, as zxing's capture screen hands it back.
        join.findViewById<View>(R.id.scanQrBtn).performClick()
        // The scan is started for a result, and its intent must resolve to zxing's
        // CaptureActivity.
        val scan = shadowOf(join).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, join.packageManager.resolveActivity(scan.intent, 0)!!.activityInfo.name)
        // The result is handed back as the scanner would, with the text and format extras set.
        shadowOf(join).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra(Intents.Scan.RESULT, qr).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"))
        awaitCongrats("Garage")
        assertEquals(garage, defaultBudget())
        // The server lists the user's own budget followed by both joined ones, in this order.
        assertEquals(listOf("Home", "Flat", "Garage"), backend.call("GET", "budgets")!!.asJsonArray.map { it.asJsonObject["name"].asString })
    }

    @Test
    fun aNewMemberIsNamedAndColouredOnTheJoinedUserScreen() {
        val main = mainScreenWithBudget("Home", "100")
        val budget = defaultBudget()
        val member = memberJoins(budget, "ann@example.com")
        // The share screen is waited on until it lists the new member.
        awaitMain { members(main.openDrawerItem(R.id.shareBudgetItem, ShareBudgetFragment::class.java)).singleOrNull() }

        // The screen as the notification of push type 2 opens it.
        val joined = Robolectric.buildActivity(JoinedUserActivity::class.java,
            JoinedUserActivity.createIntent(main, member, "ann@example.com", budget)).setup().get()
        val name = joined.findViewById<EditText>(R.id.nameEt)
        assertEquals("ann@example.com", name.text.toString())
        name.setText("Ann")
        joined.findViewById<View>(R.id.colorView).performClick()
        val colour = pickAnotherColour()
        // Save sends the name and colour together; the share screen opened afterwards shows both.
        joined.findViewById<View>(R.id.saveBtn).performClick()

        awaitMain { joined.isFinishing.takeIf { it } }
        assertEquals(listOf("Ann"), memberNames(budget))
        val row = awaitMain { members(main.openDrawerItem(R.id.shareBudgetItem, ShareBudgetFragment::class.java)).singleOrNull() }
        assertEquals("Ann", row.findViewById<EditText>(R.id.nameEt).text.toString())
        assertEquals(colour, swatch(row))
    }

    /**
     * The current default budget id, read once from the preferences' stream.
     */
    private fun defaultBudget() = MainApp.component.preferences().observeDefaultBudgetId().blockingFirst()

    /** A user registered through the server's API: their id and token. */
    private fun registerUser(email: String) =
        backend.call("POST", "users", """{"user":{"login":"$email","password":"secret1","locale":"en"}}""")!!.asJsonObject
            .let { it["id"].asInt to it["token"].asString }

    /**
     * Creates the budget as the user whose token is given, with a zero balance, and returns its
     * id.
     */
    private fun budgetOf(token: String, name: String) =
        backend.call("POST", "budgets", """{"budget":{"name":"$name","balance":0}}""", token)!!.asJsonObject["id"].asInt

    /**
     * Every code made here uses the codeword "opensesame", the form in which accepts send it.
     */
    private fun inviteCode(budget: Int, token: String) =
        backend.call("POST", "budgets/$budget/invitation_codes", """{"password":"opensesame"}""", token)!!.asJsonObject["code"].asInt

    /** [email] registers and joins the app user's [budget] with a code from them, through the server: their user id. */
    private fun memberJoins(budget: Int, email: String): Int {
        val (id, token) = registerUser(email)
        // The code is made with the app user's stored token and accepted with the new user's own
        // token.
        backend.call("POST", "accept_invite_code", """{"code":"${inviteCode(budget, MainApp.component.preferences().token)}","password":"opensesame"}""", token)
        return id
    }

    /** The other members' names as the server keeps them for the app user. */
    private fun memberNames(budget: Int) = backend.call("GET", "budgets/$budget/user_names")!!.asJsonArray.map { it.asJsonObject["name"].asString }

    private fun members(share: ShareBudgetFragment): List<View> {
        val rows = share.view!!.findViewById<LinearLayout>(R.id.containerView)
        // Every child of the container counts as a member row.
        return (0 until rows.childCount).map { rows.getChildAt(it) }
    }

    /**
     * The swatch's background is a GradientDrawable, and the default value of its colour list is
     * the shown colour.
     */
    private fun swatch(row: View) = (row.findViewById<View>(R.id.colorView).background as GradientDrawable).color!!.defaultColor

    /** In the colour picker just opened, a swatch other than the current colour picked and accepted: its colour. */
    private fun pickAnotherColour(): Int {
        // The picker runs in a platform AlertDialog, not the support one used elsewhere.
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Depth-first search of the view tree for the first ColorPickerView.
        fun picker(view: View): ColorPickerView? = view as? ColorPickerView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().mapNotNull { picker(group.getChildAt(it)) }.firstOrNull() }
        val colours = picker(dialog.window!!.decorView)!!
        // The second child is tapped, which callers expect to differ from the current colour.
        colours.getChildAt(1).performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper's queued work so the accepted colour is applied before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return colours.selectedColor
    }

    /**
     * Presses the positive button of the newest support AlertDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    private fun awaitCongrats(budget: String) = awaitMain {
        // getLatestDialog can be null before any dialog shows; the wait ends when the body text
        // names the budget inside double quotes.
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.bodyTv)?.text?.takeIf { it.contains("\"$budget\"") }
    }
}
