/*
 * Runs the mail compose screen, where the user writes a new message, a reply, a reply-all, a
 * forward or a mass message, then sends it to the server or keeps it as a local Realm draft.
 * onCreate reads the message type from the intent and seeds the draft in one of three ways: by
 * fetching the original email, by copying a stored draft, or by building a blank one from the
 * session user. The three recipient lists and the draft are shared by setInfo, the picker results,
 * save and send. Sending runs through beginSend, checkForSubject, checkForMessage and send, and
 * each step can stop at a dialog. The saveDraft flag decides whether onDestroy stores the draft
 * when the activity finishes.
 */
package com.eldadex.skedula.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.mail.model.Body;
import com.eldadex.skedula.ui.mail.model.EmailMessage;
import com.eldadex.skedula.ui.mail.model.MailboxType;
import com.eldadex.skedula.ui.mail.model.MessageType;
import com.eldadex.skedula.ui.mail.model.Recipient;
import com.eldadex.skedula.ui.mail.model.Source;
import com.eldadex.skedula.utils.Analytics;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.ModelCreator;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.RequestParams;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onegravity.rteditor.RTEditText;
import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.RTToolbar;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.onegravity.rteditor.api.format.RTFormat;
import com.onegravity.rteditor.api.format.RTSpanned;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ComposeActivity extends AppCompatActivity {
    private static final String TAG = "ComposeActivity";
    /**
     * Intent extra keys read in onCreate: the message type, plus the thread and email ids that
     * choose which message to load.
     */
    public static final String MESSAGE_TYPE = "messageType";
    public static final String THREAD_ID = "threadId";
    public static final String EMAIL_ID = "emailId";
    /**
     * These three strings are used here only as boolean extra keys, both when opening
     * MassMessageGroupPickerActivity and when reading its result.
     */
    public static final String MASS_MESSAGE_STAFF = "All Staff";
    public static final String MASS_MESSAGE_PARENTS = "All Parents";
    public static final String MASS_MESSAGE_STUDENTS = "All Students";
    @BindView(R.id.recipient_layout)
    RelativeLayout recipientField;
    @BindView(R.id.html_editor)
    EditText htmlEditor;
    @BindView(R.id.rich_editor)
    RTEditText richEditor;
    @BindView(R.id.rte_toolbar_container)
    ViewGroup toolbarContainer;
    @BindView(R.id.subject_edittext)
    EditText subjectEditText;
    @BindView(R.id.bottom_nav)
    BottomNavigationView bottomNavigationView;
    @BindView(R.id.compose_add_btn)
    ImageView composeAddBtn;
    @BindView(R.id.web_preview)
    WebView webPreview;
    @BindView(R.id.compose_recipient_text)
    TextView recipientText;
    @BindView(R.id.send_pending)
    RelativeLayout sendPending;
    /**
     * Request codes that tell onActivityResult which picker returned, the individual recipient
     * picker or the mass group picker.
     */
    private final int TO_PICKER = 1;
    private final int MASS_PICKER = 2;
    private RTManager manager;
    /**
     * Set only for reply, reply-all and forward, from the THREAD_ID extra; replies copy it into
     * the draft so send can post to that thread.
     */
    private int threadId;
    /**
     * Menu id of the last editing tab, either plain_text or html. The preview tab never stores
     * itself here, so preview knows which editor's content to render.
     */
    private int lastEditor;
    /**
     * The message being built. It is replaced by the network callback for replies, by a Realm copy
     * for stored drafts, and by the managed copy returned from save.
     */
    private EmailMessage draft;
    private MessageType messageType;
    /**
     * When true, onDestroy saves the draft as the activity finishes. send clears it, a failed send
     * sets it again, and the "exit anyway" choice on back clears it.
     */
    private boolean saveDraft = true;
    private ErrorHandler errorHandler;
    private Realm realm;
    private Tracker t;
    private long startTime;
    /**
     * Individual recipients grouped by user type. setInfo fills these lists, the picker result
     * replaces them, and save, send and the label all read them.
     */
    private ArrayList<Recipient> toParents;
    private ArrayList<Recipient> toStudents;
    private ArrayList<Recipient> toStaff;
    private Session session;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        intent = getIntent();
        // Window slide transitions exist only from API 21, so older devices skip them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // set enter and exit transitions
            Slide rightSlide = new Slide(Gravity.RIGHT);
            Slide leftSlide = new Slide(Gravity.LEFT);
            getWindow().setEnterTransition(rightSlide);
            getWindow().setExitTransition(leftSlide);
            getWindow().setReturnTransition(leftSlide);
        }
        MainApp application = (MainApp) getApplication();
        t = application.getTracker(MainApp.TrackerName.APP_TRACKER);
        session = Session.getSession(this);
        errorHandler = new ErrorHandler(this);
        // Defaults are set before the intent is read, so draft and messageType are never null even
        // when no branch below replaces them.
        draft = new EmailMessage();
        messageType = MessageType.newOne;

        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Compose");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        bottomNavigationView.setOnNavigationItemSelectedListener(this::switchEditor);

        // create a new RTManager.
        RTApi rtApi = new RTApi(this, new RTProxyImpl(this), new RTMediaFactoryImpl(this,
                true));
        // Passing savedInstanceState lets the manager restore editor content after the activity is
        // recreated.
        manager = new RTManager(rtApi, savedInstanceState);

        // register toolbar
        RTToolbar rtToolbar = findViewById(R.id.rte_toolbar);
        // The toolbar is registered only if the layout contains it.
        if (rtToolbar != null) {
            manager.registerToolbar(toolbarContainer, rtToolbar);
        }

        // register rich text editor
        manager.registerEditor(richEditor, true);
        // Starts the rich editor in rich text mode with empty content. setInfo may fill it later.
        richEditor.setRichTextEditing(true, "");


        realm = ((MainApp) getApplication()).getApplicationRealmInstance();
        Log.d("Realm path: ", realm.getPath());
        //Initialize lists for recipients
        toParents = new ArrayList<>();
        toStudents = new ArrayList<>();
        toStaff = new ArrayList<>();
        // If the extra is absent, newOne stays. If it holds something that is not a MessageType,
        // the cast throws, an error event is sent and the screen closes.
        try {
            if (getIntent().hasExtra(MESSAGE_TYPE)) {
                messageType = (MessageType) getIntent().getSerializableExtra(MESSAGE_TYPE);
            }
        } catch (Exception e) {
            Log.e("Error: ", "The extra messageType is required and was not found.");
            e.printStackTrace();
            Utils.sendAppErrorEvent(t, e.getMessage(), e, new Date().getTime());
            finish();
            return;
        }
        // The rich editor is the first tab shown.
        lastEditor = R.id.plain_text;
        // Reply, reply-all and forward need both ids. If either one is missing, nothing is fetched
        // and the blank default draft, which has no source, remains.
        if (messageType.equals(MessageType.reply) || messageType.equals(MessageType.replyAll) || messageType.equals(MessageType.forward)) {
            if (intent.hasExtra(EMAIL_ID) && intent.hasExtra(THREAD_ID)) {
                final int emailId = intent.getIntExtra(EMAIL_ID, 0);
                threadId = intent.getIntExtra(THREAD_ID, 0);
                // Fetches the original email, for example thread 12 and email 34 give
                // "/emailThreads/12/emails/34".
                NetworkClient.get(this, String.format("/emailThreads/%1$s/emails/%2$s", Integer.toString(threadId), Integer.toString(emailId)), new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response)
                            throws IOException {
                        if (response.isSuccessful()) {
                            EmailMessage originalMessage =
                                    ModelCreator.getResponse(response.body().bytes(), EmailMessage.class);
                            // A fresh draft is built, so no id or type from the original is
                            // carried over.
                            draft = new EmailMessage();
                            // For replies, the original sender becomes the first recipient,
                            // reply-all then adds the original recipients, and the thread id is
                            // kept. A forward gets no recipients and no thread id, so send posts
                            // it as a new thread.
                            if (!messageType.equals(MessageType.forward)) {
                                Source source = originalMessage.getSource();
                                Recipient sourceAsRecipient = new Recipient();
                                sourceAsRecipient.setEmail(source.getEmail());
                                sourceAsRecipient.setUserName(source.getUserName());
                                sourceAsRecipient.setDescription(source.getDescription());
                                draft.setRecipients(new RealmList<>(sourceAsRecipient));
                                if (messageType.equals(MessageType.replyAll)) {
                                    draft.addRecipients(originalMessage.getRecipients());
                                }
                                draft.setEmailThreadId(threadId);
                                draft.setSubject("Re: " + originalMessage.getSubject());
                            } else {
                                draft.setSubject("Fw: " + originalMessage.getSubject());
                            }
                            // Reuses the original body object and then rewrites its HTML and plain
                            // text.
                            draft.setBody(originalMessage.getBody());
                            draft.setMassMessage(false);
                            StringBuilder sb = new StringBuilder(draft.getBody().getHtml());
                            // Builds the quoted body as "<br />---<br /><p>On <date> <sender>
                            // wrote: </p><p>", then the original HTML, then "</p>".
                            sb.insert(0, "<br />-------------------------------<br /><p>On " + Utils.getDateTimeString(originalMessage.getDateCreated())
                                    + " " + originalMessage.getSource().getUserName() + " wrote: </p>" + "<p>");
                            sb.append("</p>");
                            draft.getBody().setHtml(sb.toString());
                            // The plain text is derived from the same quoted HTML so both forms
                            // match.
                            draft.getBody().setPlainText(Utils.fromHtml(sb.toString()).toString());
                            setInfo();
                        } else {
                            // A non-success status reports an HTTP error through the handler with
                            // the status code, and the response body is logged.
                            errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                                    getResources().getString(R.string.error_network_mail_message_compose_data),
                                    Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                            Log.e(TAG, response.body().string());
                        }
                    }
                });
            }
        } else if (intent.hasExtra(EMAIL_ID)) {
            final int emailId = intent.getIntExtra(EMAIL_ID, 0);
            if (emailId < 0) {
                // copyFromRealm gives an unmanaged copy, so the draft can be edited outside a
                // Realm transaction until save writes it back.
                draft = realm.copyFromRealm(realm.where(EmailMessage.class)
                        .equalTo("authId", session.getUserAuthId())
                        .equalTo("emailId", emailId)
                        .findFirst());
                setInfo();
            }
        } else {
            // A new message takes its sender from the session, is typed as a draft, and becomes a
            // mass message only for the massMessage type.
            draft = new EmailMessage();
            Source source = new Source();
            source.setEmail(session.getUserEmail());
            source.setDescription(session.getUserType());
            source.setUserName(session.getUserFullName());
            draft.setSource(source);
            draft.setType(MailboxType.DRAFT);
            draft.setMassMessage(messageType.equals(MessageType.massMessage));
        }
        // Start of the timing that save and send report to analytics as elapsed milliseconds.
        startTime = new Date().getTime();
    }

    /**
     * Copies the draft into the UI. For a normal message, recipients are appended to the three
     * lists by user type, and any type other than "Student" or "Parent" goes to staff. For a mass
     * message, the label joins the chosen groups in the order students, parents, staff, separated
     * by ", ".
     */
    private void setInfo() {
        if (!draft.getMassMessage()) {
            for (Recipient recipient : draft.getRecipients()) {
                // A switch on a String needs a non-null user type.
                switch (recipient.getUserType()) {
                    case "Student":
                        toStudents.add(recipient);
                        break;
                    case "Parent":
                        toParents.add(recipient);
                        break;
                    default:
                        toStaff.add(recipient);
                        break;
                }
            }
            setRecipientLabel();
        } else {
            StringBuilder recipients = new StringBuilder();
            if (draft.getMassMessageStudents()) {
                recipients.append(getString(R.string.all_students));
            }
            if (draft.getMassMessageParents()) {
                if (recipients.length() > 0) {
                    recipients.append(", ");
                }
                recipients.append(getString(R.string.all_parents));
            }
            if (draft.getMassMessageStaff()) {
                if (recipients.length() > 0) {
                    recipients.append(", ");
                }
                recipients.append(getString(R.string.all_staff));
            }
            recipientText.setText(recipients.toString());
        }
        // Subject and body are written to the views only when non-empty, so empty values leave the
        // fields as they are.
        if (!draft.getSubject().isEmpty()) {
            subjectEditText.setText(draft.getSubject());
        }
        // Only the rich editor is filled. The html editor gets its text when its tab is first
        // opened.
        if (!draft.getBody().getHtml().isEmpty()) {
            Spanned html = Utils.fromHtml(draft.getBody().getHtml());
            richEditor.setText(html);
        }
    }

    /**
     * Bottom navigation listener. It returns true so the tab shows as selected, and false for ids
     * it does not know.
     */
    private boolean switchEditor(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.plain_text:
                Analytics.sendEvent(this, "Compose", "Compose Tab Selected", "Rich Text Editor", new Date().getTime());
                // Switching back from the html editor rebuilds the rich editor from it, so raw html
                // edits carry over.
                if (lastEditor == R.id.html) {
                    RTSpanned rtHtml = new RTSpanned(Utils.fromHtml(htmlEditor.getText().toString()));
                    richEditor.setText(rtHtml);
                }
                lastEditor = R.id.plain_text;
                TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.editor_layout));
                webPreview.setVisibility(View.GONE);
                htmlEditor.setVisibility(View.GONE);
                richEditor.setVisibility(View.VISIBLE);
                break;
            case R.id.html:
                Analytics.sendEvent(this, "Compose", "Compose Tab Selected", "Html Editor", new Date().getTime());
                lastEditor = R.id.html;
                // The html text is always rebuilt from the rich editor here, whichever tab was
                // shown before.
                String html = Utils.fixTagsForWeb(richEditor.getText(RTFormat.HTML));
                Log.d("HTML TEXT:      ", html);
                TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.editor_layout));
                htmlEditor.setText(html);
                webPreview.setVisibility(View.GONE);
                richEditor.setVisibility(View.GONE);
                htmlEditor.setVisibility(View.VISIBLE);
                break;
            case R.id.preview:
                Analytics.sendEvent(this, "Compose", "Compose Tab Selected", "Web Preview", new Date().getTime());
                String webHtml;
                // Preview renders whatever the last editing tab held: the rich editor's HTML, or
                // the raw text of the html editor.
                if (lastEditor == R.id.plain_text) {
                    webHtml = Utils.fixTagsForWeb(richEditor.getText(RTFormat.HTML));
                } else {
                    webHtml = htmlEditor.getText().toString();
                }
                // A null base URL is given, so the preview has no base for relative links.
                webPreview.loadDataWithBaseURL(null, webHtml, "text/html", "UTF-8", null);
                TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.editor_layout));
                htmlEditor.setVisibility(View.GONE);
                richEditor.setVisibility(View.GONE);
                webPreview.setVisibility(View.VISIBLE);
                break;
            default:
                return false;
        }
        return true;
    }

    @OnClick(R.id.recipient_layout)
    public void startRecipientPicker(View view) {
        Intent intent;
        // A normal message opens the individual picker with the current lists merged in the order
        // parents, staff, students; the extra is added only when the merged list has entries. A
        // mass message opens the group picker with the current three flags.
        if (!draft.getMassMessage()) {
            intent = new Intent(this, ToPickerActivity.class);
            ArrayList<Recipient> bundledList = new ArrayList<>();
            if (!toParents.isEmpty()) {
                bundledList.addAll(toParents);
            }
            if (!toStaff.isEmpty()) {
                bundledList.addAll(toStaff);
            }
            if (!toStudents.isEmpty()) {
                bundledList.addAll(toStudents);
            }
            if (!bundledList.isEmpty()) {
                intent.putParcelableArrayListExtra("recipient_list", bundledList);
            }
            startActivityForResult(intent, TO_PICKER);

        } else {
            intent = new Intent(this, MassMessageGroupPickerActivity.class);
            intent.putExtra(MASS_MESSAGE_STAFF, draft.getMassMessageStaff());
            intent.putExtra(MASS_MESSAGE_STUDENTS, draft.getMassMessageStudents());
            intent.putExtra(MASS_MESSAGE_PARENTS, draft.getMassMessageParents());
            startActivityForResult(intent, MASS_PICKER);

        }
    }

    @SuppressWarnings("ConstantConditions")
    private void save() {
        // The reported value is the time in milliseconds since onCreate.
        Analytics.sendEvent(this, "Timed Actions", "Compose", "Save Draft", new Date().getTime() - startTime);
        realm.executeTransaction(realm -> {
            try {
                // A draft with no id gets the smallest stored id for this user minus one, or -1 if
                // the user has none. For example, stored ids -3, -1 and 7 give -4.
                if (draft.getEmailId() == null) {
                    RealmResults<EmailMessage> results = realm
                            .where(EmailMessage.class)
                            .equalTo("authId", session.getUserAuthId())
                            .findAll();
                    if (results.size() > 0) {
                        int id = results
                                .sort("emailId", Sort.ASCENDING)
                                .get(0)
                                .getEmailId();
                        draft.setEmailId(--id);
                    } else {
                        draft.setEmailId(-1);
                    }
                }
                draft.setSchoolId(session.getSchoolId());
                // The body is replaced only when the rich editor has text, so an empty editor
                // keeps the existing body. The text comes from the rich editor, not from the html
                // editor.
                if (richEditor.getText() != null && !richEditor.getText().toString().isEmpty()) {
                    String html = Utils.fixTagsForWeb(richEditor.getText(RTFormat.HTML));
                    String text = Utils.fromHtml(richEditor.getText(RTFormat.PLAIN_TEXT)).toString();
                    // The new Body is copied into Realm inside the transaction before the draft
                    // points to it.
                    Body newBody = realm.copyToRealm(new Body(text, html));
                    draft.setBody(newBody);
                }
                // Mass messages store only their group flags, so individual recipients are written
                // only for normal messages. The chosen lists replace the draft's recipients, so a
                // recipient removed in the picker is not saved.
                if (!draft.getMassMessage()) {
                    draft.getRecipients().clear();
                    for (Recipient recipient : toStudents) {
                        // copyToRealmOrUpdate returns the managed recipient, and the contains
                        // check stops the same recipient being added twice when it appears in more
                        // than one list.
                        Recipient r = realm.copyToRealmOrUpdate(recipient);
                        if (!draft.getRecipients().contains(r)) {
                            draft.getRecipients().add(r);
                        }
                    }

                    for (Recipient recipient : toParents) {
                        Recipient r = realm.copyToRealmOrUpdate(recipient);
                        if (!draft.getRecipients().contains(r)) {
                            draft.getRecipients().add(r);
                        }
                    }

                    for (Recipient recipient : toStaff) {
                        Recipient r = realm.copyToRealmOrUpdate(recipient);
                        if (!draft.getRecipients().contains(r)) {
                            draft.getRecipients().add(r);
                        }
                    }
                }

                // The creation date is reset to the time of each save.
                draft.setDateCreated(new Date());
                // An empty subject field keeps whatever subject the draft already had, such as
                // "Re: ..." from a reply.
                if (subjectEditText.getText().length() > 0) {
                    draft.setSubject(subjectEditText.getText().toString());
                }
                draft.setAuthId(session.getUserAuthId());
                // From here on, draft refers to the managed object that Realm returns, not the
                // unmanaged one that was edited.
                draft = realm.copyToRealmOrUpdate(draft);
                Log.i(TAG, "Draft Save Successful");
                Toast.makeText(this, "Your draft has been saved", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                Utils.sendAppErrorEvent(t, e.getMessage(), e, new Date().getTime());
                e.printStackTrace();
                Toast.makeText(ComposeActivity.this, "Your draft was not able to be saved",
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows the pending overlay first. Every dialog branch that stops the send hides it again, and
     * send's callbacks hide it when the request ends.
     */
    private void beginSend() {
        Utils.hideKeyboard(this);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        sendPending.setVisibility(View.VISIBLE);
        Analytics.sendEvent(this, "Timed Actions", "Compose", "Send", new Date().getTime() - startTime);
        // There are no recipients when a normal message has all three lists empty, or when a mass
        // message has no group flag set.
        if ((!draft.getMassMessage() && toParents.isEmpty() && toStaff.isEmpty() && toStudents.isEmpty()) ||
                (draft.getMassMessage() && !draft.getMassMessageStaff() && !draft.getMassMessageStudents() && !draft.getMassMessageParents())) {
            alert.setMessage(getString(R.string.no_recipients_error));
            alert.setTitle(getString(R.string.error));
            alert.setPositiveButton(getString(R.string.okay), (dialog, which) -> {
                dialog.dismiss();
                sendPending.setVisibility(View.GONE);
            });
            alert.create().show();
        } else {
            checkForSubject();
        }
    }

    /**
     * An empty subject blocks sending; the only choice is to dismiss the dialog.
     */
    private void checkForSubject() {
        if (subjectEditText.getText().toString().isEmpty()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.prompt_empty_subject))
                    .setPositiveButton(getString(R.string.okay),
                            (dialog, which) -> {
                                dialog.dismiss();
                                sendPending.setVisibility(View.GONE);
                            });
            alert.create().show();
        } else {
            checkForMessage();
        }
    }

    /**
     * An empty body can still be sent if the user confirms; "don't send" stops and hides the
     * overlay.
     */
    private void checkForMessage() {
        if (richEditor.getText(RTFormat.PLAIN_TEXT).isEmpty()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.prompt_empty_message))
                    .setPositiveButton(getString(R.string.yes),
                            (dialog, which) -> {
                                dialog.dismiss();
                                send();
                            })
                    .setNegativeButton(getString(R.string.answer_dont_send),
                            (dialog, which) -> {
                                dialog.dismiss();
                                sendPending.setVisibility(View.GONE);
                            });
            alert.create().show();
        } else {
            send();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void send() {
        // Cleared as the send starts so onDestroy does not save the message again as a draft once
        // the send has finished the activity; a failed send turns saving back on.
        saveDraft = false;
        // The body comes from the rich editor, so raw edits in the html tab are included only
        // after switching back to the rich tab.
        String html = Utils.fixTagsForWeb(richEditor.getText(RTFormat.HTML));
        String text = Utils.fromHtml(richEditor.getText(RTFormat.PLAIN_TEXT)).toString();
        Body body = new Body(text, html);
        draft.setBody(body);
        RequestParams params = new RequestParams();
        // A mass message sends one "true" parameter for each chosen group and leaves the draft's
        // recipients alone. A normal message has its recipients replaced by students, then
        // parents, then staff.
        if (draft.getMassMessage()) {
            if (draft.getMassMessageParents()) {
                params.add("sendToAllParents", "true");
            }
            if (draft.getMassMessageStudents()) {
                params.add("sendToAllStudents", "true");
            }
            if (draft.getMassMessageStaff()) {
                params.add("sendToAllStaff", "true");
            }
        } else {
            RealmList<Recipient> recipients = new RealmList<>();
            recipients.addAll(toStudents);
            recipients.addAll(toParents);
            recipients.addAll(toStaff);
            draft.setRecipients(recipients);
        }

        draft.setSubject(subjectEditText.getText().toString());
        // The whole draft, with body, subject and recipients, goes to the server as JSON in the
        // messageData parameter.
        String json = ModelCreator.toJson(draft);
        Log.d("JSON: ", json);
        params.add("messageData", json);
        // Reply and reply-all post to the thread, for example thread 12 gives "/emailThreads/12".
        // New messages, forwards and mass messages post to "/emailThreads".
        NetworkClient.post(this, !messageType.equals(MessageType.reply) && !messageType.equals(MessageType.replyAll) ? "/emailThreads" :
                        String.format("/emailThreads/%1$s", draft.getEmailThreadId()), params,
                new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // A network failure turns saving back on, so leaving the screen afterwards
                        // still stores the draft.
                        errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                        Log.e(TAG, e.getMessage());
                        saveDraft = true;
                        sendPending.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        if (response.isSuccessful()) {
                            Log.d(TAG, "Send Successful");
                            // After a successful send, the stored draft with this id is removed,
                            // and the activity returns RESULT_OK and finishes.
                            if (draft.getEmailId() != null) {
                                deleteFromRealm(draft.getEmailId());
                            }
                            setResult(RESULT_OK);
                            Toast.makeText(ComposeActivity.this, getString(R.string.sent_success), Toast.LENGTH_SHORT).show();
                            session.setFeedbackMilestoneReached();
                            finish();
                        } else {
                            errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                                    getResources().getString(R.string.error_network_mail_message_compose_send),
                                    Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                            // An HTTP error keeps the activity open and turns saving back on.
                            saveDraft = true;
                        }
                        sendPending.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // errorHandler is turned off while the activity is paused and turned back on in onResume.
        errorHandler.cancelHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        errorHandler.enableHandler();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_compose_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The home button goes through onBackPressed, so the recipient check and draft saving
        // apply to it as well.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.action_send) {
            beginSend();
        }
        // The result of super is always returned, even after handling home or send.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the message by emailId alone, without filtering by user, and deletes it inside a
     * transaction.
     */
    private void deleteFromRealm(int emailId) {
        realm.executeTransaction(realm -> {
            EmailMessage message = realm.where(EmailMessage.class).equalTo("emailId", emailId)
                    .findFirst();
            message.deleteFromRealm();
        });
    }

    @Override
    public void onBackPressed() {
        sendPending.setVisibility(View.VISIBLE);
        // With any individual recipient or any mass group chosen, the activity finishes and
        // onDestroy saves the draft. Otherwise the user is asked first.
        if (!toParents.isEmpty() || !toStudents.isEmpty() || !toStaff.isEmpty() || (draft.getMassMessage() && (draft.getMassMessageParents() || draft.getMassMessageStaff() || draft.getMassMessageStudents()))) {
            finish();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Your draft cannot be saved without recipients." +
                    " Do you want to exit anyway?")
                    .setPositiveButton(getString(R.string.yes),
                            (dialog, which) -> {
                                // Choosing to exit turns saving off before finishing, so onDestroy
                                // does not store a draft without recipients.
                                setSaveDraft(false);
                                finish();
                                dialog.dismiss();
                            })
                    .setNegativeButton(getString(R.string.no),
                            (dialog, which) -> {
                                dialog.dismiss();
                                sendPending.setVisibility(View.GONE);
                            });
            alert.create().show();
        }
    }

    private void setSaveDraft(boolean saveDraft) {
        this.saveDraft = saveDraft;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_PICKER) {
                // The individual picker's result replaces all three lists at once, dropping the
                // previous ones, and the label is rebuilt from the new lists.
                toParents = data.getParcelableArrayListExtra("parentList");
                toStaff = data.getParcelableArrayListExtra("staffList");
                toStudents = data.getParcelableArrayListExtra("studentList");
                setRecipientLabel();

            } else if (requestCode == MASS_PICKER) {
                // Each flag defaults to false when the picker leaves its extra out.
                draft.setMassMessageStudents(data.getBooleanExtra(MASS_MESSAGE_STUDENTS, false));
                draft.setMassMessageParents(data.getBooleanExtra(MASS_MESSAGE_PARENTS, false));
                draft.setMassMessageStaff(data.getBooleanExtra(MASS_MESSAGE_STAFF, false));

                String recipients = "";
                if (draft.getMassMessageStudents()) {
                    recipients = getString(R.string.all_students);
                }
                if (draft.getMassMessageParents()) {
                    if (recipients.length() > 0) {
                        recipients += ", ";
                    }
                    recipients += getString(R.string.all_parents);
                }
                if (draft.getMassMessageStaff()) {
                    if (recipients.length() > 0) {
                        recipients += ", ";
                    }
                    recipients += getString(R.string.all_staff);
                }
                // The label changes only when at least one group is chosen, so clearing every
                // group keeps the previous label text.
                if (recipients.length() > 0) {
                    recipientText.setText(recipients);
                }
            }
        } else {
            // A cancelled or failed picker changes nothing and only sends an analytics event.
            Analytics.sendEvent(this, "App Error", "Finish Activity", "Activity Result != RESULT_ OK", new Date().getTime());
        }


    }

    /**
     * Builds the label from the group counts in the order parents, students, staff. For example, 2
     * parents and 1 staff give the to_parents text with "2", then ", ", then the to_staff text
     * with "1". With no recipients it shows the empty_to string.
     */
    private void setRecipientLabel() {
        String recipients = "";
        if (!toParents.isEmpty()) {
            recipients += String.format(getString(R.string.to_parents), Integer.toString(toParents.size()));
        }
        if (!toStudents.isEmpty()) {
            if (recipients.length() > 0) {
                recipients += ", ";
            }

            recipients += String.format(getString(R.string.to_students), Integer.toString(toStudents.size()));
        }

        if (!toStaff.isEmpty()) {
            if (recipients.length() > 0) {
                recipients += ", ";
            }
            recipients += String.format(getString(R.string.to_staff), Integer.toString(toStaff.size()));
        }

        if (!recipients.isEmpty()) {
            recipientText.setText(recipients);
        } else {
            recipientText.setText(getString(R.string.empty_to));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the state of all editors
        manager.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Drafts are saved when the activity finishes, not when it is recreated, unless sending or
        // the "exit without recipients" choice has turned saving off.
        if (saveDraft && isFinishing()) {
            // save reads the editors, so it runs before the manager is torn down.
            save();
        }
        // The manager is told whether the activity is finishing or only being recreated.
        manager.onDestroy(isFinishing());
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the activity start and stop to Google Analytics in step with the lifecycle.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
