/*
 * Shows the emails of one mail thread, loaded from the server by thread id, and lets the user
 * open, search, reply to or delete them. getThreadData starts a GET whose callback keeps only the
 * emails that match the current mailbox type, then either lists them, opens the single one
 * directly, or leaves when none remain. Opening an email first marks it read on the server and
 * only after that starts MessageDetailsActivity. Deletes are PUTs that set isDeleted, and only the
 * bottom-sheet path also removes the row locally. The threadAdapter, emailMessages and letterCount
 * fields are shared between the network callbacks and the search filter.
 */
package com.eldadex.skedula.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.mail.dialog.MessageBottomSheet;
import com.eldadex.skedula.ui.mail.model.EmailMessage;
import com.eldadex.skedula.ui.mail.model.MailboxType;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.ModelCreator;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.RecyclerItemTouchListener;
import com.eldadex.skedula.utils.RequestParams;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MessageActivity extends AppCompatActivity implements ThreadAdapter.ThreadAdapterListener
        , SearchView.OnQueryTextListener
        , MessageBottomSheet.DeleteClickListener {

    public static final String THREAD_ID = "thread_id";
    public static final String THREAD_TITLE = "thread_title";
    public static final String MAILBOX_TYPE = "mailbox_type";
    public static final String MASS_MESSAGE = "mass_message";
    private static final String TAG = "MessageActivity";

    @BindView(R.id.mailbox_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.loading)
    ProgressBar loading;

    @BindView(R.id.list_recycler_view)
    RecyclerView list;

    @BindView(R.id.no_messages_indicator)
    TextView noResultsText;

    private ThreadAdapter threadAdapter;
    /**
     * Holds this activity and is handed to each new ThreadAdapter as its item listener.
     */
    private ThreadAdapter.ThreadAdapterListener listener;
    private Session session;

    /**
     * Thread contents after mailbox filtering, replaced on every successful load.
     */
    private ArrayList<EmailMessage> emailMessages;
    private MailboxType mailboxType;

    private ErrorHandler errorHandler;
    /**
     * Thread id from the intent, 0 when absent; every endpoint built here uses it except the two
     * delete paths, which take ids from their callers.
     */
    private int threadId;
    /**
     * Length of the previous search query, compared with the new one to tell removed letters from
     * added ones.
     */
    private int letterCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mailbox);
        ButterKnife.bind(this);
        session = Session.getSession(this);
        errorHandler = new ErrorHandler(this);

        Intent clicked = getIntent();

        threadId = clicked.getIntExtra(THREAD_ID, 0);

        // Without a mailbox type extra the thread is treated as inbox, which drops deleted emails.
        if (clicked.hasExtra(MAILBOX_TYPE)) {
            mailboxType = (MailboxType) clicked.getSerializableExtra(MAILBOX_TYPE);
        } else {
            mailboxType = MailboxType.INBOX;
        }
        // The response is handled by GetThreadsCallback, which also fills the list once data
        // arrives.
        getThreadData();

        listener = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(clicked.getExtras().getString(THREAD_TITLE, "Thread"));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        list.setLayoutManager(new LinearLayoutManager(this));

        // A tap opens an email only when the row's direct child with id main_layout is clickable;
        // a row without such a child counts as enabled.
        list.addOnItemTouchListener(new RecyclerItemTouchListener(this, (view, position) -> {
            View v = list.getLayoutManager().findViewByPosition(position);
            ViewGroup vg = (ViewGroup) v;
            boolean enabled = true;
            boolean hasFound = false;

            // Stops at the first matching child and looks only at direct children, not deeper
            // descendants.
            for (int i = 0; i < vg.getChildCount() && !hasFound; i++) {
                View potentialTarget = vg.getChildAt(i);
                if (potentialTarget.getId() == R.id.main_layout) {
                    enabled = potentialTarget.isClickable();
                    hasFound = true;
                }
            }
            if (enabled) {
                EmailMessage e = threadAdapter.getItem(position);
                // The row is marked read and redrawn locally before the server call, so it shows
                // as read even if that call fails.
                threadAdapter.getItem(position).setRead(true);
                threadAdapter.notifyItemChanged(position);
                startDetailActivity(e, false);
            }
        }));

        // Pull to refresh reloads the whole thread, and getThreadData skips the centre spinner
        // while the refresh indicator is showing.
        swipeRefreshLayout.setOnRefreshListener(this::getThreadData);
    }

    /**
     * Marks the email read with a PUT to this thread's email endpoint, e.g. threadId 12 and email
     * 345 give "/emailThreads/12/emails/345". Only a successful response opens
     * MessageDetailsActivity; finishThread also closes this activity, which is used when a thread
     * holds just one email.
     */
    private void startDetailActivity(EmailMessage emailMessage, boolean finishThread) {
        String endPoint = String.format("/emailThreads/%1$s/emails/%2$s", threadId, emailMessage.getEmailId());

        RequestParams params = new RequestParams();
        params.add("isRead", "true");

        NetworkClient.put(this, endPoint, params, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                Log.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The detail screen gets plain strings and ids: the date is formatted here and
                    // the body is passed as HTML.
                    Intent detail = new Intent(MessageActivity.this, MessageDetailsActivity.class);
                    detail.putExtra("emailId", emailMessage.getEmailId());
                    detail.putExtra("html", emailMessage.getBody().getHtml());
                    detail.putExtra("subject", emailMessage.getSubject());
                    detail.putExtra("from", emailMessage.getSource().getEmail());
                    detail.putExtra("to", emailMessage.getRecipientsString());
                    detail.putExtra("date", Utils.getDateString(emailMessage.getDateCreated()));
                    detail.putExtra("threadId", emailMessage.getEmailThreadId());
                    detail.putExtra("massMessage", emailMessage.getMassMessage());

                    startActivity(detail);
                    if (finishThread) {
                        finish();
                    }
                } else {
                    // Any unsuccessful status is reported with its code, and the detail screen is
                    // not opened.
                    String message = getResources().getString(R.string.error_network_mail_message_detail);
                    Throwable throwable = Utils.generateAPIThrowable(response);
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, message, throwable, response.code()).sendToTarget();
                }
            }
        });
    }

    /**
     * Shows the centre spinner only for loads not started by pull to refresh, then requests the
     * thread.
     */
    private void getThreadData() {
        if (!swipeRefreshLayout.isRefreshing()) {
            loading.setVisibility(View.VISIBLE);
        }
        String endPoint = String.format("/emailThreads/%1$s", Integer.toString(threadId));

        // Trash needs includeDeleted=true so the server returns deleted emails, which the callback
        // then keeps; other mailboxes drop them.
        if (mailboxType == MailboxType.TRASH) {
            NetworkClient.get(this, endPoint, new RequestParams("includeDeleted", "true"), new GetThreadsCallback());
        } else {
            NetworkClient.get(this, endPoint, new GetThreadsCallback());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        errorHandler.cancelHandler();
    }

    private void noMessaggesToast() {
        Toast.makeText(this, "Oops! We couldn't find any messages for that thread.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Sends each change of the search text to onQueryTextChange, which filters the loaded
        // thread.
        getMenuInflater().inflate(R.menu.action_search_menu, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button behaves like back, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    //used to get a list of emails in a thread.
    private class GetThreadsCallback implements Callback {

        /**
         * A failed request leaves any list already shown in place and stops both spinners.
         */
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            Log.e(TAG, e.getMessage(), e);
            loading.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            // The body is read before the status check so it is consumed on both paths; it can be
            // read only once.
            String s = response.body().string();
            if (response.isSuccessful()) {
                Log.d(TAG, s);
                Type listType = new TypeToken<List<EmailMessage>>() {
                }.getType();
                emailMessages = ModelCreator.getListResponse(s, listType);
                if (!emailMessages.isEmpty()) {
                    int j = emailMessages.size();
                    // Keeps only emails whose deleted flag matches the mailbox: deleted ones for
                    // trash, undeleted ones otherwise. After a removal, i and j both step back so
                    // the element that slid into slot i is checked next and the bound shrinks;
                    // e.g. inbox [A deleted, B, C deleted] checks each once and leaves [B].
                    for (int i = 0; i < j && !emailMessages.isEmpty(); i++) {
                        emailMessages.get(i).setType(mailboxType);
                        if (mailboxType == MailboxType.TRASH) {
                            if (!emailMessages.get(i).getDeleted()) {
                                emailMessages.remove(i);
                                i--;
                                j--;
                            }
                        } else if (emailMessages.get(i).getDeleted()) {
                            emailMessages.remove(i);
                            i--;
                            j--;
                        }
                    }
                    // Two or more emails get a fresh adapter; exactly one is opened straight away
                    // and this activity closes; none left means a toast and leaving.
                    if (emailMessages.size() > 1) {
                        threadAdapter = new ThreadAdapter(emailMessages, threadId, listener, MessageActivity.this);
                        list.setAdapter(threadAdapter);
                        loading.setVisibility(View.GONE);
                    } else if (emailMessages.size() == 1) {
                        EmailMessage msg = emailMessages.get(0);
                        // The single email gets this thread's id before opening, so the detail
                        // screen and later replies receive it.
                        msg.setEmailThreadId(threadId);
                        startDetailActivity(msg, true);
                    } else {
                        noMessaggesToast();
                        onBackPressed();
                    }
                } else if (emailMessages.isEmpty()) {
                    noMessaggesToast();
                    onBackPressed();
                }
            } else {
                // Server errors are reported with the thread-data message and status code, and any
                // earlier list stays.
                String message = getResources().getString(R.string.error_network_mail_message_thread_data);
                Throwable throwable = Utils.generateAPIThrowable(response);
                errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, message, throwable, response.code()).sendToTarget();
            }
            // Runs after every load, successful or not, so both spinners stop, even when the
            // activity is being left.
            loading.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Marks the email deleted using the ids from the adapter. On success the activity is left only
     * if the adapter already has no rows; this method removes no row itself.
     */
    @Override
    public void OnDeleteClick(int threadId, int emailId) {
        NetworkClient.put(this
                , String.format("/emailThreads/%1$s/emails/%2$s", threadId, emailId)
                , new RequestParams("isDeleted", "true")
                , new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                        Log.e(TAG, e.getMessage());
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // Reads the body to the end before the status check, which also releases
                        // the response.
                        response.body().bytes();
                        if (response.isSuccessful()) {
                            if (threadAdapter.isEmpty()) {
                                onBackPressed();
                            }
                        } else {
                            String message = getResources().getString(R.string.error_network_mail_message_delete);
                            Throwable throwable = Utils.generateAPIThrowable(response);
                            errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, message, throwable, response.code()).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Opens the action sheet for one email, passing its ids, row position and flags as arguments
     * and registering this activity for the sheet's delete action.
     */
    @Override
    public void OnReplyClick(int threadId, int emailId, boolean isMassMessage, boolean isDeleted, int position) {
        MessageBottomSheet bottomSheet;
        bottomSheet = new MessageBottomSheet();
        Bundle args = new Bundle();
        args.putInt("emailId", emailId);
        args.putInt("threadId", threadId);
        args.putInt("pos", position);
        args.putBoolean("isMassMessage", isMassMessage);
        args.putBoolean("isDeleted", isDeleted);
        String userType = session.getUserType();
        // Reply-all is hidden when the user type contains "parent" or "student" in any case, e.g.
        // "Student"; every other user type sees it.
        if (userType.toLowerCase().contains("parent") || userType.toLowerCase().contains("student")) {
            args.putBoolean("hideReplyAll", true);
        } else {
            args.putBoolean("hideReplyAll", false);
        }
        bottomSheet.setArguments(args);
        bottomSheet.setDeleteClickListener(this);
        bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Before the thread has loaded there is nothing to filter.
        if (threadAdapter == null) {
            return true;
        }
        boolean toRemove = false;

        // A query shorter than the last one means letters were removed, e.g. "abc" (3) to "ab" (2)
        // sets toRemove; the no-results text is hidden then and shown again below if the filter
        // still leaves nothing.
        if (newText.length() < letterCount) {
            toRemove = true;
        }

        if (toRemove) {
            noResultsText.setVisibility(View.GONE);
        }

        // Animates the rows the filter adds or removes.
        TransitionManager.beginDelayedTransition(list);

        threadAdapter.filter(newText, toRemove);
        letterCount = newText.length();
        if (threadAdapter.isEmpty()) {
            noResultsText.setVisibility(View.VISIBLE);
        }
        return true;
    }


    @Override
    public void onBottomSheetDeleteClick(final int pos, int emailId, int emailThreadId) {

        NetworkClient.put(this, String.format("/emailThreads/%1$s/emails/%2$s", emailThreadId, emailId), new RequestParams("isDeleted", "true"), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // On failure the row stays, since it is removed only after a successful response.
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                Log.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful()) {
                    // pos indexes the rows shown, which a search may have narrowed. The thread
                    // closes once its last email is deleted.
                    threadAdapter.remove(pos);
                    threadAdapter.notifyItemRemoved(pos);
                    if (emailMessages.isEmpty()) {
                        onBackPressed();
                    }
                } else {
                    String message = getResources().getString(R.string.error_network_mail_message_delete);
                    Throwable throwable = Utils.generateAPIThrowable(response);
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, message, throwable, response.code()).sendToTarget();
                }
            }
        });
    }
}
