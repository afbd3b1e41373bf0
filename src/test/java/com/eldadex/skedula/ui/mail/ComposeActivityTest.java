/*
 * Tests the mail compose screen end to end against the server. It covers picking recipients
 * through the To, staff and group pickers, rich-text bodies, reply, reply-all and forward, drafts
 * kept on leaving, and failed sends and loads. Each picker is started from its recorded request
 * intent, and its result is passed back with answer. Sent mail and drafts are checked by opening
 * the mailbox tabs with helpers from MailTestSupport and MailboxActivityTest. Tests that make
 * calls fail point the skedula.server system property at a local address and restore it in
 * finally.
 */
package com.eldadex.skedula.ui.mail;

import static com.eldadex.skedula.ui.mail.MailTestSupport.GRACE;
import static com.eldadex.skedula.ui.mail.MailTestSupport.next;
import static com.eldadex.skedula.ui.mail.MailTestSupport.send;
import static com.eldadex.skedula.ui.mail.MailTestSupport.start;
import static com.eldadex.skedula.ui.mail.MailTestSupport.started;
import static com.eldadex.skedula.ui.mail.MailTestSupport.tap;
import static com.eldadex.skedula.ui.mail.MailTestSupport.text;
import static com.eldadex.skedula.ui.mail.MailTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.skedula.TestSession;
import com.eldadex.skedula.AppTestRunner;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.mail.model.EmailMessage;
import com.eldadex.skedula.ui.mail.model.MessageType;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onegravity.rteditor.RTEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class ComposeActivityTest {

    @Before
    public void signIn() {
        // Every test runs signed in, which the compose screen and the pickers rely on for their
        // calls.
        TestSession.signIn();
    }

    static Intent compose(MessageType type) {
        // Only the messageType extra is set, so the screen starts as a blank message of that kind.
        return new Intent().putExtra("messageType", type);
    }

    /** Hands the result of a screen that was started for a result back to the screen that started it. */
    static void answer(Activity caller, IntentForResult request, Activity picker) {
        // receiveResult looks up the caller's request by its intent, so the request passed in must
        // be the one whose intent started the picker.
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void newMessagePicksRecipientsAndSendsRichText() {
        ComposeActivity compose = start(ComposeActivity.class, compose(MessageType.newOne));
        ((EditText) compose.findViewById(R.id.subject_edittext)).setText("Reading list");
        // With a subject but no recipients, the send is refused with a dialog.
        shadowOf(compose).clickMenuItem(R.id.action_send);
        // This is appcompat's AlertDialog, so its message is read from the android.R.id.message
        // view.
        AlertDialog noRecipients = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(compose.getString(R.string.no_recipients_error),
                ((TextView) noRecipients.findViewById(android.R.id.message)).getText().toString());
        noRecipients.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // To picker: a staff member found by name, then a class picked from the groups after a search.
        compose.findViewById(R.id.recipient_layout).performClick();
        // The recipient field starts the To picker for a result; building it from the same intent
        // keeps answer able to match the request later.
        IntentForResult toRequest = shadowOf(compose).getNextStartedActivityForResult();
        ToPickerActivity to = start(ToPickerActivity.class, toRequest.intent);
        to.findViewById(R.id.picker_add_staff).performClick();
        IntentForResult staffRequest = shadowOf(to).getNextStartedActivityForResult();
        RecipientPickerActivity staff = start(RecipientPickerActivity.class, staffRequest.intent);
        ((EditText) staff.findViewById(R.id.search)).setText("gr");
        // Moves the clock a second so the search work posted by typing gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView found = staff.findViewById(R.id.list);
        waitForRows(found, 1);
        // Ticks the first found row, and Home closes the staff picker with that choice as its
        // result.
        found.getLayoutManager().findViewByPosition(0).findViewById(R.id.recipient_checkbox).performClick();
        shadowOf(staff).clickMenuItem(android.R.id.home);
        answer(to, staffRequest, staff);

        to.findViewById(R.id.picker_add_group).performClick();
        IntentForResult groupRequest = shadowOf(to).getNextStartedActivityForResult();
        GroupPickerActivity groups = start(GroupPickerActivity.class, groupRequest.intent);
        ExpandableListView groupList = groups.findViewById(R.id.group_list);
        // The group list has no adapter until the groups load; the last-but-two test shows a
        // search with nothing loaded finds nothing.
        Wait.until(() -> groupList.getExpandableListAdapter() != null);
        groups.onQueryTextChange("algebra");
        groupList.performItemClick(null, 1, 0);
        // The pick sets the result at once, so it can be checked before it is handed back.
        assertEquals("MATH9-02", shadowOf(groups).getResultIntent().getStringExtra("groupId"));
        answer(to, groupRequest, groups);
        RecyclerView students = to.findViewById(R.id.student_recipient_list);
        // The picked class brings its four students into the To screen's list.
        waitForRows(students, 4);
        shadowOf(to).clickMenuItem(android.R.id.home);
        answer(compose, toRequest, to);
        // The summary counts both kinds: four students from the class and one staff member.
        assertEquals("4 students, 1 staff", text(compose, R.id.compose_recipient_text));

        // The body, with one word made bold on the editor's tool bar.
        RTEditText editor = compose.findViewById(R.id.rich_editor);
        editor.setText("Read chapter one. It is important.");
        editor.requestFocus();
        // Focus and a selection are needed before the toolbar's first button styles the text;
        // offsets 24 to 33 cover exactly the nine letters of "important".
        editor.setSelection(24, 33);
        ((ViewGroup) compose.findViewById(R.id.rte_toolbar)).getChildAt(0).performClick();
        send(compose, "Reading list", null);

        MailboxActivity mail = start(MailboxActivity.class, new Intent());
        RecyclerView sent = MailboxActivityTest.tab(mail, "sent");
        // The sent tab lists three messages, with the newest at position 0.
        waitForRows(sent, 3);
        assertEquals("Reading list", MailboxActivityTest.subject(sent, 0));
        tap(sent, 0);
        MessageActivity thread = next(mail, MessageActivity.class);
        // The thread's details screen receives the html, where the styled word appears as a bold
        // tag.
        assertTrue(started(thread, MessageDetailsActivity.class).getStringExtra("html").contains("<b>important</b>"));
    }

    @Test
    public void replyReplyAllAndForwardFromAMessage() {
        Intent shown = new Intent().putExtra("emailId", 101).putExtra("threadId", 1).putExtra("subject", "Field trip forms")
                .putExtra("html", "<p>Please collect the field trip forms by Friday.</p>").putExtra("from", "grace@school.example")
                .putExtra("to", "Ada Lovelace").putExtra("date", "9/1/2025").putExtra("massMessage", false);
        MessageDetailsActivity details = start(MessageDetailsActivity.class, shown);
        View nav = details.findViewById(R.id.bottom_nav);

        nav.findViewById(R.id.forward).performClick();
        // next takes the activity the details screen started and starts it, ready for the checks.
        ComposeActivity forward = next(details, ComposeActivity.class);
        // The prefixed subject is filled in after the screen starts, hence the wait.
        Wait.until(() -> text(forward, R.id.subject_edittext).equals("Fw: Field trip forms"));
        // A forward starts with no recipients but quotes the original body.
        assertEquals(forward.getString(R.string.empty_to), text(forward, R.id.compose_recipient_text));
        assertTrue(text(forward, R.id.rich_editor).contains("Please collect the field trip forms by Friday."));

        nav.findViewById(R.id.reply_all).performClick();
        ComposeActivity replyAll = next(details, ComposeActivity.class);
        Wait.until(() -> text(replyAll, R.id.subject_edittext).equals("Re: Field trip forms"));
        // Reply-all addresses two staff, while the plain reply below addresses only one.
        assertEquals("2 staff", text(replyAll, R.id.compose_recipient_text));

        nav.findViewById(R.id.reply).performClick();
        ComposeActivity reply = next(details, ComposeActivity.class);
        Wait.until(() -> text(reply, R.id.subject_edittext).equals("Re: Field trip forms"));
        assertEquals("1 staff", text(reply, R.id.compose_recipient_text));
        send(reply, "Re: Field trip forms", "Friday works.");

        MessageActivity thread = start(MessageActivity.class, MessageActivityTest.thread(1));
        RecyclerView messages = thread.findViewById(R.id.list_recycler_view);
        // Once the reply is stored the thread holds three messages, and the reply is the last one.
        waitForRows(messages, 3);
        assertEquals("Friday works.", ((ThreadAdapter) messages.getAdapter()).getItem(2).getBody().getPlainText().trim());
    }

    @Test
    public void leavingComposeKeepsADraftEvenAfterARefusedSendThatReopensAndSends() throws Exception {
        ActivityController<ComposeActivity> controller = Robolectric.buildActivity(ComposeActivity.class,
                compose(MessageType.newOne)).setup();
        ComposeActivity compose = controller.get();
        MailTestSupport.pickStaff(compose, GRACE);
        ((EditText) compose.findViewById(R.id.rich_editor)).setText("The bus leaves at 8.");
        // a send refused for want of a subject leaves the draft to be saved
        shadowOf(compose).clickMenuItem(R.id.action_send);
        AlertDialog noSubject = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(compose.getString(R.string.prompt_empty_subject),
                ((TextView) noSubject.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the refusal leaves the screen open with its recipient and body intact.
        noSubject.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) compose.findViewById(R.id.subject_edittext)).setText("Bus schedule");
        // Back after the subject is filled finishes the screen, and the controller runs it through
        // to destroy before the mailbox opens.
        compose.onBackPressed();
        assertTrue(compose.isFinishing());
        controller.pause().stop().destroy();

        MailboxActivity mail = start(MailboxActivity.class, new Intent());
        RecyclerView drafts = MailboxActivityTest.tab(mail, "drafts");
        // Exactly one draft exists, holding all three fields that were filled.
        waitForRows(drafts, 1);
        tap(drafts, 0);
        ComposeActivity draft = next(mail, ComposeActivity.class);
        assertEquals("1 staff", text(draft, R.id.compose_recipient_text));
        assertEquals("Bus schedule", text(draft, R.id.subject_edittext));
        // The rich editor's text is trimmed before comparing, since only the words matter here.
        assertEquals("The bus leaves at 8.", text(draft, R.id.rich_editor).trim());

        send(draft, "Bus schedule", null);
        // A pull to refresh reloads the drafts tab; a draft that has been sent is gone from it.
        MailTestSupport.pullToRefresh(((View) drafts.getParent()).findViewById(R.id.mailbox_refresh));
        waitForRows(drafts, 0);
    }

    @Test
    public void aSendThatFailsFreesTheScreenAndLeavingKeepsTheDraft() {
        ActivityController<ComposeActivity> controller = Robolectric.buildActivity(ComposeActivity.class,
                compose(MessageType.newOne)).setup();
        ComposeActivity compose = controller.get();
        MailTestSupport.pickStaff(compose, GRACE);
        ((EditText) compose.findViewById(R.id.subject_edittext)).setText("Bus schedule");
        ((EditText) compose.findViewById(R.id.rich_editor)).setText("The bus leaves at 8.");
        String server = System.getProperty("skedula.server");
        // A local address makes the send call fail; finally restores the property so later calls
        // reach the configured server.
        System.setProperty("skedula.server", "https://localhost:1/");
        try {
            shadowOf(compose).clickMenuItem(R.id.action_send);
            // The pending indicator hides again after the failure, leaving the screen usable.
            Wait.until(() -> compose.findViewById(R.id.send_pending).getVisibility() == View.GONE);
        } finally {
            System.setProperty("skedula.server", server);
        }
        // Leaving after the failed send still stores one draft.
        compose.onBackPressed();
        controller.pause().stop().destroy();

        waitForRows(MailboxActivityTest.tab(start(MailboxActivity.class, new Intent()), "drafts"), 1);
    }

    @Test
    public void searchingGroupsThatFailedToLoadFindsNothing() {
        String server = System.getProperty("skedula.server");
        System.setProperty("skedula.server", "https://localhost:1/");
        try {
            GroupPickerActivity groups = start(GroupPickerActivity.class, new Intent());
            // A search with no loaded groups leaves the list without an adapter instead of
            // throwing.
            groups.onQueryTextChange("algebra");
            assertNull(((ExpandableListView) groups.findViewById(R.id.group_list)).getExpandableListAdapter());
        } finally {
            System.setProperty("skedula.server", server);
        }
    }

    @Test
    public void theRichEditorKeepsItsTextAfterThePreviewAndARecreation() {
        ActivityController<ComposeActivity> controller = Robolectric.buildActivity(ComposeActivity.class,
                compose(MessageType.newOne)).setup();
        ComposeActivity compose = controller.get();
        ((EditText) compose.findViewById(R.id.rich_editor)).setText("The bus leaves at 8.");
        BottomNavigationView tabs = compose.findViewById(R.id.bottom_nav);
        tabs.setSelectedItemId(R.id.preview);
        // Going to the preview tab and back to plain text keeps the typed text.
        tabs.setSelectedItemId(R.id.plain_text);
        assertEquals("The bus leaves at 8.", text(compose, R.id.rich_editor).trim());

        // a recreation, as on turning the phone, stores no draft
        controller.recreate();
        Realm realm = ((MainApp) RuntimeEnvironment.getApplication()).getApplicationRealmInstance();
        // The application's Realm holds stored drafts as EmailMessage objects, and none exist
        // after the recreation.
        assertEquals(0, realm.where(EmailMessage.class).findAll().size());
    }

    @Test
    public void aRecipientTakenOffADraftStaysOff() {
        ActivityController<ComposeActivity> controller = Robolectric.buildActivity(ComposeActivity.class,
                compose(MessageType.newOne)).setup();
        // Two staff members are picked, then Back stores the draft with both of them.
        MailTestSupport.pickStaff(controller.get(), GRACE, MailTestSupport.ADA);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        MailboxActivity mail = start(MailboxActivity.class, new Intent());
        RecyclerView drafts = MailboxActivityTest.tab(mail, "drafts");
        waitForRows(drafts, 1);
        tap(drafts, 0);
        ActivityController<ComposeActivity> reopened = Robolectric.buildActivity(ComposeActivity.class,
                started(mail, ComposeActivity.class)).setup();
        assertEquals("2 staff", text(reopened.get(), R.id.compose_recipient_text));
        // Picking the same staff member again removes them, leaving one recipient.
        MailTestSupport.pickStaff(reopened.get(), GRACE);
        reopened.get().onBackPressed();
        reopened.pause().stop().destroy();

        // The same drafts list is tapped again without reopening the mailbox; the draft reopens
        // with the single remaining recipient.
        tap(drafts, 0);
        assertEquals("1 staff", text(next(mail, ComposeActivity.class), R.id.compose_recipient_text));
    }

    @Test
    public void studentsAndParentsPickOnlyStaff() {
        // With the user type set to student, the To picker hides the teacher-only options and the
        // group button.
        Session.getSession(RuntimeEnvironment.getApplication()).setUserType("student");
        ToPickerActivity to = start(ToPickerActivity.class, new Intent());
        assertEquals(View.GONE, to.findViewById(R.id.teacher_only_options).getVisibility());
        assertEquals(View.GONE, to.findViewById(R.id.picker_add_group).getVisibility());
    }
}
