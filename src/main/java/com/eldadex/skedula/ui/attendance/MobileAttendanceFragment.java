/*
 * Shows and edits one day's attendance for a single course or for a classroom, which is a group of
 * courses, and draws the students in a grid. onCreate reads the course, works out the edit
 * permission and settles the selected date. onViewCreated then requests the seating chart and the
 * student list in parallel. When the students arrive, the adapter is built, images are requested,
 * and getAttendance attaches to each student the record for the selected date. Edits from the
 * adapter collect in courseAttendance through saveAttendance, and postAttendances sends them on
 * pause, before a date change, before opening the editor and for each notify action. Bulk marks
 * post to the server and then reload the list.
 */
package com.eldadex.skedula.ui.attendance;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.service.studentimage.ImageRepository;
import com.eldadex.skedula.ui.StudentImageFragment;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.ui.main.OnSwitchViewListener;
import com.eldadex.skedula.ui.student.Attendance;
import com.eldadex.skedula.ui.student.Student;
import com.eldadex.skedula.utils.ConnectivityBroadcastReceiver;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.RequestParams;
import com.eldadex.skedula.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.etsy.android.grid.StaggeredGridView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;
import com.nispok.snackbar.Snackbar;

import io.realm.Realm;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The adapter reports each per-student edit back through saveAttendance, and image loading calls
 * back through setImage and triggerErrorMessage.
 */
public class MobileAttendanceFragment extends StudentImageFragment
        implements StudentAttendanceAdapter.StudentAttendanceAdapterOnClickHandler {
    private static final String TAG = "MobileAttendanceFrg";

    /**
     * Request code for the classroom editor. onActivityResult reacts only to this code together
     * with RESULT_OK.
     */
    private static final int SEAT_EDIT_UPDATE = 42;

    @BindView(R.id.main_list)
    StaggeredGridView staggeredGridView;

    @BindView(R.id.fab_edit)
    FloatingActionButton fabEdit;

    @BindView(R.id.fab_view)
    FloatingActionButton fabView;

    @BindView(R.id.loading)
    ProgressBar loading;

    /**
     * Year class read from the session. The edit button is shown only when it is 2012 or later and
     * canEditAll is true.
     */
    private int yearClass;

    private OnSwitchViewListener onSwitchViewListener;
    private Session session;
    private Realm realm;

    /**
     * Unsent edits keyed by student id, so a second edit of the same student replaces the first. A
     * new map is created in every onResume, so it is null until the first resume.
     */
    private HashMap<String, SubmitAttendance> courseAttendance;

    private String title;
    private AbstractCourse course;
    private SimpleDateFormat simpleDateFormat;
    /**
     * True when the user may edit attendance for the course, or for every course inside a
     * classroom.
     */
    private boolean canEditAll;
    private AttendanceHolderActivity attendanceHolderActivity;
    private ErrorHandler errorHandler;
    private StudentAttendanceAdapter studentAttendanceAdapter;
    private Gson mGson;
    private Tracker tracker;
    private View footerView;

    private static final String DATEPICKER_TAG = "datepicker";
    /**
     * Holds the selected date. setCalendarDate fills it from the activity's date string, and
     * getAttendance and the date picker read it.
     */
    private final Calendar calendar = Calendar.getInstance();

    private List<StudentAttendance> attendances;
    /**
     * Set by the notify menu items just before postAttendances, which passes it along and then
     * resets it to null.
     */
    private String[] notifyType = null;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is cast to AttendanceHolderActivity three times here, so the
        // fragment can only be hosted by that activity.
        onSwitchViewListener = (AttendanceHolderActivity) getActivity();
        session = Session.getSession(getActivity());
        mGson = new Gson();
        attendanceHolderActivity = (AttendanceHolderActivity) getActivity();
        tracker = ((AttendanceHolderActivity)getActivity()).getTracker();

        MainApp app;
        if (getActivity() != null) {
            app = ((MainApp) getActivity().getApplication());
        } else {
            app = new MainApp();
        }
        realm = app.getApplicationRealmInstance();

        errorHandler = app.getErrorHandler();

        Bundle bundle = getArguments();
        if (bundle != null) {
            course = bundle.getParcelable("course");
            title = bundle.getString("title");
            // A Course uses its own attendance permission. A Classroom starts at true and drops to
            // false at the first contained course without permission, so a classroom with no
            // courses counts as editable.
            if (course instanceof Course) {
                canEditAll = ((Course) course).getPermissions().getAttendance();
            } else if (course instanceof Classroom) {
                canEditAll = true;
                List<Course> courses = ((Classroom) course).getCourses();
                int size = courses.size();
                for (int i = 0; i < size; i++) {
                    if (!courses.get(i).getPermissions().getAttendance()) {
                        canEditAll = false;
                        break;
                    }
                }
            }
        }

        // One fixed US-locale pattern both parses the activity's date string and formats the query
        // dates, so the strings compare equal on any device locale.
        simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        // When the activity has no date yet, today's date is stored first, so setCalendarDate and
        // the menu's date parsing have a value to work with.
        if (attendanceHolderActivity.getDate() == null || attendanceHolderActivity.getDate().equals("")) {
            attendanceHolderActivity.setDate(simpleDateFormat.format(new Date())); //fallback
            Log.d("date", "date fallback: " + attendanceHolderActivity.getDate());
        }
        setCalendarDate();
        yearClass = session.getYearClass();
        // Without this flag the framework would not call onCreateOptionsMenu(Menu, MenuInflater)
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_student_attend_list, container, false);
        ButterKnife.bind(this, rootView);
        // The footer is only inflated here. It is attached to the grid in onViewCreated, once the
        // views are bound.
        footerView = inflater.inflate(R.layout.list_footer, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loading.setVisibility(View.VISIBLE);

        // Both conditions must hold for the button to appear at all. Otherwise it is hidden.
        if (yearClass >= 2012 && canEditAll) {
            fabEdit.setVisibility(View.VISIBLE);
            fabEdit.setOnClickListener(view1 -> {
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Editing")
                            .setLabel("Attendance")
                            .build());
                }
                if (canEditAll) {
                    // Pending edits are sent before leaving, so the editor and the server see
                    // them. A recreated activity would otherwise start with an empty map.
                    if (courseAttendance.size() > 0) {
                        postAttendances();
                    }
                    Intent intent = new Intent(getActivity(), ClassroomEditorActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("course", course);
                    // The shared-element scene transition needs API 21. Older devices start the
                    // editor without it.
                    if (Build.VERSION.SDK_INT >= 21)
                        startActivityForResult(intent, SEAT_EDIT_UPDATE,
                                ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    else
                        startActivityForResult(intent, SEAT_EDIT_UPDATE);
                } else {
                    Utils.showErrorSnack(getContext(),
                            getString(R.string.perm_attend),
                            getString(R.string.snackbar_got_it),
                            Snackbar.SnackbarDuration.LENGTH_INDEFINITE,
                            Color.RED, true);
                }
            });
        } else
            fabEdit.setVisibility(View.GONE);


        fabView.setVisibility(View.GONE);

        staggeredGridView.addFooterView(footerView);

        // The seating chart and the students are requested independently. Neither callback waits
        // for the other.
        getSeatingChart();
        getStudents();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        if (requestCode == SEAT_EDIT_UPDATE && responseCode == Activity.RESULT_OK) {
            // A successful edit rebuilds the whole activity, so seating, students and attendance
            // are all fetched again.
            getActivity().recreate();
        }
    }

    private void getSeatingChart() {
        String url;
        // The endpoint prefix depends on the course type. The same choice is repeated for the
        // students, attendance and bulk URLs.
        if (course instanceof Classroom) {
            url = String.format("/classrooms/%1$s/seatingchart", course.getId());
        } else {
            url = String.format("/courses/%1$s/seatingchart", course.getId());
        }
        NetworkClient.get(getContext(), url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    SeatingResponse seatingResponse = mGson.fromJson(response.body().string(), SeatingResponse.class);
                    int seatCount = seatingResponse.getStudents().size();
                    // Any unassigned student, or no seated students, makes the chart unusable. In
                    // that case the edit button turns red, and a snack is shown once per course,
                    // tracked by a session flag. Otherwise the view button appears so the user can
                    // switch to the seating chart.
                    if (seatingResponse.getStudentsUnassigned().size() != 0 || seatCount == 0) {
                        // getString and getContext need the fragment to be attached. A late
                        // response after detaching skips the snack.
                        if (isAdded()) {
                            if (canEditAll && !session.isUnseatedNotified(course.getId())) {
                                session.setUnseatedNotified(true, course.getId());
                                Utils.showErrorSnack(getContext(),
                                        getString(R.string.snackbar_unseated_text),
                                        getString(R.string.snackbar_got_it),
                                        Snackbar.SnackbarDuration.LENGTH_SHORT);
                            }
                        }
                        fabEdit.setColorNormal(getContext().getResources().getColor(R.color.red_error));
                    } else {
                        fabView.setVisibility(View.VISIBLE);
                        fabView.setOnClickListener(view -> {
                            if (tracker != null) {
                                tracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Classroom")
                                        .setAction("View Switch")
                                        .setLabel("Seating Chart")
                                        .build());
                            }
                            // The seating preference is stored in the session for this course id
                            // before the host switches views.
                            session.setAttendPref(Session.SEAT_CHART_PREF.seating, course.getId());
                            onSwitchViewListener.useSeatingChartView();
                        });
                    }

                } else {
                    // The message text is null when the fragment is detached, because getString
                    // requires attachment. The throwable and the HTTP code are still reported.
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                            isAdded() ? getString(R.string.error_network_seating_chart) : null,
                            Utils.generateAPIThrowable(response),
                            response.code()).sendToTarget();
                    Log.e(TAG, response.body().string());
                }
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.attendance_student_menu, menu);
        MenuItem notify = menu.findItem(R.id.action_notify);
        MenuItem bulk = menu.findItem(R.id.action_bulk);

        // Bulk marking and notifications require the full edit permission.
        if (!canEditAll)
            bulk.setVisible(false);

        if (!canEditAll) {
            notify.setVisible(false);
        } else {
            try {
                Date selectedDate = simpleDateFormat.parse(attendanceHolderActivity.getDate());
                long selectedLong = selectedDate.getTime();
                // With permission, notify shows only when the selected date is today on the dev
                // server. A date that fails to parse shows it as well.
                if (DateUtils.isToday(selectedLong) && session.whichServer().equals(Session.SERVER.dev))
                    notify.setVisible(true);
                else
                    notify.setVisible(false);
            } catch (ParseException e) {
                Crashlytics.logException(e);
                notify.setVisible(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        attendanceHolderActivity = (AttendanceHolderActivity) getActivity();
        tracker = ((AttendanceHolderActivity)getActivity()).getTracker();
        errorHandler.enableHandler();
        // A fresh map on each resume. Edits left from before were already sent in onPause.
        courseAttendance = new HashMap<>();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectivityBroadcastReceiver();
        // Registered on resume and unregistered on pause, where the catch covers the case where no
        // receiver is registered.
        getActivity().registerReceiver(receiver, filter);

    }

    @Override
    public void onPause() {
        super.onPause();
        errorHandler.cancelHandler();
        // Pending edits are posted when the fragment leaves the foreground, which also covers
        // navigating away.
        if (courseAttendance != null && courseAttendance.size() > 0)
            postAttendances();

        try {
            getActivity().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e)  {
            Log.e(TAG, "No Broadcast Receiver registered");
        }
    }

    private void getStudents() {
        String url;
        if (course instanceof Classroom)
            url = String.format("/classrooms/%1$s/students", course.getId());
        else
            url = String.format("/courses/%1$s/students", course.getId());

        NetworkClient.get(getContext(), url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    Type listType = new TypeToken<List<Student>>() {
                    }.getType();

                    // Each successful call builds a new adapter from the freshly sorted list,
                    // replacing any earlier one. That is how refresh, date change and bulk reload
                    // work.
                    List<Student> studentList = new Gson().fromJson(response.body().string(), listType);

                    // Students are sorted by last name, ignoring case.
                    Comparator<Student> byLastName = (student1, student2) -> student1.getLastName().compareToIgnoreCase(student2.getLastName());
                    Collections.sort(studentList, byLastName);

                    studentAttendanceAdapter = new StudentAttendanceAdapter(studentList, course, MobileAttendanceFragment.this);
                    staggeredGridView.setAdapter(studentAttendanceAdapter);

                    // Both requests go out after the adapter is set, so the image callback and
                    // getAttendance's setDate find the adapter in place.
                    getStudentImages(studentList);
                    getAttendance(studentList);

                    // An empty class still gets an attendance request. The snack only informs the
                    // user.
                    if (studentList.size() == 0) {
                        Utils.showErrorSnack(getContext(),
                                "There were no students found!",
                                "Okay",
                                Snackbar.SnackbarDuration.LENGTH_INDEFINITE,
                                Color.RED,
                                true);
                    }

                } else {
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                            isAdded() ? getString(R.string.error_network_students) : null,
                            Utils.generateAPIThrowable(response),
                            response.code()).sendToTarget();
                    Log.e(TAG, response.body().string());
                }
            }
        });
    }

    private void getAttendance(List<Student> students) {
        RequestParams params;
        String url;

        params = new RequestParams();
        // The calendar's date is used as both startDate and endDate, so only that one day is
        // requested. The same string is later compared against each record's date.
        final String date = simpleDateFormat.format(calendar.getTime());
        params.add("startDate", date);
        params.add("endDate", date);

        if (course instanceof Classroom)
            url = String.format("/classrooms/%1$s/attendance", course.getId());
        else
            url = String.format("/courses/%1$s/attendance", course.getId());

        NetworkClient.get(getContext(), url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    attendances = new ArrayList<>();
                    Type listType = new TypeToken<List<StudentAttendance>>() {
                    }.getType();

                    attendances = new Gson().fromJson(response.body().string(), listType);

                    // For each student, the first StudentAttendance with the same student id is
                    // used. Inside it, the first Attendance whose formatted date equals the query
                    // date becomes the current one. Students with no matching entry keep whatever
                    // current attendance they already had.
                    for (Student student : students) {
                        for (int j = 0; j < attendances.size(); j++) {
                            if (attendances.get(j).getStudentId().equals(student.getStudentId())) {
                                for (Attendance attendance : attendances.get(j).getAttendances()) {
                                    String newDate;
                                    Date rawDate = attendance.getDate();
                                    // A missing date becomes an empty string, which never equals
                                    // the query date, so that record is skipped after the toast.
                                    if (rawDate != null) {
                                        newDate = simpleDateFormat.format(rawDate);
                                    } else {
                                        Log.e(TAG, "Server returned a null Date object");
                                        Toast.makeText(getContext(), "Invalid Date Format", Toast.LENGTH_SHORT).show();
                                        newDate = "";
                                    }


                                    if (date.equals(newDate)) {
                                        student.setCurrentAttendance(attendance);
                                        break;
                                    }
                                }

                                // If no record exists
                                if (student.getCurrentAttendance().getCourseId() == null) {
                                    Attendance newAttendance = new Attendance();
                                    newAttendance.setCourseId(student.getCourseId());
                                    newAttendance.setDate(calendar.getTime());
                                    student.setCurrentAttendance(newAttendance);
                                }
                                break;
                            }
                        }
                    }
                    // The date reaches the adapter only after all records are attached to the
                    // students.
                    studentAttendanceAdapter.setDate(date);
                } else {
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                            isAdded() ? getString(R.string.error_network_attendance) : null,
                            Utils.generateAPIThrowable(response),
                            response.code()).sendToTarget();
                    Log.e(TAG, response.body().string());
                }
                // The spinner is hidden after both a success and an HTTP error response.
                loading.setVisibility(View.GONE);
            }
        });
    }

    private void getStudentImages(List<Student> students) {
        if (course instanceof Classroom) {
            // A classroom uses the grouped lookup. The student count goes with the request, and
            // the images arrive one by one through setImage.
            ImageRepository.INSTANCE.getImagesForGroupedCourse(course.getId(), students.size(), MobileAttendanceFragment.this);
        } else {
            ImageRepository.INSTANCE.getImagesForCourse(course.getId(), students.size(), MobileAttendanceFragment.this);
        }
    }

    private void bulkAttendance(String type) {
        RequestParams params;
        String url;
        if (canEditAll) {

            // Unsent single edits are discarded, because the bulk mark covers every student for
            // that day.
            if (courseAttendance.size() > 0)
                courseAttendance = new HashMap<>();

            params = new RequestParams();
            // Uses the activity's date string, not the calendar. Both normally name the same day
            // after setCalendarDate.
            params.add("date", attendanceHolderActivity.getDate());
            // The marks sent by the menu are "" for reset, then P, A, E and L.
            params.add("mark", type);

            if (course instanceof Classroom)
                url = String.format("/classrooms/%1$s/bulk", course.getId());
            else
                url = String.format("/courses/%1$s/bulk", course.getId());

            session.setFeedbackMilestoneReached();
            NetworkClient.post(getContext(), url, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response.isSuccessful()) {
                        response.close();
                        session.setFeedbackMilestoneReached();
                        // The grid is emptied and the spinner shown. getStudents then rebuilds the
                        // adapter and fetches that day's attendance, which now carries the bulk
                        // marks.
                        staggeredGridView.setAdapter(null);
                        loading.setVisibility(View.VISIBLE);

                        getStudents();
                        notifyAttendSaved();
                    } else {
                        errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                                isAdded() ? getString(R.string.error_network_attendance_bulk) : null,
                                Utils.generateAPIThrowable(response),
                                response.code()).sendToTarget();
                        Log.e(TAG, response.body().string());
                    }
                }
            });
        } else
            Utils.showErrorSnack(getContext(),
                    getString(R.string.perm_attend),
                    getString(R.string.snackbar_got_it),
                    Snackbar.SnackbarDuration.LENGTH_INDEFINITE,
                    Color.RED,
                    true);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.attendance_student_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each bulk case sends its mark first and then logs the same analytics event.
        switch (item.getItemId()) {

            case android.R.id.home:
                getActivity().onBackPressed();
                break;


            case R.id.action_reset:
                bulkAttendance("");
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Bulk Attendance")
                            .setLabel("Attendance")
                            .build());
                }
                break;


            case R.id.action_present:
                bulkAttendance("P");
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Bulk Attendance")
                            .setLabel("Attendance")
                            .build());
                }
                break;


            case R.id.action_absent:
                bulkAttendance("A");
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Bulk Attendance")
                            .setLabel("Attendance")
                            .build());
                }
                break;


            case R.id.action_excused:
                bulkAttendance("E");
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Bulk Attendance")
                            .setLabel("Attendance")
                            .build());
                }
                break;


            case R.id.action_late:
                bulkAttendance("L");
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Bulk Attendance")
                            .setLabel("Attendance")
                            .build());
                }
                break;


            case R.id.action_date:
                // postAttendances reads the activity's date at call time, so pending edits must go
                // out before the new date is stored, or they would be filed under it.
                if (courseAttendance.size() > 0)
                    postAttendances();

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        (view, year, monthOfYear, dayOfMonth) -> {
                            // The picker's month is zero-based, so month 0 with day 5 gives "1/5/"
                            // followed by the year, without zero padding. SimpleDateFormat still
                            // parses it in setCalendarDate, because slashes separate the fields.
                            String newDate = Math.round(monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                            attendanceHolderActivity.setDate(newDate);

                            staggeredGridView.setAdapter(null);

                            // Order matters here. The date is stored, the calendar is synced so
                            // getAttendance queries the new day, and the menu is rebuilt so notify
                            // visibility is checked again for "today". Only then are the students
                            // reloaded.
                            setCalendarDate();
                            attendanceHolderActivity.invalidateOptionsMenu();
                            getStudents(); // get attendances & fill student list
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );

                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(1985, 2028);
                datePickerDialog.show(getActivity().getSupportFragmentManager(), DATEPICKER_TAG);

                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Date Attendance")
                            .setLabel("Attendance")
                            .build());
                }
                break;


            // Refresh reloads the students and the attendance but not the seating chart.
            case R.id.action_refresh:
                getStudents();
                break;

            case R.id.action_notify_absent:
                // Each notify item sets its types and posts straight away, even when no edits are
                // pending.
                notifyType = new String[] { "A" };
                postAttendances();
                break;


            case R.id.action_notify_late:
                notifyType = new String[] { "L" };
                postAttendances();
                break;


            case R.id.action_notify_both:
                notifyType = new String[] { "A", "L" };
                postAttendances();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the calendar in step with the activity's date string. An unparsable string falls back
     * to today.
     */
    private void setCalendarDate() {
        try {
            Date date = simpleDateFormat.parse(attendanceHolderActivity.getDate());
            calendar.setTime(date);
        } catch (ParseException e) {
            calendar.setTime(new Date()); //Fallback - use today
        }
    }

    /** Callback from the student attends */
    @Override
    public void saveAttendance(SubmitAttendance submitAttendance) {
        // An edit without a course id is rejected with a snack. Otherwise its course id is
        // replaced with this fragment's course or classroom id, and it is stored under the student
        // id, replacing any earlier edit for that student.
        if (submitAttendance.getCourseId() == null)
            Utils.showErrorSnack(getContext(),
                    "Unable to set student attendance. Unknown course id.",
                    "Got it!",
                    Snackbar.SnackbarDuration.LENGTH_LONG,
                    Color.RED,
                    true);
        else {
            submitAttendance.setCourseId(course.getId());
            courseAttendance.put(submitAttendance.getStudentId(), submitAttendance);
        }
    }

    private void postAttendances() {
        // Only fields marked with @Expose are serialized. The array is handed, with the notify
        // types and the date string, to the Realm store, and its result is then posted.
        ArrayList<SubmitAttendance> attendanceArrayList = new ArrayList<>(courseAttendance.values());
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        JsonElement jsonElement = gson.toJsonTree(attendanceArrayList);
        JsonArray jsonArray = jsonElement.getAsJsonArray();

        session.setFeedbackMilestoneReached();
        Utils.postAttendance(Utils.storeOrUpdateAttendancesInRealmDB(jsonArray.toString(), course, notifyType, attendanceHolderActivity.getDate(), realm),
                getContext(), 5, tracker, realm, errorHandler);
        // The map is cleared right after handing off, so the same edits are not sent again by
        // onPause or a later flush.
        courseAttendance.clear();
        // The notice went with this post; later posts send none.
        notifyType = null;
    }

    private void notifyAttendSaved() {
        Toast.makeText(getAppContext(), R.string.msg_attend_saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setImage(String id, Bitmap bitmap) {
        final FragmentActivity activity = getActivity();
        // Images can arrive after the activity is gone, and those are dropped. The adapter is
        // updated on the UI thread because it changes views.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(() -> studentAttendanceAdapter.setImage(id, bitmap));
        }
    }

    @Override
    public void triggerErrorMessage(final int type, String details, Throwable error) {
        // Image-loading errors go to the same handler used by the network callbacks.
        errorHandler.obtainMessage(type, details, error).sendToTarget();
    }
}
