/*
 * Drives the mailbox screen under Robolectric with a signed-in session, checking its inbox, sent,
 * trash and drafts tabs, paging, search, pull to refresh, draft deletion and both paths of the
 * compose button. Each test starts the screen with an empty intent. tab switches the tab host by
 * tag and returns that tab's list, and subject reads a row's subject from the adapter. Lists fill
 * asynchronously, so most checks wait on the adapter's row count rather than reading it at once.
 */
package com.eldadex.skedula.ui.mail;

import static com.eldadex.skedula.ui.mail.MailTestSupport.count;
import static com.eldadex.skedula.ui.mail.MailTestSupport.start;
import static com.eldadex.skedula.ui.mail.MailTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.mail.model.Body;
import com.eldadex.skedula.ui.mail.model.EmailMessage;
import com.eldadex.skedula.ui.mail.model.MessageType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Date;

import io.realm.Realm;
import io.realm.RealmList;

@RunWith(AppTestRunner.class)
public class MailboxActivityTest {

    /**
     * Runs before each test, so the screens and the draft fixture all read a session that already
     * holds a signed-in user and school.
     */
    @Before
    public void signIn() {
        TestSession.signIn();
    }

    /**
     * Switches the tab host to this tag, then returns the list inside that tab's fragment.
     */
    static RecyclerView tab(MailboxActivity mail, String tag) {
        FragmentTabHost tabs = mail.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(tag);
        // Idling the main looper lets the tab's fragment transaction run, so the fragment exists
        // and has a view before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = mail.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView().findViewById(R.id.list_recycler_view);
    }

    static String subject(RecyclerView list, int position) {
        // Reads the adapter's item rather than a row view, so it also works for positions that are
        // not laid out, such as 11 after paging.
        return ((MailboxAdapter) list.getAdapter()).getItem(position).getSubject();
    }

    @Test
    public void tabsListThreadsPageRefreshAndSearch() throws Exception {
        MailboxActivity mail = start(MailboxActivity.class, new Intent());
        RecyclerView inbox = tab(mail, "inbox");
        // The inbox first shows one page of ten threads.
        waitForRows(inbox, 10);
        assertEquals("Staff meeting moved", subject(inbox, 0));

        // Scrolling to the end of the first page asks for the second.
        inbox.scrollToPosition(9);
        // Scrolling to position 9, the last row of the first page, loads the next page: 12 rows
        // means that page added two threads.
        waitForRows(inbox, 12);
        assertEquals("Field trip forms", subject(inbox, 11));

        // A search narrows the list to the threads that match, and clearing it shows them all.
        mail.onQueryTextChange("FIELD");
        // The upper-case query still matches the "Field trip forms" thread, so the filter ignores
        // case; it is applied at once, so the count is read without waiting.
        assertEquals(1, count(inbox));
        mail.onQueryTextChange("");
        // An empty query restores all 12 threads loaded so far, including those from the second
        // page.
        assertEquals(12, count(inbox));

        // Pull to refresh shows what arrived since: a message the teacher sends herself.
        ComposeActivity compose = start(ComposeActivity.class, new Intent().putExtra("messageType", MessageType.newOne));
        // The picker's answer holds one staff recipient and empty student and parent lists.
        MailTestSupport.pickStaff(compose, MailTestSupport.ADA);
        // send returns only once compose is finishing, so the message is out before the refresh
        // asks for new mail.
        MailTestSupport.send(compose, "Note to self", "Bring the forms");
        // The refresh goes to the inbox fragment's own refresh layout; the inbox grows from 12 to
        // 13 rows.
        MailTestSupport.pullToRefresh(mail.getSupportFragmentManager().findFragmentByTag("inbox").getView()
                .findViewById(R.id.mailbox_refresh));
        waitForRows(inbox, 13);

        RecyclerView sent = tab(mail, "sent");
        waitForRows(sent, 3);
        // The sent tab lists three threads, with the note just sent at the top.
        assertEquals("Note to self", subject(sent, 0));
        RecyclerView trash = tab(mail, "trash");
        waitForRows(trash, 1);
        assertEquals("Old newsletter", subject(trash, 0));
        RecyclerView drafts = tab(mail, "drafts");
        Wait.until(() -> count(drafts) == 0);
        // With no drafts, the empty-state indicator, found two levels above the list, is visible.
        assertEquals(View.VISIBLE, ((View) drafts.getParent().getParent()).findViewById(R.id.no_messages_indicator).getVisibility());
    }

    @Test
    public void deletingTheTopDraftTwiceShowsTheOneLeft() {
        Session session = Session.getSession(RuntimeEnvironment.getApplication());
        // Three drafts are written straight into the default Realm under the signed-in user's auth
        // and school ids, so the drafts tab lists them.
        Realm.getDefaultInstance().executeTransaction(r -> {
            for (int i = 1; i <= 3; i++) {
                EmailMessage m = new EmailMessage("Draft " + i, new Body("b", "b"), new RealmList<>());
                // Ids are -1, -2 and -3, so each draft is its own row; copyToRealmOrUpdate would
                // overwrite a row that had the same id.
                m.setEmailId(-i);
                m.setAuthId(session.getUserAuthId());
                m.setSchoolId(session.getSchoolId());
                // Creation dates come out as 9000, 8000 and 7000 ms for drafts 1 to 3; deleting
                // the top row twice must remove Drafts 1 and 2 for Draft 3 to be the one left.
                m.setDateCreated(new Date(1000L * (10 - i)));
                r.copyToRealmOrUpdate(m);
            }
        });
        RecyclerView drafts = tab(start(MailboxActivity.class, new Intent()), "drafts");
        waitForRows(drafts, 3);
        for (int k = 0; k < 2; k++) {
            // Each click goes to whatever row is at position 0 now, and the idle lets the list
            // update before the next click finds the new top row.
            drafts.getLayoutManager().findViewByPosition(0).findViewById(R.id.delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reads the first child's view rather than the adapter, so it checks what the screen
        // actually shows.
        assertEquals("Draft 3", ((TextView) drafts.getChildAt(0).findViewById(R.id.mailbox_subject_text)).getText().toString());
    }

    @Test
    public void massMessageGoesToTheChosenGroups() {
        MailboxActivity mail = start(MailboxActivity.class, new Intent());
        // With mass-message permission, the button opens a menu whose mass message option is
        // visible instead of composing at once.
        mail.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, mail.findViewById(R.id.mass_message_text).getVisibility());
        mail.findViewById(R.id.mass_message_fab).performClick();
        ComposeActivity compose = MailTestSupport.next(mail, ComposeActivity.class);

        compose.findViewById(R.id.recipient_layout).performClick();
        IntentForResult request = shadowOf(compose).getNextStartedActivityForResult();
        // The group picker is started with the very intent compose asked for, so its answer can be
        // returned to that same request.
        MassMessageGroupPickerActivity groups = start(MassMessageGroupPickerActivity.class, request.intent);
        ((CheckBox) groups.findViewById(R.id.all_staff)).setChecked(true);
        ((CheckBox) groups.findViewById(R.id.all_parents)).setChecked(true);
        shadowOf(groups).clickMenuItem(android.R.id.home);
        // Home closes the picker, and answer hands its result back to compose for this request.
        ComposeActivityTest.answer(compose, request, groups);
        // Groups are listed parents first, even though staff was checked first.
        assertEquals("All Parents, All Staff", MailTestSupport.text(compose, R.id.compose_recipient_text));
        MailTestSupport.send(compose, "Picture day", "Picture day is on Monday.");

        // The teacher is one of the staff, so it is in her Sent box and her Inbox.
        RecyclerView sent = tab(mail, "sent");
        waitForRows(sent, 3);
        assertEquals("Picture day", subject(sent, 0));
        // The top sent thread is flagged as a mass message.
        assertTrue(((MailboxAdapter) sent.getAdapter()).getItem(0).isMassMessage());
        RecyclerView inbox = tab(mail, "inbox");
        // The inbox waits for a loaded list whose top subject is the new message, since it may at
        // first show older threads.
        Wait.until(() -> count(inbox) > 0 && subject(inbox, 0).equals("Picture day"));
    }

    @Test
    public void withoutMassPermissionTheButtonComposesAtOnce() {
        // The permission is stored as the string "false".
        Session.getSession(RuntimeEnvironment.getApplication()).setMassEmailPermission("false");
        MailboxActivity mail = start(MailboxActivity.class, new Intent());
        mail.findViewById(R.id.fab).performClick();
        assertEquals(View.GONE, mail.findViewById(R.id.mass_message_text).getVisibility());
        // Without the permission, the button starts compose directly with messageType newOne, and
        // the mass message option stays hidden.
        assertEquals(MessageType.newOne, MailTestSupport.started(mail, ComposeActivity.class).getSerializableExtra("messageType"));
    }
}
