/*
 * Loads a student's courses from the server, groups them into one entry per weekday, shows them as
 * horizontal day columns, then scrolls to today's column. onCreate binds the views, starts the
 * request for the student id taken from the intent extras, and sets a horizontal layout manager.
 * The response callback builds the SortedSchedule list, sets the adapter and picks the scroll
 * target. Two touch listeners share one drag rule, so a drag on either the vertical or the
 * horizontal scroll view moves both. Failures go to the ErrorHandler, which onPause and onResume
 * turn off and on.
 */
package com.eldadex.skedula.ui.student.schedule;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseTranslucentBarsActivity;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.ModelCreator;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.eldadex.skedula.viewcomponents.badges.ScheduleDayView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StudentScheduleActivityNew extends BaseTranslucentBarsActivity {

    private String id;

    /**
     * The order of these names sets the column order, Sunday first; the names must match both the
     * day strings in the server data and what SimpleDateFormat with Locale.US produces.
     */
    private String[] namesOfDays = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.day_list)
    RecyclerView dayList;

    @BindView(R.id.base_scroll_view)
    HorizontalScrollView baseScrollView;


    // Days
    @BindView(R.id.monday)
    ScheduleDayView mondayView;
    @BindView(R.id.tuesday)
    ScheduleDayView tuesdayView;
    @BindView(R.id.wednesday)
    ScheduleDayView wednesdayView;
    @BindView(R.id.thursday)
    ScheduleDayView thursdayView;
    @BindView(R.id.friday)
    ScheduleDayView fridayView;
    @BindView(R.id.saturday)
    ScheduleDayView saturdayView;
    @BindView(R.id.sunday)
    ScheduleDayView sundayView;

    @BindView(R.id.vScroll)
    ScrollView vScroll;

    private ErrorHandler errorHandler;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        errorHandler = new ErrorHandler(this);

        // id stays null when the intent carries no extras.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            id = args.getString("id");
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.ab_schedule) + " - All");
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        // The content must be set before ButterKnife.bind, which looks the annotated views up in
        // it.
        setContentView(R.layout.activity_schedule);

        ButterKnife.bind(this);

        getStudentSchedule();

        dayList.setNestedScrollingEnabled(false);
        // Days are laid out side by side, left to right in list order.
        dayList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);

        // V scroll

        vScroll.setOnTouchListener(new View.OnTouchListener() {
            // State of one drag: started is false until the first move after a lift, and mx and my
            // hold the previous touch point.
            private boolean started = false;
            private float mx, my;
            private float curX, curY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                curX = event.getX();
                curY = event.getY();
                // Distance since the last move, positive when the finger moves left or up; for
                // example, a move from x=100 to x=80 gives dx=20, which scrolls the content 20 px
                // to the right.
                int dx = (int) (mx - curX);
                int dy = (int) (my - curY);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The first move only records its point, because mx and my still hold the
                        // end of the last drag, or zero, and using them would make the view jump.
                        if (started) {

                            // The same delta goes to both scroll views, so one drag scrolls along
                            // both axes.
                            vScroll.scrollBy(0, dy);
                            baseScrollView.scrollBy(dx, 0);

                        } else {
                            started = true;
                        }

                        mx = curX;
                        my = curY;
                        break;
                    case MotionEvent.ACTION_UP:

                        // Applies the last stretch between the final move and the lift, then
                        // resets for the next drag.
                        if (started) {
                            vScroll.scrollBy(0, dy);
                            baseScrollView.scrollBy(dx, 0);
                        }

                        started = false;
                        break;
                }
                // Returning false leaves the event to the scroll view's own handling as well.
                return false;
            }
        });

        // X scroll

        baseScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Same drag rule as the vertical listener, with its own separate state, so a drag that
            // starts on the horizontal view also moves the vertical one.
            private boolean started = false;
            private float mx, my;
            private float curX, curY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                curX = event.getX();
                curY = event.getY();
                int dx = (int) (mx - curX);
                int dy = (int) (my - curY);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (started) {

                            vScroll.scrollBy(0, dy);
                            baseScrollView.scrollBy(dx, 0);

                        } else {
                            started = true;
                        }

                        mx = curX;
                        my = curY;
                        break;
                    case MotionEvent.ACTION_UP:

                        if (started) {
                            vScroll.scrollBy(0, dy);
                            baseScrollView.scrollBy(dx, 0);
                        }

                        started = false;
                        break;
                }
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks NetworkClient to cancel outstanding requests when the screen goes away.
        NetworkClient.cancelAllRequests();
    }

    private void getStudentSchedule() {
        // The path holds the student id read from the intent extras.
        NetworkClient.get(this, String.format("/students/%1$s/courses/schedules", id), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network failures reach the ErrorHandler as a message carrying the exception; the
                // loading indicator is not hidden on this path.
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read in full once; a missing body becomes an empty array.
                final byte[] body = response.body() != null ? response.body().bytes() : new byte[0];

                // The indicator is hidden both on success and on HTTP errors.
                loading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    List<ScheduleCourse> schedule = ModelCreator.getSchedule(body);

                    List<SortedSchedule> sortedSchedules = new ArrayList<>();

                    // Builds exactly seven entries, one per name in namesOfDays, in that order.
                    for (int i = 0; i < namesOfDays.length; i++) {

                        List<ScheduleCourse> dayScheds = new ArrayList<>();
                        SortedSchedule sortedSchedule = new SortedSchedule();

                        sortedSchedule.day = namesOfDays[i];

                        // A course joins every day whose name appears in its day list, compared
                        // exactly and with case, so a Monday and Wednesday course lands in both
                        // columns; day names matching none of the seven are not shown.
                        for (int j = 0, jj = schedule.size(); j < jj; j++) {
                            for (int k = 0, kk = schedule.get(j).day.size(); k < kk; k++) {
                                if (TextUtils.equals(namesOfDays[i], schedule.get(j).day.get(k))) {
                                    dayScheds.add(schedule.get(j));
                                }
                            }
                        }

                        // An empty day gets one placeholder card whose title and room read "Day"
                        // and "Off", so every column shows something.
                        if (dayScheds.size() == 0) {
                            ScheduleCourse off = new ScheduleCourse();

                            off.title = "Day";
                            off.room = "Off";
                            off.teacher = "";

                            List<String> list = new ArrayList<>();

                            list.add(namesOfDays[i]);

                            off.day = list;

                            dayScheds.add(off);
                        } else {
                            // Periods are compared as text ignoring case, so for example "1st"
                            // sorts before "2nd".
                            Collections.sort(dayScheds, (c1, c2) -> c1.period.compareToIgnoreCase(c2.period));
                        }

                        sortedSchedule.scheduleCourses = dayScheds;

                        sortedSchedules.add(sortedSchedule);
                    }

                    ScheduleDayAdapter adapter = new ScheduleDayAdapter(sortedSchedules);

                    dayList.setAdapter(adapter);

                    // Locale.US keeps the name in English, so it matches the day strings above.
                    SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.US);
                    String today = formatter.format(new Date());

                    // Scrolls the horizontal view to the view bound for today's day; the branches
                    // differ only in which view they use.
                    if (TextUtils.equals("Sunday", today)) {
                        baseScrollView.scrollTo((int) sundayView.getX(), (int) sundayView.getY());
                    } else if (TextUtils.equals("Monday", today)) {
                        baseScrollView.scrollTo((int) mondayView.getX(), (int) mondayView.getY());
                    } else if (TextUtils.equals("Tuesday", today)) {
                        baseScrollView.scrollTo((int) tuesdayView.getX(), (int) tuesdayView.getY());
                    } else if (TextUtils.equals("Wednesday", today)) {
                        baseScrollView.scrollTo((int) wednesdayView.getX(), (int) wednesdayView.getY());
                    } else if (TextUtils.equals("Thursday", today)) {
                        baseScrollView.scrollTo((int) thursdayView.getX(), (int) thursdayView.getY());
                    } else if (TextUtils.equals("Friday", today)) {
                        baseScrollView.scrollTo((int) fridayView.getX(), (int) fridayView.getY());
                    } else if (TextUtils.equals("Saturday", today)) {
                        baseScrollView.scrollTo((int) saturdayView.getX(), (int) saturdayView.getY());
                    }

                } else {
                    // For a non-success status, the ErrorHandler gets this screen's error text, a
                    // throwable built from the response, and the status code.
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_student_schedule), Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // On API 21 and later, finishAfterTransition runs after the default back handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with enableHandler in onResume.
        errorHandler.cancelHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        errorHandler.enableHandler();
    }

}
