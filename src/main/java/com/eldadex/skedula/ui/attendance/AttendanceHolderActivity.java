/*
 * Reads the course from its intent. On a fresh start it fetches that course's or classroom's
 * seating chart to decide which fragment fills R.id.fragment. show() gives both fragments the
 * course and its title as arguments. The activity exposes the selected date and the analytics
 * tracker through public methods, and it implements OnSwitchViewListener so the shown view can be
 * swapped. The error handler is enabled in onResume and cancelled in onPause, and the date is kept
 * through the saved state.
 */
package com.eldadex.skedula.ui.attendance;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.main.OnSwitchViewListener;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Takes the attendance of one course or classroom (extra "course"). It shows the list view, or
 * the seating-chart view when every student has a seat and the user chose it for this course,
 * and holds the selected day that both views share.
 */
public class AttendanceHolderActivity extends BaseActivity implements OnSwitchViewListener {

    /**
     * Used both as the intent extra key and as the fragment argument key.
     */
    public static final String COURSE = "course";
    private static final String DATE = "date";

    private AbstractCourse course;
    private String date;
    private Tracker tracker;
    private ErrorHandler errorHandler;
    private FragmentManager fm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_edit);
        errorHandler = new ErrorHandler(this);
        fm = getSupportFragmentManager();
        tracker = ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // If the extra is missing, the next line throws NullPointerException.
        course = getIntent().getParcelableExtra(COURSE);
        getSupportActionBar().setTitle(course.getTitle());

        // After a restart the fragment manager brings the shown view back itself.
        if (savedInstanceState == null) {
            chooseView();
        } else {
            // Only the date needs restoring. On a fresh start it stays null until a view sets it.
            date = savedInstanceState.getString(DATE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the selected day survives recreation, such as a rotation.
        outState.putString(DATE, date);
    }

    @Override
    public void onResume() {
        super.onResume();
        errorHandler.enableHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        errorHandler.cancelHandler();
    }

    public Tracker getTracker() {
        return tracker;
    }

    /** The selected day, MM/dd/yyyy or M/d/yyyy; null until a view sets it. */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The seating view needs every student seated (it restarts this activity when nobody is);
     * otherwise, offline and on any error the list view is shown.
     */
    private void chooseView() {
        // A Classroom uses the classroom endpoint and anything else the course one. For example, a
        // course with id "42" gives "/courses/42/seatingchart".
        String url = String.format(course instanceof Classroom ? "/classrooms/%1$s/seatingchart"
                : "/courses/%1$s/seatingchart", course.getId());
        boolean sent = NetworkClient.get(this, url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                useListView();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    SeatingResponse chart = new Gson().fromJson(response.body().string(), SeatingResponse.class);
                    // All three must hold. For example, 20 seated students with 1 unassigned gives
                    // the list view, even when the preference is seating.
                    if (chart.getStudentsUnassigned().isEmpty() && !chart.getStudents().isEmpty()
                            && Session.getSession(AttendanceHolderActivity.this).getAttendPref(course.getId())
                            == Session.SEAT_CHART_PREF.seating) {
                        useSeatingChartView();
                    } else {
                        useListView();
                    }
                } else {
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getString(R.string.error_network_seating_chart),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                    useListView();
                }
            }
        });
        // A false return from get is treated as no request sent, so the list view is chosen
        // directly.
        if (!sent) useListView();
    }

    @Override
    public void useSeatingChartView() {
        // Each switch builds a fresh fragment instance.
        show(new SeatingAttendanceFragment());
    }

    @Override
    public void useListView() {
        show(new MobileAttendanceFragment());
    }

    private void show(Fragment fragment) {
        Bundle args = new Bundle();
        args.putParcelable(COURSE, course);
        args.putString("title", course.getTitle());
        fragment.setArguments(args);
        // A callback may arrive after the activity is finishing or its state is saved. Committing
        // after the state is saved would throw IllegalStateException, so the switch is dropped
        // instead.
        if (!isFinishing() && !isDestroyed() && !fm.isStateSaved()) {
            // replace removes any fragment already in the container, so switching views does not
            // stack fragments.
            fm.beginTransaction().replace(R.id.fragment, fragment).commit();
        }
    }
}
