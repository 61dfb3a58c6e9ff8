/*
 * Shows a feedback chat screen that lists messages from ChatViewModel in a RecyclerView and lets
 * the user send replies. onCreate must inject viewModelFactory before it asks ViewModelProviders
 * for the view model. Each list the view model emits toggles the empty label, goes to an adapter
 * created once, and cancels notification id 6. A receiver registered in onCreate and unregistered
 * in onDestroy calls reload when the new-message broadcast arrives. The view model is added as a
 * lifecycle observer, so it loads messages on every ON_START.
 */
package com.ixdafen.mybudget.feature.feedbacks

import android.app.NotificationManager
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.ixdafen.mybudget.util.setGone
import com.ixdafen.mybudget.util.setVisible
import com.ixdafen.mybudget.MainApp
import com.ixdafen.mybudget.R
import com.ixdafen.mybudget.custom.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_chat.*
import javax.inject.Inject

class ChatActivity : BaseActivity() {

    /**
     * Filled by the inject call in onCreate; as a lateinit field, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    companion object {
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        /**
         * Explicit intent with no extras, since the screen needs no arguments.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ChatActivity::class.java)
        }
    }

    private lateinit var feedbacksViewModel: ChatViewModel
    private lateinit var messageReceiver: MessageReceiver

    /**
     * Cancels only the untagged notification posted under id 6; it runs after every list emission,
     * so loading or refreshing the chat clears it.
     */
    private fun cancelNotification() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(6)
    }

    override val layoutResId get() = R.layout.activity_chat

    override val titleText get() = getString(R.string.title_help)

    override fun usesTransparentToolbar() = false

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableHomeUp()
        window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.feedback_bg))
        // Must precede the next line, which reads viewModelFactory.
        MainApp.component.feedbacksSubcomponent().build().inject(this)
        feedbacksViewModel = ViewModelProviders.of(this, viewModelFactory).get(ChatViewModel::class.java)
        messageReceiver = MessageReceiver()
        // Stays registered until onDestroy, so broadcasts also trigger reloads while the screen is
        // stopped.
        registerReceiver(messageReceiver, IntentFilter("com.ixdafen.mybudget.NEW_FEEDBACK_MESSAGE"))

        messageEt.requestFocus()
        // The field is cleared at once, before any send result. Empty text is dropped by the view
        // model, but the field is still cleared.
        replyImg.setOnClickListener {
            feedbacksViewModel.sendMessage(messageEt.text.toString())
            messageEt.setText("")
        }
        val linearLayoutManager = LinearLayoutManager(this)
        // Short lists sit at the bottom of the view, next to the input field.
        linearLayoutManager.stackFromEnd = true
        messagesListView.layoutManager = linearLayoutManager
        feedbacksViewModel.messagesLiveData.observe(this, Observer { messages ->
            messages?.let {
                if (it.isEmpty()) {
                    emptyTv.setVisible()
                } else {
                    emptyTv.setGone()
                }
                // The adapter is built only on the first emission, so ScrollToBottomObserver is
                // registered once; rebuilding it on each emission would reset the list and add
                // duplicate observers.
                if (messagesListView.adapter == null) {
                    messagesListView.adapter = MessagesAdapter().apply {
                        registerAdapterDataObserver(
                                ScrollToBottomObserver(messagesListView)
                        )
                    }
                }
                (messagesListView.adapter as MessagesAdapter).submitList(it)
                cancelNotification()
            }
        })
        // This is added after the LiveData observer, so the first ON_START load already has a
        // subscriber to show its result.
        lifecycle.addObserver(feedbacksViewModel)
    }

    /**
     * Scrolls to the last inserted row: an insert at positionStart 10 with itemCount 2 scrolls to
     * 11. Changes, moves and removals do not scroll.
     */
    private class ScrollToBottomObserver(private val messagesList: RecyclerView) : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            messagesList.scrollToPosition(positionStart + itemCount - 1)
        }
    }

    /**
     * An inner class, so it can reach feedbacksViewModel; the action is checked again before it
     * reloads.
     */
    private inner class MessageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.ixdafen.mybudget.NEW_FEEDBACK_MESSAGE") {
                feedbacksViewModel.reload()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(messageReceiver)
    }
}
