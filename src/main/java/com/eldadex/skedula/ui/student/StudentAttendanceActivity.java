/*
 * Shows one student's attendance mark for a single day and lets the user move to another day.
 * onCreate binds the views, reads the student id and calls load. load shows the date, clears the
 * badge and the no-data text, and asks the repository for that day. The repository answers through
 * the listener methods, which fill the badge or reveal the no-data text. The Calendar field is the
 * shared state: the picker edits it in place and load reads it on every call.
 */
package com.eldadex.skedula.ui.student;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseTranslucentBarsActivity;
import com.eldadex.skedula.ui.student.courses.model.CourseAttendanceRepository;
import com.eldadex.skedula.ui.student.courses.model.DailyAttendance;
import com.eldadex.skedula.ui.student.courses.model.DailyAttendanceResponse;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.viewcomponents.badges.AttendanceBadge;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The daily attendance of a student (extra "id") for a date, today until another is picked.
 */
public class StudentAttendanceActivity extends BaseTranslucentBarsActivity
        implements CourseAttendanceRepository.CourseAttendanceListener {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MM/dd/yyyy", Locale.US);
    private final CourseAttendanceRepository repository = CourseAttendanceRepository.Factory.create();
    /**
     * Starts at the current moment; the picker replaces only year, month and day, so the time of
     * day stays the one from creation.
     */
    private final Calendar date = Calendar.getInstance();
    private String id;
    private TextView dateView;
    private TextView noData;
    private AttendanceBadge badge;
    private ErrorHandler errorHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorHandler = new ErrorHandler(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.ab_attendance);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.activity_student_attendance);
        dateView = findViewById(R.id.attendance_date);
        noData = findViewById(R.id.no_data);
        badge = findViewById(R.id.attendance_badge);
        id = getIntent().getStringExtra("id");
        // The dialog opens on the date currently held, and picking a day writes it into the same
        // Calendar before reloading.
        dateView.setOnClickListener(v -> new DatePickerDialog(this, (picker, year, month, day) -> {
            date.set(year, month, day);
            load();
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show());
        load();
    }

    private void load() {
        dateView.setText(dateFormat.format(date.getTime()));
        // Cleared first so a mark from the previously shown day does not stay beside the new date
        // while the request runs.
        badge.setAttendance("");
        noData.setVisibility(View.GONE);
        repository.getAttendanceForDate(id, date.getTime(), this);
    }

    @Override
    public void onAttendanceForDate(DailyAttendanceResponse data) {
        // A null mark becomes an empty string, the same blank the badge gets in load.
        badge.setAttendance(data.getMark() != null ? data.getMark() : "");
    }

    /**
     * This screen only asks for a single date, so this callback and updateUIOnCallFailure have
     * nothing to do.
     */
    @Override
    public void onAttendanceRetrieval(DailyAttendance data) {
    }

    @Override
    public void onNoData() {
        noData.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateUIOnCallFailure() {
    }

    @Override
    public void triggerErrorMessage(int errorConst, @Nullable String errorMessage, @Nullable Throwable t) {
        // ErrorHandler runs on the main looper, so this can be called from whatever thread the
        // repository reports on.
        errorHandler.obtainMessage(errorConst, errorMessage, t).sendToTarget();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: while paused, ErrorHandler removes queued messages and only logs
        // new ones, showing no toast until this re-enables it.
        errorHandler.enableHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        errorHandler.cancelHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // load can start a request on every date pick, so the repository is cancelled with the
        // screen rather than per request.
        repository.cancel();
    }
}
