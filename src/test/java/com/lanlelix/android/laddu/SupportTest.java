/*
 * Tests cover the chat, help and report-issue screens opened from a signed-in home drawer. Chat is
 * checked against `server.chats()`, which holds the welcome message and any message sent. Help
 * rows must expand and collapse their answer and reset when rebound. A report must be refused
 * while empty and stored with the driver's id once written.
 */
package com.lanlelix.android.laddu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.lanlelix.android.laddu.model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat, help, report an issue. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest extends AppTestBase {

    @Test
    public void chatShowsTheConversationAndSendsANewMessage() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        View chat = drawer(home, R.id.chat_ly);
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        idleUntil("the conversation", () -> messages.getAdapter().getCount() == 1);
        ChatMessage first = (ChatMessage) messages.getAdapter().getItem(0);
        // The one message loaded is the server's welcome, which is marked as not the driver's own.
        assertEquals("Welcome aboard, Asha.", first.body);
        assertTrue(!first.isMine);

        // Sending with an empty field posts nothing, so the server keeps only the welcome message.
        click(chat, R.id.send);
        assertEquals(1, server.chats().size());
        type(chat, R.id.message, "On my way to the airport");
        click(chat, R.id.send);
        idleUntil("the sent message", () -> messages.getAdapter().getCount() == 2);
        ChatMessage mine = (ChatMessage) messages.getAdapter().getItem(1);
        assertTrue(mine.isMine);
        assertEquals("On my way to the airport", server.chats().get(1).getString("message"));
        // After a successful send, the message field is cleared.
        assertEquals("", text(chat, R.id.message));
    }

    @Test
    public void helpListsTheAnswersThatOpenAndClose() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        RecyclerView help = list(drawer(home, R.id.help_ly), R.id.recyclerView, 2);
        View row = help.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("How do I go online?", text(row, R.id.question));
        assertEquals(View.GONE, row.findViewById(R.id.answer).getVisibility());
        // `add` shows the answer and `less` hides it again, bringing `add` back.
        click(row, R.id.add);
        assertEquals(View.VISIBLE, row.findViewById(R.id.answer).getVisibility());
        click(row, R.id.less);
        assertEquals(View.GONE, row.findViewById(R.id.answer).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.add).getVisibility());

        click(row, R.id.add);
        // Rebinding the expanded holder to position 1 must hide both the answer and `less`, so a
        // reused row does not keep another row's open state.
        help.getAdapter().bindViewHolder(help.findViewHolderForAdapterPosition(0), 1);
        assertEquals(View.GONE, row.findViewById(R.id.answer).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.less).getVisibility());
    }

    @Test
    public void anIssueIsSentAndStoredAndAnEmptyOneIsRefused() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        View form = drawer(home, R.id.report_issue_ly);
        // An empty issue is refused with an error on the field's layout.
        click(form, R.id.submit);
        assertEquals("Please write your issue", ((TextInputLayout) form.findViewById(R.id.i_l_issue)).getError());
        type(form, R.id.issue, "The app lost my last trip");
        assertEquals("Your issue has been reported", toastAfter(() -> click(form, R.id.submit)));
        assertEquals("The app lost my last trip", server.issues().get(0).getString("issue"));
        assertEquals("1", server.issues().get(0).getString("driver_id"));
    }
}
