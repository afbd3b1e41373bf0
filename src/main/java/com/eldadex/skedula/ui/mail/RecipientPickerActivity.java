/*
 * Lets the user search for parents, students or staff and tick recipients, then hands the ticked
 * ones back to the calling screen. The requestType extra picks both the title and the server path.
 * Each text change restarts a one-second timer, and when it finishes it runs searchForData. That
 * call drops unticked entries, fetches matches and merges them into the shared recipients list,
 * which a RecipientListAdapter shows. The up button ends the screen with the ticked Recipients
 * under "recipient_list" and RESULT_OK, or with RESULT_CANCELED when none are ticked.
 */
package com.eldadex.skedula.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnItemClick;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.mail.model.Recipient;
import com.eldadex.skedula.utils.Analytics;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.ModelCreator;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.RequestParams;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RecipientPickerActivity extends AppCompatActivity {
    private Session session;
    private ErrorHandler errorHandler;
    private RecyclerView list;
    private TextView noRecipientsIndicator;
    /**
     * Restarted on every text change, so only the last pause in typing leads to a search.
     */
    private CountDownTimer textTimer;
    /**
     * The one list shared by searches, the adapter and the result; Recipient objects in it carry
     * their own checked flag.
     */
    private ArrayList<Recipient> recipients;
    private ProgressBar loading;
    private RecipientListAdapter recipientListAdapter;
    /**
     * Holds the search field's live Editable, so onFinish reads the text as it stands when the
     * timer ends. It is set in afterTextChanged, which runs right after onTextChanged starts the
     * timer, so it is non-null by the time the timer finishes.
     */
    private Editable query;
    /**
     * 1 is parent, 2 student, 3 staff; any other value, including the default 0, leaves the title
     * and request path empty.
     */
    private int requestCode;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_picker);
        session = Session.getSession(this);
        errorHandler = new ErrorHandler(this);
        // Delays the search until typing has paused
        textTimer = new CountDownTimer(1000, 250) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Empty text sends no request: the spinner is hidden, and the empty-state label
                // shows only when nothing is listed.
                if (query.length() > 0)
                    searchForData(query.toString());
                else {
                    loading.setVisibility(View.GONE);
                    if (recipients.size() <= 0)
                        noRecipientsIndicator.setVisibility(View.VISIBLE);
                }
            }
        };
        noRecipientsIndicator = findViewById(R.id.no_recipients_indicator);
        loading = findViewById(R.id.loading);
        EditText searchBar = findViewById(R.id.search);

        final Intent intent = getIntent();
        requestCode = intent.getIntExtra("requestType", 0);

        // Stays empty when requestCode matches no case.
        String titleText = "";
        switch (requestCode) {
            case 1:
                titleText = "Pick a Parent";
                break;
            case 2:
                titleText = "Pick a Student";
                break;
            case 3:
                titleText = "Pick a Staff Member";
                break;
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleText);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        list = findViewById(R.id.list);
        recipients = new ArrayList<>();
        list.setLayoutManager(new LinearLayoutManager(this));
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Cancel before start so an earlier countdown cannot finish and search on stale
                // text.
                textTimer.cancel();
                textTimer.start();

                noRecipientsIndicator.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                query = editable;
            }
        });

        // Initial load with an empty query. Because of the two-character rule in searchForData, it
        // only reaches the server for sessions whose user type mentions parent or student.
        searchForData("");
    }

    private void searchForData(final String query) {
        final RequestParams params = new RequestParams();
        String userType = session.getUserType();

        // Staff need at least two characters; parents and students may search with any query
        if ((query == null || query.length() < 2) && !userType.toLowerCase().contains("parent") && !userType.toLowerCase().contains("student"))
            return;
        loading.setVisibility(View.VISIBLE);

        String path = "";
        params.add("search", query);
        // Keep only the recipients already picked
        for (final Iterator<Recipient> recipientIterator = recipients.iterator(); recipientIterator.hasNext(); ) {
            if (!recipientIterator.next().isChecked()) {
                recipientIterator.remove();
            }
        }
        // The same code that chose the title chooses the endpoint and the analytics label, with
        // the query sent as the event's action detail.
        switch (requestCode) {
            case 1:
                path = "/emailThreads/recipients/parents";
                Analytics.sendEvent(RecipientPickerActivity.this, "Compose Parent Picker", "Search", query, new Date().getTime());
                break;
            case 2:
                path = "/emailThreads/recipients/students";
                Analytics.sendEvent(RecipientPickerActivity.this, "Compose Student Picker", "Search", query, new Date().getTime());

                break;
            case 3:
                path = "/emailThreads/recipients/staff";
                Analytics.sendEvent(RecipientPickerActivity.this, "Compose Staff Picker", "Search", query, new Date().getTime());

                break;
        }
        NetworkClient.get(RecipientPickerActivity.this, path, params, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String jsonData = response.body().string();
                if (response.isSuccessful()) {
                    final Type listType = new TypeToken<List<Recipient>>() {
                    }.getType();
                    List<Recipient> inRecipientList = ModelCreator.getListResponse(jsonData, listType);
                    // Each result is reset to unchecked and added only if contains, which uses
                    // Recipient.equals, finds no match. A recipient that is already ticked
                    // therefore keeps its ticked entry and is not listed twice.
                    for (Recipient recipient : inRecipientList) {
                        recipient.setChecked(false);
                        if (!recipients.contains(recipient)) {
                            recipients.add(recipient);
                        }
                    }
                    // A new adapter is set on each successful response, but it wraps the same
                    // recipients list, so ticks made through any adapter land in that list.
                    recipientListAdapter = new RecipientListAdapter(recipients);

                    list.setAdapter(recipientListAdapter);
                    loading.setVisibility(View.GONE);
                    if (recipients.isEmpty()) {
                        noRecipientsIndicator.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reports the failure with the status code and a throwable built from the
                    // response; the list is left as it was after the unticked entries were
                    // dropped.
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_mail_recipients_list), Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                }
            }
        });
    }

    @OnItemClick(R.id.list)
    public void onItemClick(@NonNull AdapterView<?> adapterView, @NonNull View view, final int i, long l) {
        // Flips the checked flag of the recipient at the clicked position in the shared list.
        final Recipient recipient = recipients.get(i);
        recipient.setChecked(!recipient.isChecked());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {

            // Same filter as before a search, so only ticked recipients can be returned.
            for (Iterator<Recipient> recipientIterator = recipients.iterator(); recipientIterator.hasNext(); ) {
                if (!recipientIterator.next().isChecked()) {
                    recipientIterator.remove();
                }
            }
            // Example: with three results of which one is ticked, the list shrinks to one, and
            // that single Recipient is returned with RESULT_OK.
            if (recipients.size() > 0) {
                final Intent data = new Intent();
                data.putParcelableArrayListExtra("recipient_list", recipients);
                setResult(RESULT_OK, data);
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        // Still reached after finish, so the superclass sees the home selection as well.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancelHandler here and enableHandler in onResume bracket the time the screen is in the
        // foreground for error reporting.
        errorHandler.cancelHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        errorHandler.enableHandler();
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
