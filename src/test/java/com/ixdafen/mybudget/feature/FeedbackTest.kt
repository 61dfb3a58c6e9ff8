/*
 * Sends a message in the help chat, lets the server add a support reply, then reopens the chat to
 * see both in order.
 */
package com.ixdafen.mybudget.feature

import com.ixdafen.mybudget.AppTestRunner
import com.ixdafen.mybudget.Backend
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.awaitMain
import com.ixdafen.mybudget.openDrawerItem
import com.ixdafen.mybudget.feature.feedbacks.ChatActivity
import com.ixdafen.mybudget.feature.feedbacks.HelpFragment
import com.ixdafen.mybudget.mainScreenWithBudget
import com.ixdafen.mybudget.next
import com.ixdafen.mybudget.texts
import kotlinx.android.synthetic.main.activity_chat.*
import kotlinx.android.synthetic.main.fragment_help.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The feedback chat, from the drawer's help item. */
@RunWith(AppTestRunner::class)
class FeedbackTest {
    /**
     * A fresh Backend per test; its server takes the reply.
     */
    @get:Rule
    val backend = Backend()

    @Test
    fun aSentMessageAndTheSupportReplyShowInTheChat() {
        val main = mainScreenWithBudget(email = "ann@example.com")
        val help = main.openDrawerItem(R.id.helpItem, HelpFragment::class.java)

        help.btnCreateRequest.performClick()
        val chat = next(main, ChatActivity::class.java)
        chat.messageEt.setText("How do I share a budget?")
        chat.replyImg.performClick()
        // Sending clears the input field.
        assertEquals("", chat.messageEt.text.toString())
        // The sent text shows in the list once the send goes through.
        awaitMain { texts(chat.messagesListView).takeIf { "How do I share a budget?" in it } }

        // The reply exists only on the server; the chat is closed and reopened so it loads it.
        backend.server.addFeedbackReply("ann@example.com", "Through the drawer's share item.")
        chat.finish()
        help.btnCreateRequest.performClick()
        val reopened = next(main, ChatActivity::class.java)
        val shown = awaitMain { texts(reopened.messagesListView).takeIf { "Through the drawer's share item." in it } }
        val question = "How do I share a budget?"
        val answer = "Through the drawer's share item."
        // Only the two texts are kept, and the question must come before the answer.
        assertEquals(listOf(question, answer), shown.filter { it == question || it == answer })
    }
}
