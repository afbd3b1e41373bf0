/*
 * Shows one day's seating chart for a course or classroom and lets the teacher mark attendance by
 * tapping seats. onResume starts a chain of three requests. getStudents loads and sorts the
 * roster, then on the UI thread installs the seat provider, asks for photos and calls
 * getAttendance. getAttendance attaches each student's record for the selected day and calls
 * getSeatingChart, which builds the seat list that HomeView draws. Taps cycle a seat through P, L,
 * A, E and blank, and queue one record per student in pendingAttendance; postAttendances sends the
 * queue on pause, date change, editor launch or a notify action, while bulk menu actions post
 * directly and reload.
 */
package com.eldadex.skedula.ui.attendance;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.service.studentimage.ImageRepository;
import com.eldadex.skedula.ui.StudentImageFragment;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.ui.main.OnSwitchViewListener;
import com.eldadex.skedula.ui.main.SearchStudent;
import com.eldadex.skedula.ui.student.Attendance;
import com.eldadex.skedula.ui.student.Student;
import com.eldadex.skedula.ui.student.StudentInfoMainActivity;
import com.eldadex.skedula.utils.ConnectivityBroadcastReceiver;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.RequestParams;
import com.eldadex.skedula.utils.Utils;
import com.eldadex.skedula.viewcomponents.TwoDScrollView;
import com.eldadex.skedula.viewcomponents.home.HomeDataStudent;
import com.eldadex.skedula.viewcomponents.home.HomeView;
import com.crashlytics.android.Crashlytics;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SeatingAttendanceFragment extends StudentImageFragment {
    private static final String TAG = "SeatingAttendanceFrg";
    /**
     * Request code for the seat editor; onActivityResult recreates the host activity only when the
     * editor returns RESULT_OK for this code.
     */
    private static final int SEAT_EDIT_UPDATE = 42;
    /**
     * Tag under which the date picker dialog is shown through the activity's support fragment
     * manager.
     */
    private static final String DATE_PICKER_TAG = "datePicker";

    /**
     * Either a single Course or a Classroom that groups several courses. Nearly every URL and
     * permission check branches on which one it is. Read from the "course" argument in onCreate.
     */
    private AbstractCourse course;

    /**
     * Host activity, which owns the selected date string in MM/dd/yyyy form and the analytics
     * tracker; it is read again in onResume.
     */
    private AttendanceHolderActivity attendanceHolderActivity;
    /**
     * Same host activity, used to switch to the list view when the view FAB is tapped.
     */
    private OnSwitchViewListener onSwitchAttendanceViewListener;
    /**
     * Kept from onCreateView so the seat provider can inflate seat layouts later.
     */
    private LayoutInflater inflater;

    /**
     * Server-related
     */
    private ErrorHandler errorHandler;
    private Session session;
    private Gson mGson;
    /**
     * True when the user may mark attendance. For a Course it is that course's attendance
     * permission; for a Classroom it holds only if every contained course grants it. It gates the
     * edit FAB and the bulk and notify menu items.
     */
    private boolean canEditSeating;
    /**
     * Device year class from the session; the edit FAB needs 2012 or later.
     */
    private int yearClass;

    /**
     * Analytics tracker from the host activity; it may be null, so each send is guarded.
     */
    private Tracker t;

    @BindView(R.id.my_home_view)
    HomeView<HomeDataStudent> homeView;

    @BindView(R.id.fab_view)
    FloatingActionButton fabView;

    @BindView(R.id.fab_edit)
    FloatingActionButton fabEdit;

    /**
     * Horizontal list that this screen hides as soon as the view is created.
     */
    @BindView(R.id.nox_view_l)
    HListView studentList;

    @BindView(R.id.edit_multi_scroll)
    TwoDScrollView editMultiScroll;

    @BindView(R.id.loading)
    ProgressBar loading;

    /**
     * Cell size in pixels, used only for HomeView's minimum measure specs; replaced with 115dp
     * converted to pixels once the seating chart arrives.
     */
    private int DRAWING_SIZE = 320;
    /**
     * Holds the selected day. setCalendarDate parses the host activity's date into it, and
     * getAttendance formats it back both for the request and for matching records.
     */
    private final Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat simpleDateFormat;
    /**
     * Courses to which postAttendances sends the queued records.
     */
    private List<Course> mAttendanceCourses;
    /**
     * Unsent marks keyed by student id, so several taps on the same student leave only the last
     * mark. The map is created in onResume and replaced on date change and bulk actions.
     */
    private HashMap<String, SubmitAttendance> pendingAttendance;
    /**
     * Roster from getStudents, sorted by last name. The provider, getAttendance, getSeatingChart
     * and setImage all look students up in it by id.
     */
    private List<Student> studentsFound;
    private String markTemplate;

    /**
     * Mark types for the parent notification sent after the next successful flush; cleared once
     * sent.
     */
    private String[] notifyType;
    /**
     * Tint for each mark, used by displayAttendance; the empty key gives a cleared seat a
     * transparent background.
     */
    private HashMap<String, Integer> markColors;

    /**
     * Connectivity receiver, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver receiver;
    private int numberOfRows;
    private int numberOfColumns;

    /**
     * Per-student records from the last attendance response for the selected day.
     */
    private List<StudentAttendance> attendances;
    private List<SearchStudent> seatedStudents = new ArrayList<>();
    /**
     * Seats shown by HomeView, one per occupied seat in the last seating chart. The provider
     * iterates it, and setImage updates bitmaps in it.
     */
    private ArrayList<HomeDataStudent> myDataList = new ArrayList<>();
    /**
     * Number of attendance posts still waiting for a response. The notification is sent only when
     * a successful response brings it to zero.
     */
    private Integer attendanceRequests = 0;

    /**
     * Supplies the seat views to the HomeView
     */
    private final HomeView.DataProvider<HomeDataStudent> provider = new HomeView.DataProvider<HomeDataStudent>() {

        @Override
        public int getViewPosition(HomeDataStudent data) {
            // Seats without a stored position report -1.
            return data.getViewPosition() != null ? data.getViewPosition() : -1;
        }

        @Override
        public void setViewPosition(HomeDataStudent data, int position) {
            data.setViewPosition(position);
        }

        @Override
        public Boolean getIfEmptySeat(HomeDataStudent data) {
            return data.isEmptySeat();
        }

        @Override
        public void setEmptySeat(HomeDataStudent data, Boolean empty) {
            data.setEmptySeat(empty);
        }

        // Builds or refreshes one seat. The mark shown comes from the matching roster student's
        // current attendance, not from the seat data. A redraw after a tap shows the tapped mark
        // only because the click handler also writes that mark back to the student.
        @Override
        public View getView(View reusedView, final HomeDataStudent data) {

            // If reusedView is null, inflate a layout
            if (reusedView == null) {
                // attachToRoot is false, so homeView only supplies layout params here and the view
                // is not added to it by this call.
                reusedView = inflater.inflate(R.layout.student_view_attendance, homeView, false);
            }

            // If the user has provided a Bitmap, use that, otherwise use a default image
            final CircleImageView image = reusedView.findViewById(R.id.image);
            if (data.getImageBitmap() != null) {
                image.setImageBitmap(data.getImageBitmap());
            } else {
                image.setImageResource(R.drawable.ic_user_holder);
            }

            // Show the student's name in white text
            final TextView firstName = reusedView.findViewById(R.id.first_name);
            firstName.setTextColor(getResources().getColor(R.color.white));
            final TextView lastName = reusedView.findViewById(R.id.last_name);
            lastName.setTextColor(getResources().getColor(R.color.white));

            firstName.setText(data.getName());
            lastName.setText(data.getLastName());

            final ImageView partyHat = reusedView.findViewById(R.id.party_hat);
            final ImageView confetti = reusedView.findViewById(R.id.confetti);

            final TextView attendance = reusedView.findViewById(R.id.attendance);
            attendance.setText("  ");

            Student student = new Student();

            // Walk through the list until student id match found
            // And then assign that student to be used in display and logic below
            if (data.getStudentId() != null) {
                // There is no break, so if ids repeat the last match wins; a seat with no match
                // keeps the empty Student created above.
                for (Student s : studentsFound) {
                    if (s.getStudentId().equals(data.getStudentId())) {
                        student = s;
                    }
                }
            }

            // The mark drawn here is the student's current attendance: the one loaded from the
            // server, or the one last tapped.
            final String markStatus = student.getCurrentAttendance().getMark();
            if (markStatus != null) {

                attendance.setText(String.format(markTemplate, markStatus));

                // Each known mark tints the same rounded background in SRC mode, which replaces
                // its color entirely. Any other non-null mark keeps its text but leaves the
                // background as it was.
                switch (markStatus) {
                    case "P": // Present
                        Drawable presentMarkDrawable = getResources().getDrawable(R.drawable.round_corner_bg);
                        presentMarkDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.custom_green), PorterDuff.Mode.SRC));
                        attendance.setBackground(presentMarkDrawable);
                        break;
                    case "A": // Absent
                        Drawable absentMarkDrawable = getResources().getDrawable(R.drawable.round_corner_bg);
                        absentMarkDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.custom_red), PorterDuff.Mode.SRC));
                        attendance.setBackground(absentMarkDrawable);
                        break;
                    case "L": // Late
                        Drawable lateMarkDrawable = getResources().getDrawable(R.drawable.round_corner_bg);
                        lateMarkDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.custom_yellow), PorterDuff.Mode.SRC));
                        attendance.setBackground(lateMarkDrawable);
                        break;
                    case "E": // Excused
                        Drawable excusedMarkDrawable = getResources().getDrawable(R.drawable.round_corner_bg);
                        excusedMarkDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.custom_blue), PorterDuff.Mode.SRC));
                        attendance.setBackground(excusedMarkDrawable);
                        break;
                    default:
                        break;
                }

                // A white border marks a seat that has a mark; the else branch gives an unmarked
                // seat a gray border.
                image.setBorderColor(getResources().getColor(R.color.white));
                image.setBorderWidth(2);
            } else {
                // No mark gives a transparent background, a single-space label and a gray border.
                // The tap handler treats that label as not yet marked.
                Drawable drawable = getResources().getDrawable(R.drawable.round_corner_bg);
                drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC));
                attendance.setBackground(drawable);
                attendance.setText(" ");
                image.setBorderColor(getResources().getColor(R.color.dark_gray));
                image.setBorderWidth(2);
            }

            // Birthday decorations depend on the roster student's date of birth, not on the seat
            // data.
            if (Utils.isStudentBirthday(student.getDob())) {
                partyHat.setVisibility(View.VISIBLE);
                confetti.setVisibility(View.VISIBLE);
            }

            // Long press opens the student's profile
            final Student finalStudent = student;
            // finalStudent exists because the lambdas need an effectively final variable; the
            // click handler below also writes the new mark into it.
            image.setOnLongClickListener(v -> {
                Intent intent = new Intent(getActivity(), StudentInfoMainActivity.class);
                intent.putExtra("id", data.getStudentId());
                intent.putExtra("name", data.getName() + " " + data.getLastName());
                intent.putExtra("image", data.getStudentImage());
                intent.putExtra("dob", finalStudent.getDob());

                Activity activity = getActivity();

                if (activity != null) {
                    // Scene transitions need API 21; older devices get a plain start.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.startActivity(intent, ActivityOptions
                                .makeSceneTransitionAnimation(getActivity())
                                .toBundle());
                    } else {
                        activity.startActivity(intent);
                    }
                }
                return true;
            });

            // A tap cycles the mark, and permission is checked on every tap. A single Course uses
            // its own flag. A Classroom uses the flag of the course whose id matches the seat's
            // course id, and no match means no permission.
            image.setOnClickListener(v -> {
                boolean perm = false;
                if (course instanceof Course) {
                    perm = ((Course) course).getPermissions().getAttendance();
                } else if (course instanceof Classroom) {
                    List<Course> courses = ((Classroom) course).getCourses();
                    String courseId = data.getCourseId();
                    for (int i = 0, coursesSize = courses.size(); i < coursesSize; i++) {
                        Course c = courses.get(i);
                        if (c.getCourseId().equals(courseId)) {
                            perm = c.getPermissions().getAttendance();
                            break;
                        }
                    }
                }

                // The current mark is read back from the label, so the cycle depends on the exact
                // text the label holds.
                String attendanceText = attendance.getText().toString();

                // The order is blank, P, L, A, E, then blank again. Any label other than exactly "
                // P ", " L ", " A " or " E ", such as the one- or two-space placeholder, starts
                // the cycle at P.
                if (perm) {
                    if (attendanceText.contentEquals(" P ")) {
                        // mark Late
                        displayAttendance(attendance, data, image, "L");
                    } else if (attendanceText.contentEquals(" L ")) {
                        // mark Absent
                        displayAttendance(attendance, data, image, "A");
                    } else if (attendanceText.contentEquals(" A ")) {
                        // mark Excused
                        displayAttendance(attendance, data, image, "E");
                    } else if (attendanceText.contentEquals(" E ")) {
                        // clear the mark
                        displayAttendance(attendance, data, image, "");
                    } else {
                        // first initial attendance of day
                        displayAttendance(attendance, data, image, "P");
                    }
                    // Copies the new mark into the roster student so a later getView redraw shows
                    // it. An empty mark is stored as null, which getView draws as unmarked.
                    finalStudent.getCurrentAttendance().setMark(TextUtils.isEmpty(data.getMark()) ? null : data.getMark());
                } else {
                    showErrorSnack(getActivity(), getString(R.string.perm_attend), getString(R.string.snackbar_got_it), Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                }
            });

            return reusedView;
        }

        // HomeView reads the seats from myDataList through this iterator.
        @Override
        public Iterator<HomeDataStudent> iterator() {
            return myDataList.iterator();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both casts require the host to be an AttendanceHolderActivity; any other host throws
        // ClassCastException here.
        onSwitchAttendanceViewListener = (AttendanceHolderActivity) getActivity();
        mGson = new Gson();
        session = Session.getSession(getActivity());
        errorHandler = new ErrorHandler(getActivity());

        // Every date string this screen stores, sends or compares uses this pattern in US locale.
        simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        final Bundle args = getArguments();
        if (args != null) {
            course = args.getParcelable("course");
            args.getString("schoolId");
        }

        attendanceHolderActivity = (AttendanceHolderActivity) getActivity();
        t = attendanceHolderActivity.getTracker();

        // When no date has been chosen yet, the day defaults to today so the requests and the
        // picker have a value.
        if (attendanceHolderActivity.getDate() == null || attendanceHolderActivity.getDate().equals("")) {

            attendanceHolderActivity.setDate(simpleDateFormat.format(new Date()));
            Log.d("date", "date fallback: " + attendanceHolderActivity.getDate());
        }

        // A course that is neither a Course nor a Classroom leaves canEditSeating at false.
        if (course instanceof Course) {
            // Let's look at the permissions
            canEditSeating = ((Course) course).getPermissions().getAttendance();
        } else if (course instanceof Classroom) {
            // Let's look at the permissions for all courses

            // Assume they can edit and say they can't if they can't
            canEditSeating = true;

            // Loop through all permissions and check if they can edit
            List<Course> courses = ((Classroom) course).getCourses();
            // An empty course list leaves the flag true.
            for (int i = 0, coursesSize = courses.size(); i < coursesSize; i++) {
                Course c = courses.get(i);
                if (!c.getPermissions().getAttendance()) {
                    // If they can't edit one, they can't at all!
                    canEditSeating = false;
                    break;
                }
            }
        }

        // Runs after the date fallback above, so calendar mirrors a parseable date.
        setCalendarDate();

        setHasOptionsMenu(true);
        yearClass = session.getYearClass();


        // Keys match the marks displayAttendance receives; the empty string is what a cleared seat
        // passes.
        markColors = new HashMap<>();
        markColors.put("P", getResources().getColor(R.color.custom_green));
        markColors.put("L", getResources().getColor(R.color.custom_yellow));
        markColors.put("A", getResources().getColor(R.color.custom_red));
        markColors.put("E", getResources().getColor(R.color.custom_blue));
        markColors.put("", getResources().getColor(R.color.transparent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_seating_chart, container, false);
        // Binds the @BindView fields, which are null before this runs.
        ButterKnife.bind(this, view);
        this.inflater = inflater;

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // markTemplate must be set before the provider draws any seat. Seats are drawn only after
        // getStudents installs the provider, which starts from onResume.
        markTemplate = getString(R.string.markTemplate);
        studentList.setVisibility(View.GONE);

        // The edit FAB needs both a device year class of 2012 or newer and attendance permission.
        if (yearClass >= 2012 && canEditSeating) {
            fabEdit.setVisibility(View.VISIBLE);
            fabEdit.setOnClickListener(v -> {

                if (t != null) {
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Editing")
                            .setLabel("Attendance")
                            .build());
                }

                if (canEditSeating) {
                    final Intent intent = new Intent(getActivity(), ClassroomEditorActivity.class);
                    // Queued taps are flushed before leaving for the editor; a successful edit
                    // recreates the activity, and a new queue is created on resume.
                    if (pendingAttendance.size() > 0) {
                        postAttendances();
                    }
                    intent.putExtra("title", course.getTitle());
                    intent.putExtra("course", course);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivityForResult(intent, SEAT_EDIT_UPDATE, ActivityOptions
                                .makeSceneTransitionAnimation(getActivity())
                                .toBundle());
                    } else {
                        startActivityForResult(intent, SEAT_EDIT_UPDATE);
                    }

                } else {
                    showErrorSnack(getActivity(), getString(R.string.perm_attend), getString(R.string.snackbar_got_it), Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                }
            });

        } else {
            fabEdit.setVisibility(View.GONE);
        }

        fabView.setVisibility(View.VISIBLE);
        fabView.setOnClickListener(v -> {
            if (t != null) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Classroom")
                        .setAction("View Switch")
                        .setLabel("Mobile View")
                        .build());
            }

            // Stores the list view as this course's preference before switching, so the choice is
            // remembered per course id.
            session.setAttendPref(Session.SEAT_CHART_PREF.a_z, course.getId());
            onSwitchAttendanceViewListener.useListView();

        });

        // The spinner stays up until getAttendance's response arrives.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SEAT_EDIT_UPDATE:
                // Recreating the host rebuilds this fragment, which reloads the roster, the marks
                // and the layout.
                if (resultCode == Activity.RESULT_OK && getActivity() != null) {
                    getActivity().recreate();
                }
                break;
            default:
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.attendance_student_menu, menu);

        MenuItem pushMessage = menu.findItem(R.id.action_notify);
        MenuItem bulk = menu.findItem(R.id.action_bulk);
        // Bulk and notify items are hidden without permission. With permission, notify shows only
        // when the selected date is today and the session points at the dev server; an unparseable
        // date shows it.
        if (!canEditSeating) {
            bulk.setVisible(false);
        }

        if (!canEditSeating) {
            pushMessage.setVisible(false);
        } else {
            try {
                long subDate = simpleDateFormat.parse(attendanceHolderActivity.getDate()).getTime();
                if (DateUtils.isToday(subDate) && session.whichServer().equals(Session.SERVER.dev)) {
                    pushMessage.setVisible(true);
                } else {
                    pushMessage.setVisible(false);
                }
            } catch (ParseException e) {
                Crashlytics.logException(e);
                pushMessage.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            // Each bulk action posts one mark for every student on the selected day and then
            // reloads attendance.
            case R.id.action_present:
                bulkAttendance("P");
                if (t != null) {
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Bulk Attendance")
                            .setLabel("Attendance")
                            .build());
                }
                break;

            case R.id.action_late:
                bulkAttendance("L");

                if (t != null) {
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Bulk Attendance")
                            .setLabel("Attendance")
                            .build());
                }
                break;

            case R.id.action_absent:
                bulkAttendance("A");

                if (t != null) {
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Bulk Attendance")
                            .setLabel("Attendance")
                            .build());
                }
                break;

            case R.id.action_excused:
                bulkAttendance("E");

                if (t != null) {
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Bulk Attendance")
                            .setLabel("Attendance")
                            .build());
                }
                break;

            case R.id.action_reset:
                // The reset mark is a single space, not the empty string that a tap uses to clear
                // a seat.
                bulkAttendance(" ");

                if (t != null) {
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Classroom")
                            .setAction("Bulk Attendance")
                            .setLabel("Attendance")
                            .build());
                }
                break;


            case R.id.action_date:
                // Queued marks belong to the day being left, so they are sent before the date
                // changes.
                if (pendingAttendance.size() > 0) {
                    postAttendances();
                }

                DatePickerDialog dialog = DatePickerDialog.newInstance(
                        (view, year, monthOfYear, dayOfMonth) -> {
                            // monthOfYear is zero-based, hence the +1, and the parts are not
                            // zero-padded: month index 2 and day 5 give a string starting "3/5/".
                            // setCalendarDate still parses this with the MM/dd/yyyy pattern,
                            // because parsing ignores the letter count when fields are separated.
                            attendanceHolderActivity.setDate((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                            setCalendarDate();
                            // Fresh queues for the new day; the old queue was flushed above.
                            mAttendanceCourses = new ArrayList<>();
                            pendingAttendance = new HashMap<>();
                            loading.setVisibility(View.VISIBLE);
                            if (getActivity() != null) {
                                // Rebuilds the menu because notify visibility depends on whether
                                // the new date is today.
                                getActivity().invalidateOptionsMenu();
                            }
                            getStudents();
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                FragmentActivity activity = getActivity();
                FragmentManager fm = null;

                if (activity != null) {
                    fm = activity.getSupportFragmentManager();
                }

                // The dialog is shown only when there is an activity with a fragment manager.
                if (fm != null) {
                    dialog.setVibrate(true);
                    dialog.setYearRange(1985, 2028);
                    dialog.show(fm, DATE_PICKER_TAG);

                    if (t != null) {
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("Classroom")
                                .setAction("Date Attendance")
                                .setLabel("Attendance")
                                .build());
                    }
                }

                break;

            case R.id.action_refresh:
                // Reloads roster, attendance and chart; queued marks stay in pendingAttendance.
                getStudents();

                break;

            case R.id.action_notify_absent:
                // postAttendances reads notifyType once the last post succeeds; the same call also
                // sends any queued taps.
                notifyType = new String[]{"A"};
                postAttendances();
                break;

            case R.id.action_notify_late:
                notifyType = new String[]{"L"};
                postAttendances();
                break;

            case R.id.action_notify_both:
                notifyType = new String[]{"A", "L"};
                postAttendances();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume because the host may have been recreated.
        attendanceHolderActivity = (AttendanceHolderActivity) getActivity();
        t = attendanceHolderActivity.getTracker();

        // Re-enables error delivery; onPause cancels it.
        errorHandler.enableHandler();

        // Unsubmitted student attendance
        mAttendanceCourses = new ArrayList<>();
        // A new, empty queue; onPause posted the previous one if it held anything.
        pendingAttendance = new HashMap<>();

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver each time, matching the unregister in onPause.
        receiver = new ConnectivityBroadcastReceiver();

        Activity activity = getActivity();
        if (activity != null) {
            activity.registerReceiver(receiver, filter);
        }

        // Starts the load chain of roster, then attendance, then seating chart.
        getStudents();
    }

    @Override
    public void onPause() {
        super.onPause();

        errorHandler.cancelHandler();

        // Unsent taps are posted when the screen leaves the foreground.
        if (pendingAttendance.size() > 0) {
            postAttendances();
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when there was no activity in onResume.
        try {
            Activity activity = getActivity();
            if (activity != null) {
                activity.unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "No Broadcast Receiver registered");
        }
    }

    /**
     * First step of the load chain. It fetches the roster for the course or classroom and sorts it
     * by last name, ignoring case. Then, on the UI thread, it installs the seat provider, requests
     * photos and calls getAttendance. Errors go to errorHandler with the HTTP status.
     */
    private void getStudents() {
        // Generate the url based on the course...
        final String url = course instanceof Classroom ? String
                .format("/classrooms/%1$s/students", course.getId())
                : String.format("/courses/%1$s/students", course.getId());

        // Launch request to get a list of students
        NetworkClient.get(getActivity(), url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure stops the chain, so attendance and seating are not requested.
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Convert the list into a java object
                    final Type type = new TypeToken<List<Student>>() {
                    }.getType();
                    // An empty body leaves studentsFound at its previous value, or an empty list on
                    // the first load.
                    final String responseString = response.body() != null ? response.body().string() : "";
                    if (!responseString.isEmpty()) {
                        studentsFound = new Gson().fromJson(responseString,
                                type);
                    } else if (studentsFound == null) {
                        studentsFound = new ArrayList<>();
                    }

                    // Sort students
                    Collections.sort(studentsFound, (lhs, rhs) -> lhs.getLastName().compareToIgnoreCase(rhs.getLastName()));

                    Activity activity = getActivity();
                    if (activity != null) {
                        // Run on the UI thread (can't call synchronous methods on non-ui thread)
                        activity.runOnUiThread(() -> {
                            // Set the home view data provider
                            homeView.setDataProvider(provider);

                            // Load the student images
                            getStudentImages(studentsFound);

                            // Now we got students, let's get attendance records
                            getAttendance();
                        });
                    }
                    // An empty roster still goes on to the attendance and chart requests; the
                    // snackbar only informs the user.
                    if (studentsFound.size() == 0) {
                        showErrorSnack(getActivity(), "There were no students found!", "Okay", Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                    }
                } else {
                    // The message is looked up only while the fragment is added, because getString
                    // needs a context.
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                            isAdded() ? getString(R.string.error_network_students) : null, Utils.generateAPIThrowable(response), response.code())
                            .sendToTarget();
                    Log.e(TAG, response.body() != null ? response.body().string() : "");
                }
            }
        });
    }

    /**
     * Asks the image repository for the roster's photos, passing the student count and using the
     * grouped-course variant for a classroom. This fragment is passed as the receiver, and
     * setImage below applies each bitmap.
     */
    private void getStudentImages(List<Student> students) {
        if (course instanceof Classroom) {
            ImageRepository.INSTANCE.getImagesForGroupedCourse(course.getId(), students.size(), this);
        } else {
            ImageRepository.INSTANCE.getImagesForCourse(course.getId(), students.size(), this);
        }
    }

    /**
     * Second step of the load chain. It requests records for the single selected day, with equal
     * start and end dates, and gives every roster student a current attendance. That is the record
     * dated that day; or, if the student has an entry but no record for the day, an empty one with
     * the student's course id and the day; or a bare Attendance when there is no entry at all. It
     * then calls getSeatingChart.
     */
    private void getAttendance() {
        final RequestParams requestParams = new RequestParams();
        // Formatted from calendar with the same pattern used for record dates below, so plain
        // string comparison works.
        final String today = simpleDateFormat.format(calendar.getTime());
        requestParams.add("startDate", today);
        requestParams.add("endDate", today);

        final String url = course instanceof Classroom ? String
                .format("/classrooms/%1$s/attendance", course.getId()) :
                String.format("/courses/%1$s/attendance", course.getId());

        NetworkClient.get(getActivity(), url, requestParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    attendances = new ArrayList<>();

                    final Type type = new TypeToken<List<StudentAttendance>>() {
                    }.getType();
                    // A missing body is treated as an empty list.
                    final String responseString = response.body() != null ? response.body().string() : "[]";
                    attendances = new Gson().fromJson(responseString,
                            type);

                    // For every student, find its entry in the attendance response and take the
                    // record whose date matches the selected day. A student with no entry at all
                    // has no mark that day.
                    for (Student s : studentsFound) { // Loop over all students
                        // Reset first so a previous day's record never survives a reload.
                        s.setCurrentAttendance(new Attendance());
                        // Walk while we haven't found attendance's
                        // student id match
                        for (int i = 0; i < attendances.size(); i++) {
                            if (attendances.get(i).getStudentId()
                                    .equals(s.getStudentId())) { // Found student id match

                                // Loop over all attendance records
                                for (Attendance studentAttendance : attendances
                                        .get(i).getAttendances()) {

                                    // Loop till days from attendance's date
                                    // match that from current's days date
                                    // And then do the assignment
                                    String dateString;
                                    Date date = studentAttendance.getDate();
                                    if (date != null) {
                                        dateString = simpleDateFormat.format(date);
                                    } else {
                                        Log.e(TAG, "Server returned a null Date object");
                                        // A record without a date gets an empty string, which
                                        // never equals today, so the record is skipped.
                                        Toast.makeText(getActivity(), "Invalid Date Format", Toast.LENGTH_SHORT).show();
                                        dateString = "";
                                    }

                                    // Dates are compared as formatted day strings, so the time of
                                    // day is ignored; records at 09:00 and 14:30 on the selected
                                    // day both match, and the first one wins.
                                    if (today.equals(dateString)) {
                                        s.setCurrentAttendance(studentAttendance);
                                        break;
                                    }
                                }

                                // If attendance was not set, create an
                                // empty one; or else we'll crash later
                                if (s.getCurrentAttendance().getCourseId() == null) {
                                    Attendance empty = new Attendance();
                                    empty.setCourseId(s.getCourseId());
                                    empty.setDate(calendar.getTime());
                                    s.setCurrentAttendance(empty);
                                }

                                break;
                            }
                        }
                    }
                    // The chart is requested only after marks are attached, so seats draw with the
                    // right mark.
                    getSeatingChart();
                } else {
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                            isAdded() ? getString(R.string.error_network_attendance) : null, Utils.generateAPIThrowable(response), response.code())
                            .sendToTarget();
                    Log.e(TAG, response.body() != null ? response.body().string() : "");
                }
                // Hidden after a success or an HTTP error; a network failure leaves it showing.
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Final step of the load chain. It fetches the seat layout and sizes HomeView from its rows
     * and columns. It copies each roster student's photo and gender into the matching seat, then
     * rebuilds myDataList with one HomeDataStudent per occupied seat and asks HomeView to redraw.
     */
    private void getSeatingChart() {
        // Generate the url based on the course...
        final String url = course instanceof Classroom ? String
                .format("/classrooms/%1$s/seatingchart", course.getId())
                : String.format("/courses/%1$s/seatingchart", course.getId());

        // Launch request to get the seating chart
        NetworkClient.get(getActivity(), url, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Convert the response into a java object
                if (response.isSuccessful() && getActivity() != null) {
                    // A missing body parses as an empty object.
                    SeatingResponse seatingResponse = mGson.fromJson(response.body() != null ? response.body().string() : "{}",
                            SeatingResponse.class);

                    // No seated students: restart the activity
                    if (seatingResponse.getStudents().size() == 0) {
                        // The intent is taken before finish so the restart reuses the host's own
                        // intent and extras.
                        Intent restartIntent = getActivity() != null ? getActivity().getIntent() : null;

                        if (getActivity() != null) {
                            getActivity().finish();
                        }

                        startActivity(restartIntent);
                    }

                    // Initialize drawing size
                    DRAWING_SIZE = Utils.dpToPx(115);
                    numberOfColumns = homeView.getNumColumns();
                    numberOfRows = (int) Math.ceil(seatedStudents.size() / numberOfColumns);

                    // Use rows and columns details from the response
                    numberOfRows = seatingResponse.getRows();
                    numberOfColumns = seatingResponse.getColumns();

                    // Setup cell dimensions
                    homeView.setCellHeight(Utils.dpToPx(110));
                    homeView.setCellWidth(Utils.dpToPx(95));
                    homeView.setNumRows(numberOfRows);
                    homeView.setNumColumns(numberOfColumns);

                    // Set the minimum measure specs to be just big enough to hold my cells
                    homeView.setMeasureSpecs(numberOfColumns * DRAWING_SIZE, numberOfRows * DRAWING_SIZE);

                    // Invalidate me to redraw the screen
                    homeView.invalidate();

                    // Let them know they have unassigned students
                    if (seatingResponse.getStudentsUnassigned().size() > 0) {
                        // To prevent this from firing too often, only show the message once per course
                        if (isAdded() && canEditSeating && !session.isUnseatedNotified(course.getId())) {
                            // The flag is stored before the snackbar is shown, keyed by course id,
                            // so later loads of this course stay silent.
                            session.setUnseatedNotified(true, course.getId());

                            // Let's alert them
                            Utils.showErrorSnack(getContext(), getString(R.string.snackbar_unseated_text), getString(R.string.snackbar_got_it), Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                        }

                        // Update the fabs color too, just for good measure
                        fabEdit.setColorNormal(getResources().getColor(R.color.custom_red));
                    }

                    // Add gender & image of student to the seated student list
                    int groupSize = seatingResponse.getStudents().size();
                    // For each roster student, every non-empty seat with the same id receives the
                    // photo and gender and has its mark reset to an empty string. The mark on
                    // screen comes from the roster student's attendance, not from this field. The
                    // work grows as roster size times seat count.
                    if (groupSize > 0 && studentsFound != null) {
                        for (int y = 0; y < studentsFound.size(); y++) {
                            for (int u = 0; u < groupSize; u++) {
                                if (!seatingResponse.getStudents().get(u).isEmptySeat) {
                                    // Check for student id
                                    if (TextUtils.equals(seatingResponse.getStudents().get(u).getStudentId(),
                                            studentsFound.get(y).getStudentId())) {

                                        // Set their bitmap into seatingChartStudents
                                        seatingResponse.getStudents().get(u).setStudentBitmap(studentsFound.get(y).getImage());

                                        // Reset their mark
                                        seatingResponse.getStudents().get(u).setMark("");

                                        // Set the same gender
                                        seatingResponse.getStudents().get(u).setGender(studentsFound.get(y).getGender());
                                    }
                                }
                            }
                        }
                    }

                    // Clear all the HomeDataStudents
                    myDataList.clear();

                    // Create HomeDataStudent's
                    if (seatingResponse.getStudents().size() > 0) {
                        // The position passed is the index in the full seat list, empty seats
                        // included, so gaps stay in place: seats A, empty, B put A at position 0
                        // and B at 2.
                        for (int c = 0, studentsSize = seatingResponse.getStudents().size(); c < studentsSize; c++) {
                            StudentsUnassigned su = seatingResponse.getStudents().get(c);
                            if (!seatingResponse.getStudents().get(c).isEmptySeat) {
                                HomeDataStudent d = new HomeDataStudent(su.getFirstName(), su.getLastName(), su.getStudentId(), su.getStudentBitmap(), R.drawable.ic_launcher, c, su.getMark(), su.getCourseId(), su.getGender());
                                myDataList.add(d);
                            }
                        }
                    }

                    // The redraw reads myDataList through the provider's iterator.
                    homeView.notifyDataSetChanged();
                } else if (getActivity() != null) {
                    // Reported only while there is an activity; without one, a failed response
                    // produces no message.
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                            getResources().getString(R.string.error_network_seating_chart), Utils.generateAPIThrowable(response), response.code())
                            .sendToTarget();
                    if (response.body() != null) {
                        Log.e(TAG, response.body().string());
                    }
                }
            }
        });
    }

    /**
     * Shows a newly tapped mark on a seat and queues it for sending. The queued record takes the
     * seat's course id when present, otherwise the screen's. It also takes the host's current date
     * and a comment of "-" for a mark, or an empty comment when clearing. Finally the seat data
     * keeps the mark, and the border turns white, or gray for a cleared seat.
     */
    private void displayAttendance(TextView attendance,
                                   HomeDataStudent student, CircleImageView studentImage,
                                   String attendanceMark) {
        String template = getString(R.string.markTemplate);
        if (!attendanceMark.equals("")) {
            attendance.setText(String.format(template, attendanceMark));
        } else {
            attendance.setText(" ");
        }

        Drawable drawable = getResources().getDrawable(R.drawable.round_corner_bg);

        if (markColors.containsKey(attendanceMark)) {
            // MULTIPLY mixes the tint with the drawable, unlike the SRC mode that getView uses. A
            // mark not in markColors leaves the drawable untinted.
            drawable.setColorFilter(new PorterDuffColorFilter(markColors.get(attendanceMark), PorterDuff.Mode.MULTIPLY));
        }

        attendance.setBackground(drawable);

        // Queue the attendance for submission
        SubmitAttendance submitAttendance = new SubmitAttendance();
        submitAttendance.setStudentId(student.getStudentId());

        if (student.getCourseId() != null) {
            submitAttendance.setCourseId(student.getCourseId());
        } else {
            submitAttendance.setCourseId(course.getId());
        }

        submitAttendance.setMark(attendanceMark);
        submitAttendance.setDate(attendanceHolderActivity.getDate());

        if (!attendanceMark.equals("")) {
            submitAttendance.setComment("-");
        } else {
            submitAttendance.setComment("");
        }

        // Queued only; postAttendances sends it later.
        saveAttendance(submitAttendance);

        //Change Border Color
        student.setMark(attendanceMark);
        if (!attendanceMark.equals("")) {
            studentImage.setBorderColor(getResources().getColor(R.color.white));
        } else {
            studentImage.setBorderColor(getResources().getColor(R.color.dark_gray));
        }

        studentImage.setBorderWidth(2);
    }

    /**
     * Adds a record to pendingAttendance, keyed by student id, so a newer tap for the same student
     * replaces the older one; tapping P then L leaves only L queued. A record without a course id
     * is refused with a snackbar and nothing is queued.
     */
    private void saveAttendance(SubmitAttendance submitAttendance) {
        if (submitAttendance.getCourseId() == null) {
            showErrorSnack(getActivity(), "Unable to set student attendance. Unknown course id.", "Got it!", Snackbar.SnackbarDuration.LENGTH_LONG);
            return;
        }

        // From here on the stored record carries the screen's own course id.
        submitAttendance.setCourseId(course.getId());
        pendingAttendance.put(submitAttendance.getStudentId(), submitAttendance);
    }

    /**
     * Sends every queued record as one JSON array in the attendanceRecords parameter, once for
     * each course in mAttendanceCourses: one post for a Course, one per contained course for a
     * Classroom. attendanceRequests counts the outstanding posts. When the last one returns
     * successfully and notifyType is set, the parent notification is sent and notifyType is
     * cleared.
     */
    private void postAttendances() {
        final JsonArray jArray;

        ArrayList<SubmitAttendance> arrayList = new ArrayList<>(pendingAttendance.values());

        // Only fields annotated with @Expose are serialized.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        jArray = gson.toJsonTree(arrayList).getAsJsonArray();

        final RequestParams requestParams = new RequestParams();
        requestParams.add("attendanceRecords", jArray.toString());

        if (course instanceof Classroom) {
            mAttendanceCourses.addAll(((Classroom) course).getCourses());
        } else {
            mAttendanceCourses.add((Course) course);
        }

        session.setFeedbackMilestoneReached();

        for (Course c : mAttendanceCourses) {
            // Raised once for each post; for example, a classroom of three courses adds three, and
            // each response or failure takes one away.
            ++attendanceRequests;

            NetworkClient.post(getActivity(), String.format("/courses/%1$s/attendance", c.getId()), requestParams, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failures also decrement, so the count can still reach zero.
                    synchronized (attendanceRequests) {
                        --attendanceRequests;
                    }
                    errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // One toast for each successful course post.
                        notifyAttendSaved();
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }

                    synchronized (attendanceRequests) {
                        --attendanceRequests;

                        if (response.isSuccessful()) {
                            // Only the successful response that leaves no post outstanding sends
                            // the notification.
                            if (attendanceRequests <= 0) {
                                Log.d(TAG, "AttendanceSubmitSingle onResponse: Success");

                                if (notifyType != null) {
                                    Utils.messengerNotify(notifyType, course, getActivity(), attendanceHolderActivity.getDate(), errorHandler);
                                    notifyType = null;
                                }
                            }
                        } else {
                            errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                                    isAdded() ? getString(R.string.error_network_attendance_post) : null, Utils.generateAPIThrowable(response), response.code())
                                    .sendToTarget();
                            if (response.body() != null) {
                                Log.e(TAG, response.body().string());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets one mark for every student on the selected day through the bulk endpoint, then reloads
     * attendance so the seats redraw. Without permission it only shows the permission snackbar.
     */
    private void bulkAttendance(String mark) {
        if (canEditSeating) {
            session.setFeedbackMilestoneReached();

            // Queued taps are dropped rather than sent, because the bulk mark replaces them.
            if (pendingAttendance.size() > 0) {
                mAttendanceCourses = new ArrayList<>();
                pendingAttendance = new HashMap<>();
            }

            final RequestParams requestParams = new RequestParams();
            requestParams.add("date", attendanceHolderActivity.getDate());
            requestParams.add("mark", mark);

            final String url = course instanceof Classroom ? String
                    .format("/classrooms/%1$s/bulk", course.getId()) :
                    String.format("/courses/%1$s/bulk", course.getId());

            NetworkClient.post(getActivity(), url, requestParams, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body is not read, so the response is closed before reloading.
                        response.close();
                        // Update attendance list, which will update image list
                        getAttendance();
                        notifyAttendSaved();
                    } else {
                        errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                                isAdded() ? getString(R.string.error_network_attendance_bulk) : null, Utils.generateAPIThrowable(response), response.code())
                                .sendToTarget();
                        if (response.body() != null) {
                            Log.e(TAG, response.body().string());
                        }
                    }
                }
            });
        } else {
            showErrorSnack(getActivity(), getString(R.string.perm_attend), this.getActivity().getString(R.string.snackbar_got_it), Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
        }
    }

    /**
     * Shows the saved toast; skipped when the fragment has no activity.
     */
    private void notifyAttendSaved() {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity.getApplicationContext(), R.string.msg_attend_saved, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the host's date string into calendar; unparseable text falls back to today.
     */
    private void setCalendarDate() {
        try {
            Date date = simpleDateFormat.parse(attendanceHolderActivity.getDate());
            calendar.setTime(date);
        } catch (ParseException e) {
            // Fall back on today
            calendar.setTime(new Date());
        }
    }

    /**
     * Red, multi-line snackbar whose action button dismisses it.
     */
    private void showErrorSnack(Context context, String message, String actionLabel, Snackbar.SnackbarDuration duration) {
        SnackbarManager.show(

                Snackbar.with(context)
                        .type(SnackbarType.MULTI_LINE)
                        .color(Color.RED)
                        .textColor(Color.WHITE)
                        .actionColor(Color.WHITE)
                        .text(message) // text to be displayed
                        .actionLabel(actionLabel)
                        .actionListener(Snackbar::dismiss)
                        .duration(duration)
                        .animation(true));
    }

    /**
     * Receives a photo for one student. Only while the activity is alive, and on the UI thread, it
     * stores the photo on the first roster student with that id and on the first seat with that
     * id, then redraws. A bitmap for an id not in the roster is ignored.
     */
    @Override
    public void setImage(final String studentId, final Bitmap bitmap) {
        final FragmentActivity activity = this.getActivity();

        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                for (Student s : studentsFound) {
                    if (s.getStudentId().equals(studentId)) {
                        s.setImage(bitmap);

                        // Update the student
                        for (HomeDataStudent d : myDataList) {
                            if (Objects.equals(d.getStudentId(), studentId)) {
                                d.setImageBitmap(bitmap);
                                break;
                            }
                        }

                        homeView.notifyDataSetChanged();
                        return;
                    }
                }
            });
        }
    }

    /**
     * Passes errors reported to this fragment on to errorHandler as a message.
     */
    @Override
    public void triggerErrorMessage(int what, String message, Throwable throwable) {
        errorHandler.obtainMessage(what, message, throwable).sendToTarget();
    }
}
