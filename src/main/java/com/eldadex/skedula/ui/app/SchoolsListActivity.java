/*
 * Shows the schools the user can pick and applies the chosen one across the app's stores. onCreate
 * binds the views, reads the IS_NEW extra and starts getSchools. getSchools fetches the list and
 * decodes it with Gson on the UI thread. If there is only one school it is selected directly;
 * otherwise a sorted grid is filled, and a tap calls startMainActivity, after a confirm dialog
 * unless the screen was opened as new. startMainActivity writes the school and term into several
 * singletons and the Session. getMassEmailPermission then fetches the user's permissions, and
 * startIntent opens MainHolderActivity as a fresh task. Errors from both requests are posted to
 * errorHandler as messages.
 */
package com.eldadex.skedula.ui.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.network.RetrofitInstance;
import com.eldadex.skedula.service.studentimage.ImageRepository;
import com.eldadex.skedula.session.AuthSessionPref;
import com.eldadex.skedula.session.StaticPref;
import com.eldadex.skedula.session.UserPrefs;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.launch.old.Permission;
import com.eldadex.skedula.ui.main.MainHolderActivity;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SchoolsListActivity extends BaseActivity  {
    /**
     * Intent extra key; when true, tapping a school selects it at once instead of asking the user
     * to confirm a change.
     */
    public static final String IS_NEW = "is_new";
    private static final String TAG = "SchoolsListActivity";
    @BindView(R.id.search_view)
    EditText searchView;
    @BindView(R.id.gridview)
    GridView gridView;
    @BindView(R.id.loading)
    ProgressBar loading;
    /**
     * Stays null until a successful school list with more than one entry arrives, so the search
     * listener must cope with it being absent.
     */
    SchoolAdapter schoolAdapter;
    private Session session;
    ErrorHandler errorHandler;
    /**
     * Read once in onCreate from the IS_NEW extra, defaulting to false.
     */
    boolean isNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorHandler = new ErrorHandler(this);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.ab_schools));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // ButterKnife.bind must follow setContentView, because the binding looks the views up in
        // the window's decor view.
        setContentView(R.layout.activity_search_school);
        ButterKnife.bind(this);
        session = Session.getSession(this);
        ((MainApp) getApplication())
                .getTracker(MainApp.TrackerName.APP_TRACKER);

        isNew = getIntent().getBooleanExtra(IS_NEW, false);
        // Both onTextChanged and afterTextChanged pass the current text to the adapter's filter.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Before the list has loaded, schoolAdapter is null; the resulting
                    // NullPointerException is caught and logged.
                    schoolAdapter.filter(String.valueOf(s));
                } catch (NullPointerException e) {
                    Log.e("error", e.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(schoolAdapter != null) {
                    schoolAdapter.filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // Hidden again on the UI thread after a response is handled, or when its body cannot be
        // read.
        loading.setVisibility(View.VISIBLE);
        getSchools();
    }

    private void getSchools() {
        NetworkClient.getNoBase(this, "%1$sapi/schools/", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    // The body is read here, before switching to the UI thread, because reading it
                    // is blocking I/O and a response body can be consumed only once.
                    body = response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                    runOnUiThread(() -> loading.setVisibility(View.GONE));
                    Log.e(TAG, e.getMessage());
                    return;
                }
                runOnUiThread(() -> {
                        if (response.isSuccessful()) {
                            Type type = new TypeToken<List<School>>() {
                            }.getType();
                            // A null body decodes as "[]", giving an empty list; that lands in the
                            // else branch and shows an empty grid.
                            List<School> schools = new Gson().fromJson((body != null ? body : "[]"), type);
                            // With exactly one school there is nothing to choose, so it is applied
                            // at position 0 and the grid is never filled.
                            if (schools.size() == 1) {
                                startMainActivity(0, schools.get(0));
                            } else {
                                // Sorts by name, ignoring case; for example "beta" and "Alpha"
                                // become "Alpha" at 0 and "beta" at 1. The click handler's
                                // position indexes this same sorted list.
                                Collections.sort(schools, (o1, o2) -> o1.getSchoolName().compareToIgnoreCase(o2.getSchoolName()));
                                schoolAdapter = new SchoolAdapter(SchoolsListActivity.this, schools);
                                gridView.setAdapter(SchoolsListActivity.this.schoolAdapter);
                                gridView.setOnItemClickListener((parent, v, position, id) -> {
                                    if (isNew) {
                                        startMainActivity(position, schools.get(position));
                                    } else {
                                        onClickDialog(position, schools.get(position)).show();
                                    }
                                });
                            }
                        } else {
                            // A non-2xx response posts an HTTP_ERROR with the schools error text
                            // and the status code; the raw body is logged when present.
                            errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_schools), Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                            if (body != null) Log.e(TAG, body);
                        }
                        // Runs on both the success and the error path, even after the
                        // single-school case has already started navigation.
                        loading.setVisibility(View.GONE);
                });
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Report the activity start to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with enableHandler in onResume, so the error handler is switched off whenever the
        // activity leaves the foreground.
        errorHandler.cancelHandler();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        errorHandler.enableHandler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation is handled as a back press, and the item still falls through to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAfterTransition exists only from API 21, so older devices get the plain back
        // behaviour alone.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        }
    }

    /**
     * Confirmation shown before replacing an already chosen school; only the positive button
     * proceeds, while the negative button or cancelling just closes the dialog.
     */
    final Dialog onClickDialog(final int position, School school) {
        return new AlertDialog.Builder(this)
                .setTitle("Change School")
                .setMessage("Are you sure you want to change schools?")
                .setPositiveButton(getString(R.string.okay), (dialog, which) -> startMainActivity(position, school))
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .setCancelable(true)
                .create();
    }

    /**
     * The order matters: the last stored school and term are read before the new values overwrite
     * them.
     */
    final void startMainActivity(int position, School school) {
        Utils.logFirebaseEvent(firebaseAnalytics, "change_schools", session, this);
        String lastSelectedSchool = StaticPref.INSTANCE.getLastSchoolSelected();
        String lastSelectedTerm = StaticPref.INSTANCE.getLastTermSelected();
        // resetRepo clears the image repository only when the school id or the school term differs
        // from the last stored values; reset runs on every selection. The term compared here is
        // getSchoolTerm, while RetrofitInstance and the Session receive getTermId.
        if(!lastSelectedSchool.equals(school.getSchoolId()) || !lastSelectedTerm.equals(school.getSchoolTerm())){
            ImageRepository.INSTANCE.resetRepo(this);
        }
        RetrofitInstance.INSTANCE.setSchoolAndTerm(school.getSchoolId(), school.getTermId());
        ImageRepository.INSTANCE.reset();
        AuthSessionPref.INSTANCE.setSchoolId(school.getSchoolId());
        AuthSessionPref.INSTANCE.setTerm(school.getSchoolTerm());
        UserPrefs.INSTANCE.setSchoolId(school.getSchoolId());
        session.setSchoolPosition(position);
        session.setSchool(school.getSchoolName());
        session.setSchoolId(school.getSchoolId());
        // Cleared before the request so a grant from a previously chosen school never carries
        // over; getMassEmailPermission sets it back to "true" if it finds the permission.
        session.setMassEmailPermission("false");
        session.setTerm(school.getTermId());
        getMassEmailPermission();
    }

    private void getMassEmailPermission(){
        // The request path is built from the session's user email.
        NetworkClient.get(this, String.format("/users/%1$s/permissions", session.getUserEmail()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Navigation follows both a successful and an unsuccessful HTTP status; on
                // onFailure only the error message is posted and the screen stays.
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<Permission>>() {
                    }.getType();
                    ArrayList<Permission> permissions = gson.fromJson(response.body() != null ? response.body().string() : "{}", type);
                    for (int i = 0; i < permissions.size(); i++) {
                        // Stops at the first permission whose id equals "33" and sets the flag;
                        // with no match the flag stays "false", as set in startMainActivity.
                        if (permissions.get(i).getPermissionId().equals("33")) {
                            session.setMassEmailPermission("true");
                            break;
                        }
                    }
                    startIntent();
                } else {
                    // server error
                    Throwable throwable = Utils.generateAPIThrowable(response);
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, null, throwable, response.code()).sendToTarget();
                    // HTTP errors are also reported to Crashlytics before continuing to the main
                    // screen.
                    Crashlytics.logException(throwable);
                    startIntent();
                }
            }
        });
    }

    private void startIntent(){
        Intent intent = new Intent(this, MainHolderActivity.class);
        // CLEAR_TASK together with NEW_TASK removes this list and everything under it from the
        // task, so pressing back in MainHolderActivity does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
