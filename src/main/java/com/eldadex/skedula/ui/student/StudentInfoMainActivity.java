/*
 * Shows one student's profile screen: the name, ID and birth date arrive as intent extras, the
 * photo is requested through a presenter that answers via showImage, and the remaining details are
 * fetched with an HTTP GET and parsed with Gson into the detail rows. Tapping the schedule,
 * contacts, anecdotals, attendance or courses entries opens a separate screen and passes the same
 * ID along. The error handler is enabled in onResume and cancelled in onPause, together with
 * registering and unregistering a connectivity receiver. Both the network callback and
 * triggerErrorMessage post their failures to that handler.
 */
package com.eldadex.skedula.ui.student;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseTranslucentBarsActivity;
import com.eldadex.skedula.ui.student.anecdotals.StudentAnecdotalsActivity;
import com.eldadex.skedula.ui.student.contact.StudentContactActivity;
import com.eldadex.skedula.ui.student.courses.courselist.StudentCourseListActivity;
import com.eldadex.skedula.ui.student.schedule.Presenter;
import com.eldadex.skedula.ui.student.schedule.StudentInfoPresenter;
import com.eldadex.skedula.ui.student.schedule.StudentScheduleActivityNew;
import com.eldadex.skedula.ui.student.schedule.View;
import com.eldadex.skedula.utils.ConnectivityBroadcastReceiver;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements the schedule package's View contract, so the presenter can hand back the student's
 * bitmap through showImage and its errors through triggerErrorMessage.
 */
public class StudentInfoMainActivity
        extends BaseTranslucentBarsActivity implements View {

    private static final String TAG = "StudentInfoMainAct";
    /**
     * Created in onCreate before any request starts, because both the network callback and
     * triggerErrorMessage post messages to it.
     */
    private ErrorHandler errorHandler;


    @BindView(R.id.student_info_back_button)
    ImageView backButton;

    @BindView(R.id.student_schedule)
    TextView studentSchedule;

    @BindView(R.id.student_contacts)
    TextView studentContacts;

    @BindView(R.id.student_anecdotals)
    TextView studentAnecdotals;

    @BindView(R.id.student_attendance)
    TextView studentAttendance;

    @BindView(R.id.student_image)
    CircleImageView studentImage;

    @BindView(R.id.student_image_holder)
    ConstraintLayout studentImageHolder;

    @BindView(R.id.fab_message)
    FloatingActionButton fabMessage;

    @BindView(R.id.party_hat)
    ImageView partyHat;

    @BindView(R.id.confetti)
    ImageView confetti;

    @BindView(R.id.student_name)
    TextView studentNameTextView;

    @BindView(R.id.student_id)
    TextView studentIdTextView;

    @BindView(R.id.student_dob)
    TextView studentDobTextView;

    @BindView(R.id.official_class_value)
    TextView officialClassTextView;

    @BindView(R.id.counselor_value)
    TextView counselorTextView;

    @BindView(R.id.grade_level_value)
    TextView gradeLevelTextView;

    @BindView(R.id.math_pl_value)
    TextView mathPLTextView;

    @BindView(R.id.english_pl_value)
    TextView englishPLTextView;

    @BindView(R.id.cohort_value)
    TextView cohortTextView;

    /**
     * A new instance is made on each onResume and unregistered in onPause, so each registration is
     * paired with one unregistration.
     */
    private BroadcastReceiver receiver;
    /**
     * Copied from the intent extras; without extras they stay null, so the ID line reads "ID:
     * null" and the courses click does nothing.
     */
    private String name, id, dob;
    private Tracker tracker;
    /**
     * Read once in onCreate and compared in handleUserMessaging to choose which messaging package
     * to open.
     */
    private String packageName;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Held only as a local; it receives this activity as its View and reports back through
        // showImage and triggerErrorMessage.
        Presenter presenter = new StudentInfoPresenter(this);
        errorHandler = new ErrorHandler(this);
        // The layout supplies its own back button, so the framework action bar is hidden.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.hide();
        }
        setContentView(R.layout.student_info_main_activity);
        // Must run after setContentView so the views can be found; every @BindView field is null
        // until this call.
        ButterKnife.bind(this);
        tracker = ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
        // Both requests need the ID, so neither starts when the activity is opened without extras.
        if (getIntent().getExtras() != null) {
            name = getIntent().getExtras().getString("name");
            id = getIntent().getExtras().getString("id");
            dob = getIntent().getExtras().getString("dob");

            // The image and the details load independently: the presenter answers through
            // showImage, and getStudentDetails fills the detail rows from its own callback.
            presenter.requestImage(id);
            getStudentDetails();
        }
        studentNameTextView.setText(name);
        studentIdTextView.setText(String.format("ID: %s", id));
        studentDobTextView.setText(Utils.dateStringDisplayFormat(dob));
        packageName = getApplicationContext().getPackageName();

        backButton.setOnClickListener(v -> onBackPressed());
        studentImage.setOnClickListener(v -> {
        });
        // Each detail row opens its own screen with the student ID under the key "id". On Lollipop
        // (API 21) and later a scene-transition bundle is passed; earlier versions get a plain
        // start.
        studentSchedule.setOnClickListener(v -> {
            Intent scheduleIntent = new Intent(StudentInfoMainActivity.this,
                    StudentScheduleActivityNew.class);
            scheduleIntent.putExtra("id", id);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(scheduleIntent,
                        ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else
                startActivity(scheduleIntent);
        });
        studentContacts.setOnClickListener(v -> {
            Intent contactIntent = new Intent(StudentInfoMainActivity.this,
                    StudentContactActivity.class);
            contactIntent.putExtra("id", id);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                startActivity(contactIntent,
                        ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            else
                startActivity(contactIntent);
        });
        studentAnecdotals.setOnClickListener(v -> {
            Intent anecdotalIntent = new Intent(StudentInfoMainActivity.this,
                    StudentAnecdotalsActivity.class);
            anecdotalIntent.putExtra("id", id);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                startActivity(anecdotalIntent,
                        ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            else
                startActivity(anecdotalIntent);
        });
        studentAttendance.setOnClickListener(v -> {
            Intent attendanceIntent = new Intent(StudentInfoMainActivity.this,
                    StudentAttendanceActivity.class);
            attendanceIntent.putExtra("id", id);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                startActivity(attendanceIntent,
                        ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            else
                startActivity(attendanceIntent);
        });
        // The listener is attached, but the button starts hidden, so handleUserMessaging runs only
        // if the button is made visible again.
        fabMessage.setVisibility(android.view.View.GONE);
        fabMessage.setOnClickListener(v -> handleUserMessaging());

    }

    /**
     * Reached through a debounced listener set in the binding. The guard skips navigation when no
     * ID arrived. Unlike the other rows, it passes the ID under "studentId" and starts without a
     * transition.
     */
    @OnClick(R.id.student_courses)
    public void clickStudentCourses() {
        if (id != null && !id.isEmpty()) {
            Intent courseIntent = new Intent(this,
                    StudentCourseListActivity.class);
            courseIntent.putExtra("studentId", id);
            startActivity(courseIntent);
        }
    }

    /**
     * Chooses the messaging app by the running package. When it equals com.eldadex.skedula, it
     * launches the first messaging package if installed, or opens that package's store page
     * otherwise. Any other package name uses the second install check and package. Each branch
     * sends an analytics event before launching.
     */
    private void handleUserMessaging() {
        if (TextUtils.equals("com.eldadex.skedula", packageName)) {
            if (Utils.isSkdMsgInstalled(this)) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Messaging").setAction("Messaging Home").setLabel("Messaging")
                        .build());
                Utils.launchForPackage("com.eldadex.skedula.messaging", this);
            } else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Messaging").setAction("Messaging Not Installed Play").setLabel("Messaging")
                        .build());
                Utils.urlIntent("https://play.google.com/store/apps/details?id=com.eldadex.skedula.messaging", this);
            }
        } else {
            if (Utils.isSkdMsgAmazonInstalled(this)) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Messaging").setAction("Messaging Home").setLabel("Messaging")
                        .build());
                Utils.launchForPackage("com.eldadex.skedula.amazon.messaging", this);
            } else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Gradebook").setAction("Messaging Not Installed Amazon").setLabel("Messaging")
                        .build());
                Utils.urlIntent("http://amazon.com", this);
            }
        }
    }

    /**
     * GETs "/students/{id}" through NetworkClient (id "123" gives "/students/123"). On a
     * successful status, it maps the JSON onto Student and writes the fields into the detail rows.
     */
    private void getStudentDetails() {
        NetworkClient.get(this, String.format("/students/%1$s", id), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as no connection or a timeout become NETWORK_ERROR
                // messages with no text of their own, leaving the wording to the handler.
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // An OkHttp response body can be read only once, and it is consumed here.
                    Student student = gson.fromJson(response.body().string(), Student.class);
                    officialClassTextView.setText(student.getOfc());
                    mathPLTextView.setText(student.getPlMath());
                    englishPLTextView.setText(student.getPlEng());
                    // Counselor and cohort show "N/A" when null or empty; official class, the two
                    // PL values and the grade level are set exactly as returned.
                    if (student.getCounselor() == null || student.getCounselor().equals("")) {
                        counselorTextView.setText("N/A");
                    } else {
                        counselorTextView.setText(student.getCounselor());
                    }
                    gradeLevelTextView.setText(student.getGradeLevel());
                    if (student.getCohort() == null || student.getCohort().equals("")) {
                        cohortTextView.setText("N/A");
                    } else {
                        cohortTextView.setText(student.getCohort());
                    }

                } else {
                    //calling the error handler
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                            getResources().getString(R.string.error_network_student_details),
                            Utils.generateAPIThrowable(response),
                            response.code()).sendToTarget();
                    // The HTTP error is posted to the handler with the status code before the
                    // error body is read and logged.
                    Log.e(TAG, response.body().string());
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the options menu has no entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item gets the same back handling as the on-screen back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, on API 21 and later finishAfterTransition lets the
        // shared transition play in reverse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hook up the analytics library for this activity
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hook up the analytics library for this activity
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with cancelHandler in onPause, so errors posted while the screen is paused are
        // handled according to the handler's cancelled state.
        errorHandler.enableHandler();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectivityBroadcastReceiver();
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        errorHandler.cancelHandler();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is logged instead of crashing the pause.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "No Broadcast Receiver registered");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showImage(String studentId, Bitmap imageBitmap) {
        // studentId is not used; the bitmap always goes to the single header image.
        studentImage.setImageBitmap(imageBitmap);
    }

    @Override
    public void triggerErrorMessage(int what, String message, Throwable error) {
        // Lets the presenter route its errors through the same handler that the detail request
        // uses.
        errorHandler.obtainMessage(what, message, error).sendToTarget();

    }


}
