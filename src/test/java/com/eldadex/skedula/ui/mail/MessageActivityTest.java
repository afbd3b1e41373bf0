/*
 * Exercises the thread screen: opening a thread from the sent tab and one message's details,
 * deleting through the long-press bottom sheet, deleting after a search, and a thread that fails
 * to load. Tests either start the screen with thread(id) or reach it from the mailbox through tap
 * and next. Deletions are checked twice, once in the adapter and once by reopening the thread;
 * with one message left, the thread goes straight to that message's details.
 */
package com.eldadex.skedula.ui.mail;

import static com.eldadex.skedula.ui.mail.MailTestSupport.next;
import static com.eldadex.skedula.ui.mail.MailTestSupport.start;
import static com.eldadex.skedula.ui.mail.MailTestSupport.started;
import static com.eldadex.skedula.ui.mail.MailTestSupport.tap;
import static com.eldadex.skedula.ui.mail.MailTestSupport.text;
import static com.eldadex.skedula.ui.mail.MailTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.mail.dialog.MessageBottomSheet;
import com.eldadex.skedula.ui.mail.model.MailboxType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class MessageActivityTest {

    @Before
    public void signIn() {
        TestSession.signIn();
    }

    /**
     * Builds the extras the thread screen reads; every id gets the same title, including 999,
     * which the loading test uses for a thread that does not load.
     */
    static Intent thread(int id) {
        return new Intent().putExtra("thread_id", id).putExtra("mailbox_type", MailboxType.INBOX)
                .putExtra("thread_title", "Please collect the field trip forms by Friday.");
    }

    @Test
    public void opensThreadFromMailboxThenOneMessage() {
        MailboxActivity mail = start(MailboxActivity.class, new Intent());
        RecyclerView sent = MailboxActivityTest.tab(mail, "sent");
        // The sent tab shows two threads, and tap sends a down and up pair at the centre of row 1,
        // which the list's touch listener takes as a click.
        waitForRows(sent, 2);
        tap(sent, 1);

        // next waits for the intent the tap started and launches the thread screen with it.
        MessageActivity thread = next(mail, MessageActivity.class);
        RecyclerView messages = thread.findViewById(R.id.list_recycler_view);
        waitForRows(messages, 2);
        // Item 1 is the reply; its plain-text body is read from the adapter, not from a view.
        assertEquals("I will bring them to the office on Friday.",
                ((ThreadAdapter) messages.getAdapter()).getItem(1).getBody().getPlainText());
        tap(messages, 0);
        MessageDetailsActivity details = next(thread, MessageDetailsActivity.class);
        assertEquals("Field trip forms", text(details, R.id.msg_title));
        assertEquals("grace@school.example", text(details, R.id.msg_from));
        // The shown plain text is trimmed before comparing, so surrounding whitespace from
        // rendering does not matter.
        assertEquals("Please collect the field trip forms by Friday.", text(details, R.id.msgPlainText).trim());
    }

    /** Long-presses a row of the thread and taps Delete in the bottom sheet it opens. */
    private static void deleteFromTheBottomSheet(MessageActivity thread, int row) {
        RecyclerView messages = thread.findViewById(R.id.list_recycler_view);
        // The long click goes to the row's main layout; the idle lets the bottom sheet's fragment
        // transaction run.
        messages.getLayoutManager().findViewByPosition(row).findViewById(R.id.main_layout).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is taken as the activity's first fragment, so this relies on it being the only
        // fragment attached.
        MessageBottomSheet sheet = (MessageBottomSheet) thread.getSupportFragmentManager().getFragments().get(0);
        sheet.getDialog().findViewById(R.id.delete_btn).performClick();
    }

    @Test
    public void deletesTheLongPressedMessageFromTheBottomSheet() {
        MessageActivity thread = start(MessageActivity.class, thread(1));
        RecyclerView messages = thread.findViewById(R.id.list_recycler_view);
        waitForRows(messages, 2);

        deleteFromTheBottomSheet(thread, 1);
        waitForRows(messages, 1);
        // Deleting row 1 leaves the message with id 101, which was at position 0, as the only row.
        assertEquals(101, (int) ((ThreadAdapter) messages.getAdapter()).getItem(0).getEmailId());

        // The server keeps it deleted: the thread now holds one message, which opens at once.
        MessageActivity again = start(MessageActivity.class, thread(1));
        // The one remaining message, 101, opens straight away; 0 is only the default when the
        // extra is absent.
        assertEquals(101, started(again, MessageDetailsActivity.class).getIntExtra("emailId", 0));
    }

    @Test
    public void aLongPressedRowOpensNoMessage() {
        MessageActivity thread = start(MessageActivity.class, thread(1));
        RecyclerView messages = thread.findViewById(R.id.list_recycler_view);
        waitForRows(messages, 2);
        View row = messages.getLayoutManager().findViewByPosition(0);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        messages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger is held for a second of looper time, longer than Android's long-press
        // timeout, before it lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        messages.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A press that long must not count as a tap, so no screen is started.
        assertNull(shadowOf(thread).getNextStartedActivity());
    }

    @Test
    public void deletingAfterASearchDeletesTheRowShown() {
        MessageActivity thread = start(MessageActivity.class, thread(1));
        RecyclerView messages = thread.findViewById(R.id.list_recycler_view);
        waitForRows(messages, 2);
        // "office" matches only the reply, so it becomes row 0 of the filtered list.
        thread.onQueryTextChange("office");
        waitForRows(messages, 1);

        // Deleting row 0 of the filtered list must delete the reply shown there, not whatever sits
        // at position 0 of the full list; clearing the search then leaves only 101.
        deleteFromTheBottomSheet(thread, 0);
        waitForRows(messages, 0);
        thread.onQueryTextChange("");
        waitForRows(messages, 1);
        assertEquals(101, (int) ((ThreadAdapter) messages.getAdapter()).getItem(0).getEmailId());
    }

    @Test
    public void aThreadThatFailsToLoadEndsTheSpinnerAndFindsNothing() {
        MessageActivity missing = start(MessageActivity.class, thread(999));
        // Id 999 does not load, so the test waits for the spinner to be hidden rather than for
        // rows.
        Wait.until(() -> missing.findViewById(R.id.loading).getVisibility() == View.GONE);
        missing.onQueryTextChange("office");
        // A search on a thread that never loaded must not fail, and the list is still without an
        // adapter.
        assertNull(((RecyclerView) missing.findViewById(R.id.list_recycler_view)).getAdapter());
    }
}
