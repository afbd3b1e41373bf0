/*
 * Shows every student's grade for one assignment in a grid, for either a single course or a
 * classroom that groups several courses. onCreate reads the course and assignment from the
 * arguments and works out the grading and seating permissions. onViewCreated then requests the
 * seating chart, the student list and the grade display of each course. A successful student load
 * chains into image loading and the grade fetch, which merges students and grades into one list
 * shared with the adapter. Every request is counted so the progress bar stays up until all have
 * finished, and the grade-listener callbacks refresh either the whole list or one student.
 */
package com.eldadex.skedula.ui.grading;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.service.studentimage.ImageRepository;
import com.eldadex.skedula.ui.StudentImageFragment;
import com.eldadex.skedula.ui.assignment.model.Assignment;
import com.eldadex.skedula.ui.attendance.ClassroomEditorActivity;
import com.eldadex.skedula.ui.attendance.SeatingChart;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.ui.classroom.Permissions;
import com.eldadex.skedula.ui.grading.model.StudentAssignmentGrade;
import com.eldadex.skedula.ui.grading.model.StudentGrade;
import com.eldadex.skedula.ui.main.OnSwitchViewListener;
import com.eldadex.skedula.ui.student.Student;
import com.eldadex.skedula.ui.student.StudentInfoMainActivity;
import com.eldadex.skedula.utils.ConnectivityBroadcastReceiver;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.RequestParams;
import com.eldadex.skedula.utils.Utils;
import com.eldadex.skedula.viewcomponents.ShowProfileNoticeDialog;
import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Serves as the grade-process listener whose callbacks refetch grades, and as the adapter's click
 * listener; student images requested with this fragment as target come back through setImage.
 */
public class MobileGradeFragment extends StudentImageFragment implements OnProcessGradeListener, StudentGradeAdapter.StudentGradeClickListener {
    /**
     * Argument keys read in onCreate for the parcelled course and assignment.
     */
    public static final String COURSE = "course";
    public static final String ASSIGNMENT = "assignment";

    private final static String TAG = "MobileGradeFragment";
    /**
     * Request code for the seating editor; the editor is started on the host activity, so its
     * result goes there.
     */
    private static final int SEAT_EDIT_UPDATE = 450;
    @BindView(R.id.main_list)
    StaggeredGridView staggeredGridView;
    @BindView(R.id.fab_view)
    FloatingActionButton fabView;
    @BindView(R.id.fab_edit)
    com.melnykov.fab.FloatingActionButton fab;
    @BindView(R.id.loading)
    ProgressBar loading;
    MenuItem menuItem;
    private StudentGradeAdapter studentGradeAdapter;
    private Assignment assignment;
    private AbstractCourse course;
    private ErrorHandler errorHandler;
    private boolean canGradeAll;
    private boolean canChangeSeats;
    /**
     * The same list instance is handed to the adapter in setStudentAdapter, so it is only changed
     * in place (clear, addAll, add, sort) and then the adapter is notified.
     */
    private List<StudentAssignmentGrade> grades = new ArrayList<>();
    /**
     * Null until the student request succeeds; kept sorted by last name.
     */
    private List<Student> students;
    private BroadcastReceiver receiver;
    private OnSwitchViewListener onSwitchViewListener;
    private Session session;
    private View footerView;
    /**
     * Keyed by course id and shared with the adapter; each grade display response adds one entry
     * as it arrives.
     */
    private HashMap<String, CourseGradeDisplay> courseGradeDisplays;
    private int yearClass;
    private Gson mGson;

    /**
     * Number of requests in flight; the progress bar stays visible while this is above zero.
     */
    private int runningRequests = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorHandler = new ErrorHandler(getActivity());
        // Assumes the host is a GradingHolderActivity; any other host makes this cast throw.
        onSwitchViewListener = (GradingHolderActivity) getActivity();
        mGson = new Gson();
        ((GradingHolderActivity) getActivity()).getTracker();
        session = Session.getSession(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            course = args.getParcelable(COURSE);
            assignment = args.getParcelable(ASSIGNMENT);
            // A single course takes both grade and seat permissions straight from its own
            // Permissions.
            if (course instanceof Course) {
                Permissions coursePermission = ((Course) course).getPermissions();
                canGradeAll = coursePermission.getGrade();
                canChangeSeats = coursePermission.getAttendance();
            } else if (course instanceof Classroom) {
                List<Course> courseList = ((Classroom) course).getCourses();
                canGradeAll = true;
                int len = courseList.size();
                for (int i = 0; i < len; i++) {
                    Course childCourse = courseList.get(i);
                    Permissions coursePermission = childCourse.getPermissions();
                    if (!coursePermission.getGrade()) {
                        canGradeAll = false;
                        break;
                    }
                }
            }
        }
        // The year class gates the seat edit button in onViewCreated.
        yearClass = Session.getSession(getActivity()).getYearClass();
        courseGradeDisplays = new HashMap<>();
        // Needed so onCreateOptionsMenu is called and the bulk grading item appears.
        setHasOptionsMenu(true);
        ((GradingHolderActivity) getActivity()).getTracker();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_student_attend_list, container, false);
        ButterKnife.bind(this, view);
        inflater.inflate(R.layout.list_header, null);
        footerView = inflater.inflate(R.layout.list_footer, null);
        // The footer is added here, before the adapter is set in onViewCreated.
        staggeredGridView.addFooterView(footerView);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The seat edit button appears only for a year class of 2012 or later and only with
        // attendance permission.
        if (yearClass >= 2012 && canChangeSeats) {
            fab.setVisibility(View.VISIBLE);
            // Ties the button's show and hide to scrolling of the grid.
            fab.attachToListView(staggeredGridView);
            fab.setOnClickListener(clickView -> {
                if (canChangeSeats) {
                    Utils.logFirebaseEvent(firebaseAnalytics, "open_edit_seating_chart", session, getActivity());
                    // Opens the seating editor with the assignment title and the current course.
                    Intent mapEditEvent = new Intent(getActivity(), ClassroomEditorActivity.class);
                    mapEditEvent.putExtra("title", assignment.getTitle());
                    mapEditEvent.putExtra("course", course);
                    if (Build.VERSION.SDK_INT >= 21) {
                        getActivity().startActivityForResult(mapEditEvent, SEAT_EDIT_UPDATE);
                    } else {
                        getActivity().startActivityForResult(mapEditEvent, SEAT_EDIT_UPDATE);
                    }
                } else {
                    if (isAdded())
                        showErrorSnack(getString(R.string.perm_attend), getString(R.string.snackbar_got_it), Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                }
            });
        } else {
            fab.setVisibility(View.GONE);
        }
        // The adapter is set over the still-empty grades list first, so later grade responses only
        // need to notify it.
        setStudentAdapter();

        // These fetches run side by side; each one wraps itself in startRequest and finishRequest.
        getSeatingChart();
        getStudents();
        // A classroom asks for one grade display per child course, keyed by the child's course id;
        // a single course uses its own id.
        if (course instanceof Classroom) {
            List<Course> courses = ((Classroom) course).getCourses();
            for (Course childCourse : courses) {
                getCourseGradeDisplay(childCourse.getCourseId());
            }
        } else {
            getCourseGradeDisplay(course.getId());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.grade_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.action_bulk) {
            if (canGradeAll) {
                Utils.logFirebaseEvent(firebaseAnalytics, "open_bulk_grading", session, getActivity());
                Intent gradeEvent = new Intent(getActivity(), AssignmentGradeActivity.class);
                gradeEvent.putExtra("assignment", assignment);
                gradeEvent.putExtra("is_bulk", true);
                gradeEvent.putExtra("course", course);
                getActivity().startActivityForResult(gradeEvent, GradingHolderActivity.BULK_EDIT_GRADE);
            } else {
                if (isAdded())
                    showErrorSnack(getString(R.string.perm_grade), getString(R.string.snackbar_got_it), Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
            }
        }

        // Every item also falls through to super, whose result is returned even for items handled
        // above.
        return super.onOptionsItemSelected(item);
    }

    private void getSeatingChart() {
        startRequest();
        // The path prefix depends on the course type, and %1$s is replaced by the course id.
        String url = String.format((course instanceof Classroom) ? "/classrooms/%1$s/seatingchart" : "/courses/%1$s/seatingchart", course.getId());
        NetworkClient.get(getActivity(), url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                finishRequest();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    SeatingChart chart = mGson.fromJson(response.body().string(), SeatingChart.class);
                    int seatedLen = chart.getSeatedStudents().size();
                    // The button that switches to the map shows only when no student is unseated
                    // and at least one is seated, e.g. 20 seated and 0 unseated; 20 seated with 1
                    // unseated, or 0 and 0, take the else branch.
                    if (chart.getUnseatedStudents().size() == 0 && seatedLen != 0) {
                        fabView.setVisibility(View.VISIBLE);
                        fabView.setOnClickListener(view -> {
                            Utils.logFirebaseEvent(firebaseAnalytics, "display_map_seating_chart", session, getActivity());
                            // Saves seating as this course's attendance view preference before
                            // switching views.
                            session.setAttendPref(Session.SEAT_CHART_PREF.seating, course.getId());
                            onSwitchViewListener.useSeatingChartView();
                        });
                    } else {
                        // The unseated notice appears once per course: the flag is saved in the
                        // session before the snack, so later loads skip it, and the edit button is
                        // tinted red at the same time.
                        if (isAdded() && canChangeSeats && !session.isUnseatedNotified(course.getId())) {
                            session.setUnseatedNotified(true, course.getId());
                            showErrorSnack(getString(R.string.snackbar_unseated_text), getString(R.string.snackbar_got_it), Snackbar.SnackbarDuration.LENGTH_SHORT);
                            fab.setColorNormal(getActivity().getResources().getColor(R.color.red_error));
                        }
                    }
                } else {
                    // getString needs an attached fragment, so a null message is passed when
                    // detached.
                    String errorMessage = isAdded() ? getString(R.string.error_network_seating_chart) : null;
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, errorMessage, Utils.generateAPIThrowable(response)).sendToTarget();
                    Log.e(TAG, response.body().string());

                }
                // Balances startRequest on both the success and HTTP-error paths; onFailure
                // balances it separately.
                finishRequest();
            }
        });
    }

    private void getStudents() {
        startRequest();
        String url = (course instanceof Classroom) ? "/classrooms/%1$s/students" : "/courses/%1$s/students";
        NetworkClient.get(getActivity(), String.format(url, course.getId()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                finishRequest();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Type studentListType = new TypeToken<List<Student>>() {
                    }.getType();
                    students = mGson.fromJson(response.body().string(), studentListType);
                    // Case-insensitive sort by last name, so "adams" comes before "Baker".
                    Collections.sort(students, (student, t1) -> student.getLastName().compareToIgnoreCase(t1.getLastName()));
                    // With no students, only a snack is shown; no images or grades are fetched, so
                    // the grid stays empty.
                    if (students.size() == 0) {
                        if (isAdded())
                            showErrorSnack("There were no students found!", "Okay", Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                    } else {
                        // The grade fetch is chained here because getGrades merges against the
                        // student list, which must already be loaded.
                        getStudentImages();
                        getGrades(false);
                    }

                } else {
                    String errorMessage = isAdded() ? getString(R.string.error_network_students) : null;
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, errorMessage, Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                    Log.e(TAG, response.body().string());
                }
                // getGrades has already called startRequest by this point, so the counter never
                // drops to zero between the two requests and the bar does not flicker.
                finishRequest();
            }
        });
    }

    /**
     * Passes the student count and this fragment as the receiver; each image arrives later through
     * setImage.
     */
    private void getStudentImages() {
        if (course instanceof Classroom) {
            ImageRepository.INSTANCE.getImagesForGroupedCourse(course.getId(), students.size(), this);
        } else {
            ImageRepository.INSTANCE.getImagesForCourse(course.getId(), students.size(), this);
        }
    }

    /**
     * With isUpdate true the old entries are cleared before the fetched ones are added; the first
     * load appends to the list as it stands.
     */
    private void getGrades(boolean isUpdate) {
        startRequest();
        String url = (course instanceof Classroom) ? "/classrooms/%1$s/assignments/%2$s/grades" : "/courses/%1$s/assignments/%2$s/grades";

        NetworkClient.get(getActivity(), String.format(url, course.getId(), assignment.getAssignmentId()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                finishRequest();
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Type gradesListType = new TypeToken<List<StudentAssignmentGrade>>() {
                    }.getType();
                    List<StudentAssignmentGrade> fetchedGrades = mGson.fromJson(response.body().string(), gradesListType);
                    if (isUpdate) {
                        grades.clear();
                    }
                    grades.addAll(fetchedGrades);
                    // Reset after each student so every student is matched on its own.
                    Boolean studentExists = false;
                    int appeneded = 0;
                    // For each student, the first grade whose id matches gets the student's date
                    // of birth, names and image. A grade that cannot be graded turns canGradeAll
                    // off, and nothing here turns it back on.
                    for (Student student : students) {
                        for (StudentAssignmentGrade grade : grades) {
                            if (TextUtils.equals(student.getStudentId(), grade.getStudentId())) {
                                grade.setDob(student.getDob());
                                grade.getGrade().setFirstName(student.getFirstName());
                                grade.getGrade().setLastName(student.getLastName());
                                grade.setImage(student.getImage());
                                studentExists = true;
                                if (!grade.getGrade().isCanGrade()) {
                                    canGradeAll = false;
                                }
                                break;
                            }
                        }
                        // A student with no fetched grade gets a placeholder holding an empty
                        // StudentGrade, so every student still shows; placeholders are added at
                        // the end.
                        if (!studentExists) {
                            StudentAssignmentGrade assignmentGrade = new StudentAssignmentGrade();
                            assignmentGrade.setDob(student.getDob());
                            StudentGrade studentGrade = new StudentGrade();
                            assignmentGrade.setGrade(studentGrade);
                            assignmentGrade.setStudentId(student.getStudentId());
                            assignmentGrade.getGrade().setFirstName(student.getFirstName());
                            assignmentGrade.getGrade().setLastName(student.getLastName());
                            assignmentGrade.setImage(student.getImage());
                            grades.add(assignmentGrade);
                            appeneded++;
                        }
                        studentExists = false;
                    }
                    // The list is re-sorted by last name only when placeholders were added, e.g.
                    // fetched Baker and Davis plus a placeholder for Adams give Adams, Baker,
                    // Davis. If either last name is null the pair counts as equal, and with no
                    // placeholders the fetched order is kept.
                    if (appeneded > 0) {
                        Collections.sort(grades, (grade, t1) -> {
                            Student student1 = getStudentById(grade.getStudentId());
                            Student student2 = getStudentById(t1.getStudentId());
                            String student1Name = student1.getLastName();
                            String student2Name = student2.getLastName();
                            if (student1Name != null && student2Name != null) {
                                return student1Name.compareToIgnoreCase(student2Name);
                            } else {
                                return 0;
                            }
                        });
                    }
                    // The adapter normally exists from onViewCreated and is rebuilt only when it
                    // is missing.
                    if (studentGradeAdapter == null) {
                        setStudentAdapter();
                    } else {
                        studentGradeAdapter.notifyDataSetChanged();
                    }
                } else {
                    String errorMessage = isAdded() ? getString(R.string.error_network_grades) : null;
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, errorMessage, Utils.generateAPIThrowable(response)).sendToTarget();
                    Log.e(TAG, response.body().string());

                }
                finishRequest();
            }
        });

    }

    /**
     * Linear search that never returns null; an unknown id gives a new empty Student, so the grade
     * comparator always has an object to read.
     */
    private Student getStudentById(String studentId) {
        for (Student student : students) {
            if (student.getStudentId().equals(studentId)) {
                return student;
            }
        }
        return new Student();
    }

    private void getStudentGrade(String studentId) {
        startRequest();
        // Finds this student's entry in the shared list; with no entry the counter is balanced and
        // nothing is fetched.
        StudentAssignmentGrade existingGrade = null;
        for (StudentAssignmentGrade grade : grades) {
            if (TextUtils.equals(grade.getStudentId(), studentId)) {
                existingGrade = grade;
                break;
            }
        }
        if (existingGrade == null) {
            finishRequest();
            return;
        }
        // Uses the entry's own course id, not this fragment's, so in a classroom the request goes
        // to the course the student's grade belongs to.
        String url = String.format("/students/%1$s/courses/%2$s/assignments/%3$s", studentId, existingGrade.getCourseId(), assignment.getAssignmentId());
        RequestParams params = new RequestParams("grade", "true");
        StudentAssignmentGrade finalExistingGrade = existingGrade;
        NetworkClient.get(getActivity(), url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                finishRequest();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    JsonParser parser = new JsonParser();
                    final JsonObject topObject = parser.parse(response.body().string()).getAsJsonObject();
                    // Reads the "grade" member of the response; if it is absent or null, a blank
                    // grade carrying only the student id stands in.
                    StudentGrade studentGrade = mGson.fromJson(topObject.get("grade"), StudentGrade.class);
                    if (studentGrade == null) {
                        studentGrade = new StudentGrade();
                        studentGrade.setStudentId(studentId);
                    }
                    // Names, acid and canGrade are copied from the previous entry so the
                    // replacement grade keeps them.
                    studentGrade.setFirstName(finalExistingGrade.getGrade().getFirstName());
                    studentGrade.setLastName(finalExistingGrade.getGrade().getLastName());
                    studentGrade.setAcid(finalExistingGrade.getGrade().getAcid());
                    studentGrade.setCanGrade(finalExistingGrade.getGrade().isCanGrade());
                    // Swaps the grade object inside the existing list entry, so the adapter sees
                    // the change after the notify.
                    finalExistingGrade.setGrade(studentGrade);
                    studentGradeAdapter.notifyDataSetChanged();
                } else {
                    String errorMessage = isAdded() ? getString(R.string.error_network_student_grade) : null;
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, errorMessage, Utils.generateAPIThrowable(response)).sendToTarget();
                    Log.e(TAG, response.body().string());

                }
                finishRequest();
            }
        });
    }

    private void getCourseGradeDisplay(String courseId) {
        startRequest();
        String url = String.format("/courses/%s/gradeDisplay", courseId);
        NetworkClient.get(getActivity(), url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                finishRequest();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    CourseGradeDisplay display = mGson.fromJson(response.body().string(), CourseGradeDisplay.class);
                    // Stored under the id that was requested; a failed request leaves no entry for
                    // that course.
                    courseGradeDisplays.put(courseId, display);
                } else {
                    String errorMessage = isAdded() ? getString(R.string.error_network_course_grade_display) : null;
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, errorMessage, Utils.generateAPIThrowable(response)).sendToTarget();
                    Log.e(TAG, response.body().string());

                }
                finishRequest();
            }
        });

    }

    @Override
    public void studentGradeClick(Assignment assignment, AbstractCourse course, StudentAssignmentGrade grade, boolean canGrade, int itemViewType) {
        // Until the profile notice has been seen, any tap shows the dialog and does nothing else.
        if (!Session.getSession(getActivity()).profileDialogSeen()) {
            ShowProfileNoticeDialog noticeDialog = new ShowProfileNoticeDialog(getActivity());
            noticeDialog.show();
        } else {
            // canGrade comes from the adapter row; a gradable row opens the single-student editor
            // with the EDIT_GRADE request code.
            if (canGrade) {
                Utils.logFirebaseEvent(firebaseAnalytics, "open_quick_grade_view", session, getActivity());
                Intent gradeEvent = new Intent(getActivity(), AssignmentGradeActivity.class);
                gradeEvent.putExtra("assignment", assignment);
                gradeEvent.putExtra("course", course);
                gradeEvent.putExtra("student_assignment", grade);
                getActivity().startActivityForResult(gradeEvent, GradingHolderActivity.EDIT_GRADE);
            } else {
                // Rows of the no-grade type say the student cannot be graded; other rows say grade
                // permission is missing.
                if (itemViewType == StudentGradeAdapter.ITEM_TYPE_NO_GRADE) {
                    Utils.showErrorSnack(getActivity(), getActivity().getString(R.string.student_not_gradable), getActivity().getString(R.string.snackbar_got_it),
                            Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                } else {
                    Utils.showErrorSnack(getActivity(), getActivity().getString(R.string.perm_grade), getActivity().getString(R.string.snackbar_got_it),
                            Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                }
            }
        }
    }

    @Override
    public void studentGradeLongClick(StudentAssignmentGrade assignmentGrade, StudentGrade grade, String imageUrl) {
        // Opens the student's details with id, full name, image URL and date of birth, using a
        // scene transition on API 21 and above.
        Utils.logFirebaseEvent(firebaseAnalytics, "open_student_from_grading_alpha_chart", session, getActivity());
        Intent studentDetailsIntent = new Intent(getActivity(), StudentInfoMainActivity.class);
        studentDetailsIntent.putExtra("id", assignmentGrade.getStudentId());
        studentDetailsIntent.putExtra("name", grade.getFirstName() + " " + grade.getLastName());
        studentDetailsIntent.putExtra("image", imageUrl);
        studentDetailsIntent.putExtra("dob", assignmentGrade.getDob());

        if (Build.VERSION.SDK_INT >= 21) {
            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(getActivity());
            getActivity().startActivity(studentDetailsIntent, options.toBundle());
        } else {
            getActivity().startActivity(studentDetailsIntent);
        }
    }

    /**
     * Synchronized with finishRequest so updates to the counter cannot interleave. The check uses
     * the value before the increment, so starting from 0 shows the bar and logs "Added Request
     * (1)".
     */
    private synchronized void startRequest() {
        if (runningRequests++ >= 0) {
            if (loading.getVisibility() != View.VISIBLE) {
                loading.setVisibility(View.VISIBLE);
            }
        }
        Log.d(TAG, String.format("Added Request (%s)", runningRequests));
    }

    /**
     * Hides the bar once the count reaches zero or below, e.g. a classroom of two courses starts
     * four requests in onViewCreated plus the chained grade fetch, and the bar hides only after
     * all five finish.
     */
    private synchronized void finishRequest() {
        runningRequests--;
        if (runningRequests <= 0) {
            loading.setVisibility(View.GONE);
        }
        Log.d(TAG, String.format("Removed Request (%s)", runningRequests));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The error handler is enabled here and cancelled in onPause, so it only posts messages
        // while the fragment is resumed.
        errorHandler.enableHandler();

        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new ConnectivityBroadcastReceiver();
        // A new connectivity receiver is registered on every resume and unregistered on every
        // pause.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        errorHandler.cancelHandler();

        try {
            getActivity().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "No Broadcast Receiver registered");
        }
    }

    /**
     * Builds the adapter over the same grades list and display map that the fetches later change.
     */
    private void setStudentAdapter() {
        studentGradeAdapter = new StudentGradeAdapter(assignment, grades, courseGradeDisplays, course, this);
        staggeredGridView.setAdapter(studentGradeAdapter);
    }

    private void showErrorSnack(String error, String buttonText, Snackbar.SnackbarDuration duration) {
        // Red multi-line snack whose action button only dismisses it.
        SnackbarManager.show(
                Snackbar.with(getActivity())
                        .type(SnackbarType.MULTI_LINE)
                        .color(Color.RED)
                        .textColor(Color.WHITE)
                        .actionColor(Color.WHITE)
                        .text(error)
                        .actionLabel(buttonText)
                        .actionListener(snackbar -> {
                            snackbar.dismiss();
                        })
                        .duration(duration)
                        .animation(true));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A bulk change can affect every student, so the whole list is refetched with isUpdate true
     * and the old entries are replaced.
     */
    @Override
    public void OnBulkEdit() {
        getGrades(true);
    }

    @Override
    public void OnBulkDelete() {
        getGrades(true);
    }

    /**
     * A single edit or delete refetches only that student's grade.
     */
    @Override
    public void OnGradeEdit(String studentId) {
        getStudentGrade(studentId);
    }

    @Override
    public void OnGradeDelete(String studentId) {
        getStudentGrade(studentId);
    }

    @Override
    public void setImage(String studentId, Bitmap image) {
        FragmentActivity activity = getActivity();
        // Drops the image if the activity is gone or closing.
        if (activity == null || activity.isDestroyed() || activity.isFinishing())
            return;

        // Runs on the UI thread, putting the image on the first matching student and the first
        // matching grade before passing it to the adapter.
        activity.runOnUiThread(() -> {
            for (Student student : students) {
                if (student.getStudentId().equals(studentId)) {
                    student.setImage(image);
                    break;
                }
            }
            for (StudentAssignmentGrade grade : grades) {
                if (grade.getStudentId().equals(studentId)) {
                    grade.setImage(image);
                    break;
                }
            }
            studentGradeAdapter.setImage(studentId, image);
        });

    }

    @Override
    public void triggerErrorMessage(int what, String message, Throwable e) {
        errorHandler.obtainMessage(what, message, e).sendToTarget();
    }
}
