/*
 * Lists a student's attendance in one course, one row per day, oldest first. onCreate asks the
 * repository for the whole course. onAttendanceRetrieval copies the days into the activity's own
 * list, sorts them and refreshes DayAdapter, an inner class that reads that same list, so list and
 * adapter must change together. Other listener outcomes hide the progress view, show the no-data
 * text, or forward errors to an ErrorHandler that shows no toast while paused.
 */
package com.eldadex.skedula.ui.student.courses.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.student.Attendance;
import com.eldadex.skedula.ui.student.courses.model.CourseAttendanceRepository;
import com.eldadex.skedula.ui.student.courses.model.DailyAttendance;
import com.eldadex.skedula.ui.student.courses.model.DailyAttendanceResponse;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.viewcomponents.badges.AttendanceBadge;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A student's attendance in one course, day by day (extras "id" the course, "studentId",
 * "courseName", "teacherName").
 */
public class AttendanceCalendarActivity extends BaseActivity
        implements CourseAttendanceRepository.CourseAttendanceListener {

    private final CourseAttendanceRepository repository = CourseAttendanceRepository.Factory.create();
    /**
     * Owned by the activity and read by DayAdapter for both the row count and each row.
     */
    private final List<Attendance> days = new ArrayList<>();
    /**
     * Created at field initialisation; as an inner class it reads days through the enclosing
     * activity.
     */
    private final DayAdapter adapter = new DayAdapter();
    private ErrorHandler errorHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorHandler = new ErrorHandler(this);
        setContentView(R.layout.simple_recycler);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getIntent().getStringExtra("courseName"));
            actionBar.setSubtitle(getIntent().getStringExtra("teacherName"));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        // Student comes first, then the course from extra id.
        repository.getCourseAttendance(getIntent().getStringExtra("studentId"), getIntent().getStringExtra("id"), this);
    }

    @Override
    public void onAttendanceRetrieval(DailyAttendance data) {
        findViewById(R.id.progress).setVisibility(View.GONE);
        days.clear();
        // Copied into the activity's list, so the sort below reorders only this list, not the
        // response's.
        days.addAll(data.getAttendance());
        // Days sort by date ascending, e.g. the 3rd of a month comes before the 10th.
        days.sort((a, b) -> a.getDate().compareTo(b.getDate()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttendanceForDate(DailyAttendanceResponse data) {
    }

    @Override
    public void onNoData() {
        // The list stays empty and only the no-data text is filled.
        findViewById(R.id.progress).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.no_data)).setText(R.string.no_attendance);
    }

    @Override
    public void updateUIOnCallFailure() {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    public void triggerErrorMessage(int errorConst, @Nullable String errorMessage, @Nullable Throwable t) {
        errorHandler.obtainMessage(errorConst, errorMessage, t).sendToTarget();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Cancels the repository so the course request does not outlive the screen.
        repository.cancel();
    }

    private class DayAdapter extends RecyclerView.Adapter<DayAdapter.ViewHolder> {
        /**
         * Weekday abbreviation, then month/day/year, in US English, the same pattern as the
         * single-day screen.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MM/dd/yyyy", Locale.US);

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_attendance_day, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Attendance day = days.get(position);
            holder.date.setText(dateFormat.format(day.getDate()));
            // A missing mark shows as an empty badge, as on the single-day screen.
            holder.badge.setAttendance(day.getMark() != null ? day.getMark() : "");
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        /**
         * Keeps the two row views so binding does not search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView date;
            final AttendanceBadge badge;

            ViewHolder(View view) {
                super(view);
                date = view.findViewById(R.id.attendance_date);
                badge = view.findViewById(R.id.attendance_badge);
            }
        }
    }
}
