/*
 * Shows a student's contacts in a staggered grid, loaded from the server with pull-to-refresh.
 * onCreate reads the student id from the launching Intent, binds views with ButterKnife and starts
 * the first load. The same request runs on each refresh. A successful response is parsed by Gson
 * into Contact objects and set as a new ContactsAdapter. Failures are posted to an ErrorHandler,
 * which is disabled in onPause and re-enabled in onResume. Google Analytics is told about start
 * and stop.
 */
package com.eldadex.skedula.ui.student.contact;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseTranslucentBarsActivity;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Show student contact list.
 */
public class StudentContactActivity extends BaseTranslucentBarsActivity {
    private static final String TAG = "StudentContactActivity";

    @BindView(R.id.main_list)
    StaggeredGridView staggeredGridView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This second refresh container is hidden in onCreate; only the grid container is used here.
     */
    @BindView(R.id.swipe_container_rv)
    SwipeRefreshLayout swipeRefreshLayoutRV;

    private ErrorHandler errorHandler;
    /**
     * Read from the "id" extra and stays null if the Intent carries no extras. It becomes part of
     * the request path.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        errorHandler = new ErrorHandler(this);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("Contacts");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }


        ((MainApp) getApplication()).getTracker(
                MainApp.TrackerName.APP_TRACKER);

        // The layout must be set before ButterKnife.bind, because binding looks views up in the
        // window and fails on a required view that is absent.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
        }

        // The footer is inflated against a parent so it gets layout params, but it is not attached
        // there. It is added to the grid below.
        View footerView = this.getLayoutInflater()
                .inflate(R.layout.list_footer, swipeRefreshLayoutRV, false);
        swipeRefreshLayoutRV.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        staggeredGridView.setVisibility(View.VISIBLE);
        staggeredGridView.addFooterView(footerView);

        swipeRefreshLayout.setColorSchemeResources(R.color.custom_green,
                R.color.custom_red, R.color.custom_blue, R.color.custom_yellow);
        // A pull gesture repeats the same request, and success replaces the whole adapter.
        swipeRefreshLayout.setOnRefreshListener(this::getStudentContacts);

        getStudentContacts();
    }

    private void getStudentContacts() {
        // The id is formatted into the path, so student 42 requests "/students/42/contacts".
        NetworkClient.get(this, String.format("/students/%1$s/contacts", id),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                       // Network failures do not touch the views directly; they are posted as a
                       // message for errorHandler to handle.
                       errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).
                               sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // An anonymous TypeToken subclass keeps the generic List<Contact>
                            // type, which a plain class literal would lose.
                            Type listType = new TypeToken<List<Contact>>(){}.getType();
                            // string() consumes the response body, so it can be read only once per
                            // response.
                            List<Contact> contacts = new Gson().fromJson(response.body() != null ?
                                    response.body().string() : null, listType );
                            ContactsAdapter adapter = new ContactsAdapter(contacts);
                            staggeredGridView.setAdapter(adapter);
                            // The refresh spinner is cleared only on this success path.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        else {
                            // Passes the localized message, a throwable built from the response,
                            // and the HTTP status code in one message.
                            errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                                    getResources().getString(R.string.error_network_student_contacts),
                                    Utils.generateAPIThrowable(response),
                                    response.code()).sendToTarget();
                            Log.e(TAG, response.body() != null ? response.body().string() : "");
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu holds no items.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Report the activity start to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local shadows the student id field inside this method.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation reuses the back path, including its transition handling.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the reverse scene transition on API 21 and later, matching the forward transition
        // the adapter starts there.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with enableHandler in onResume, so the handler is toggled in step with the
        // foreground period.
        errorHandler.cancelHandler();
    }
    @Override
    protected void onResume() {
        super.onResume();
        errorHandler.enableHandler();
    }
}
