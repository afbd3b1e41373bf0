/*
 * Shows the About screen: the app version, the signed-in user's name, type and email, the school
 * name and term, and a star rating the user sets by tapping. onCreate binds the views, restores
 * the saved rating from Session and starts an auth refresh request, whose callback fills the user
 * fields on the UI thread. When the response names a "Super Admin" user, the options menu is
 * rebuilt with an extra item, and a long press on a logo opens a dialog that switches server, logs
 * out and restarts at LaunchActivity. Network and HTTP errors go to an ErrorHandler that is
 * enabled in onResume and cancelled in onPause.
 */
package com.eldadex.skedula.ui.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.app.session.SessionResponse;
import com.eldadex.skedula.ui.launch.LaunchActivity;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.FeedbackHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.eldadex.skedula.views.RatingStars;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.RatingEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.willowtreeapps.saguaro.android.Saguaro;

import de.cketti.library.changelog.ChangeLog;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AboutActivity extends BaseActivity {

    private static final String TAG = "AboutActivity";
    /**
     * Stays null until the refresh response is parsed, and onCreateOptionsMenu checks it, so the
     * extra menu item can appear only after that point.
     */
    private SessionResponse sessionResponse = null;
    private ErrorHandler errorHandler;
    private FeedbackHandler feedbackHandler;
    private Session session;

    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.torvetro_logo)
    ImageView torveTroLogo;
    @BindView(R.id.ioclassroom_logo)
    ImageView ioClassroomLogo;
    @BindView(R.id.version_text)
    TextView versionText;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.user_type)
    TextView userType;
    @BindView(R.id.user_email)
    TextView userEmail;
    @BindView(R.id.school_name)
    TextView schoolName;
    @BindView(R.id.school_term)
    TextView schoolTerm;
    @BindView(R.id.about_rating_stars)
    RatingStars ratingStars;

    @OnClick({R.id.about_btn_feedback})
    public void clickFeedbackBtn() {
        // Passes the value the stars show now, which is the last tapped rating or the one restored
        // in onCreate.
        feedbackHandler.showFeedbackSuggestDialog(ratingStars.getStarRating());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = Session.getSession(this);
        feedbackHandler = new FeedbackHandler(this);
        errorHandler = new ErrorHandler(this);

        MainApp application = ((MainApp) getApplication());
        application.getTracker(MainApp.TrackerName.APP_TRACKER);

        setContentView(R.layout.activity_about);
        // Views are bound only after setContentView; every bound field is null before this line.
        ButterKnife.bind(this);

        // Restores the rating that OnRatingTouchListener saved to Session on an earlier tap.
        float starRating = session.getStarRating();
        ratingStars.setStarRating(starRating);
        ratingStars.setOnTouchListener(new OnRatingTouchListener(this));

        ActionBar actionBar = getSupportActionBar();

        // Only API 19 exactly gets a transparent bar; every other version gets the main color.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(android.R.color.transparent)));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.main_color)));
        }


        actionBar.setTitle(getString(R.string.ab_about));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        versionText.setText(Saguaro.getFullVersionString(this));

        // Each logo plays a two-second Tada animation when tapped.
        ioClassroomLogo.setOnClickListener(
                view ->
                        YoYo.with(Techniques.Tada).duration(2000).playOn(ioClassroomLogo)
        );

        torveTroLogo.setOnClickListener(
                view ->
                        YoYo.with(Techniques.Tada).duration(2000).playOn(torveTroLogo)
        );

        // Tapping the version text opens the changelog dialog.
        versionText.setOnClickListener(
                view ->
                        new ChangeLog(this).getLogDialog().show()
        );

        // Started last, so every bound view exists by the time the callback writes to it.
        getSession();
    }


    private void getSession() {
        // The body is read inside the callback, and all writes to views are posted with
        // runOnUiThread.
        NetworkClient.getNoBase(AboutActivity.this, "%1$sapi/auth/refresh", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is reported as NETWORK_ERROR with no message text, only the
                // exception.
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                if (response.isSuccessful()) {
                    try {
                        // The body is read before the runnable is posted. A failed read is caught
                        // and logged below, and the runnable is then not posted.
                        final String body = response.body().string();
                        runOnUiThread(() -> {
                            // sessionResponse is assigned on the UI thread, the same thread on
                            // which onCreateOptionsMenu reads it.
                            sessionResponse = new Gson().fromJson(body, SessionResponse.class);

                            // School name and term come from the local Session; only the user
                            // fields use the parsed response.
                            schoolName.setText(String.format("%s %s", getString(R.string.about_school_name), session.getSchool()));
                            schoolTerm.setText(String.format("%s %s", getString(R.string.about_school_term), session.getTerm()));
                            userName.setText(String.format("%s %s %s", getString(R.string.about_user_name), sessionResponse.getFirstName(), sessionResponse.getLastName()));
                            userType.setText(String.format("%s %s", getString(R.string.about_user_type), sessionResponse.getUserType()));
                            userEmail.setText(String.format("%s %s", getString(R.string.about_user_email), sessionResponse.getEmail()));

                            // For a Super Admin, invalidateOptionsMenu makes the system call
                            // onCreateOptionsMenu again, which now finds sessionResponse set and
                            // inflates force_403; the long-press handler is attached only in this
                            // case.
                            if (sessionResponse.getUserType().equals("Super Admin")) {
                                invalidateOptionsMenu();
                                ioClassroomLogo.setOnLongClickListener(view -> {
                                    showServerChangeDialog();
                                    return true;
                                });
                            }
                        });

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                } else {
                    // A non-2xx response is sent as HTTP_ERROR with the session error string, a
                    // throwable built from the response and the status code, for example 401.
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                            getResources().getString(R.string.error_network_session),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();

                    Log.e(TAG, response.body().string());
                }
            }
        });
    }

    private void showServerChangeDialog() {
        // The current server is shown in the dialog title through the about_server_message format
        // string.
        String server = session.getServer();
        String msg = String.format(getString(R.string.about_server_message), server);
        // The rows are enum constant names, so the tapped index maps back through valueOf; this
        // order fixes the mapping, e.g. index 2 is prod.
        String[] servers = new String[]{
                Session.SERVER.dev.name(),
                Session.SERVER.staging.name(),
                Session.SERVER.prod.name()
        };

        new AlertDialog.Builder(this)
                .setTitle(msg)
                .setItems(servers, (dialogInterface, i) -> {
                    // The new server is stored before logout, and the user then restarts at
                    // LaunchActivity in a fresh task to sign in against it.
                    session.setServer(Session.SERVER.valueOf(servers[i]));
                    session.logout();
                    redirectToLogin();
                    if (dialogInterface != null) dialogInterface.dismiss();
                })
                .create().show();
    }

    private void redirectToLogin() {
        Intent i = new Intent(this, LaunchActivity.class);
        // NEW_TASK with CLEAR_TASK drops the current back stack, so Back on the launch screen
        // cannot return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow behaves the same as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_forceAutoLogin) {
            Intent intent = new Intent(this, LaunchActivity.class);
            intent.putExtra("loginSaved", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // Each branch falls through, and the superclass result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop reports to Google Analytics are paired with onStop below and cover the
        // visible lifetime.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, API 21 and above use finishAfterTransition so any exit
        // transition plays; older versions call plain finish.
        super.onBackPressed();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before the refresh response arrives, sessionResponse is null and the default menu is
        // used; returning true after inflating shows force_403.
        if (sessionResponse != null) {
            if (sessionResponse.getUserType().equals("Super Admin")) {
                getMenuInflater().inflate(R.menu.force_403, menu);

                return true;
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // cancelHandler here and enableHandler in onResume mark the foreground period for the
        // handler that receives errors from the refresh request.
        errorHandler.cancelHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        errorHandler.enableHandler();
    }

    /**
     * Turns a tap position into a star value, saves it to Session and logs it to Firebase and,
     * when Fabric is initialized, to Answers.
     */
    private class OnRatingTouchListener implements View.OnTouchListener {

        private Context context;

        OnRatingTouchListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The grade is the tap's fraction of the view width: a tap at x = 150 on a
                // 300-pixel-wide view gives 0.5.
                float grade = event.getX() / ratingStars.getWidth();
                ratingStars.setStarRating(grade);
                session.setStarRating(grade);
                Utils.logFirebaseEvent(firebaseAnalytics, "add_feedback_grade", session, context);
                // Answers is used only when Fabric is initialized; the rating it logs is read back
                // from the view after it is set.
                if (Fabric.isInitialized()) {
                    Answers.getInstance().logRating(new RatingEvent().putRating(ratingStars.getStarRating()));
                }
            }
            // Returning true consumes every touch event, so only ACTION_DOWN changes the rating
            // and move or up events do nothing.
            return true;
        }
    }
}
