/*
 * Shows one assignment's grades on a grid seating chart, for either a single course or a grouped
 * classroom. When the view is created it sizes the grid and starts a chain of requests: students,
 * then grades, then the seating chart. Grade display settings are fetched per course alongside
 * that chain. The results live in maps keyed by student id or course id, and the provider reads
 * those maps to draw each seat. A shared request counter shows and hides the spinner. Grade edit
 * callbacks re-fetch one student's grade or the whole grade list, and image loads patch the maps
 * and redraw the grid.
 */
package com.eldadex.skedula.ui.grading;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import com.eldadex.skedula.ui.attendance.StudentSeat;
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
import com.eldadex.skedula.utils.LayoutWrapContentUpdater;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.RequestParams;
import com.eldadex.skedula.utils.Utils;
import com.eldadex.skedula.viewcomponents.TwoDScrollView;
import com.eldadex.skedula.viewcomponents.home.HomeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;
import com.nispok.snackbar.Snackbar;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The fragment passes itself to ImageRepository in getStudentImages, and its setImage and
 * triggerErrorMessage overrides receive the images and errors. The OnProcessGradeListener methods
 * let grade changes made in other screens refresh this chart.
 */
public class SeatingChartGradeFragment extends StudentImageFragment implements OnProcessGradeListener {

  /**
   * Parent Activity sends these Parcelable parameters to this Fragment
   */
  public static final String ASSIGNMENT= "assignment";
  /**
   * The value under this key is either a Course or a Classroom, and every request path and
   * permission check below branches on which one it is.
   */
  public static final String COURSE = "course";


  /**
   * The grid asks provider for cells, seat positions and the set of grades to draw, so provider
   * must be attached before any notifyDataSetChanged call.
   */
  @BindView(R.id.my_home_view) HomeView<StudentAssignmentGrade> seatingChartView;
  @BindView(R.id.fab_edit) FloatingActionButton fabEdit;
  @BindView(R.id.fab_view) FloatingActionButton fabView;
  /**
   * Hidden in onViewCreated, so only the grid is shown here.
   */
  @BindView(R.id.nox_view_l) HListView studentList;
  @BindView(R.id.edit_multi_scroll) TwoDScrollView editMultiScroll;
  @BindView(R.id.loading) ProgressBar loading;

  private static final String TAG = "SeatingChartGrateFrg";

  /**
   * The grid size used at first and whenever the server's chart reports zero rows.
   */
  private static final int ROW_DEFAULT = 8;
  private static final int COLUMN_DEFAULT = 8;
  /**
   * Request codes 450, BULK_EDIT_GRADE and EDIT_GRADE are passed to the activity's
   * startActivityForResult, so results are delivered to the activity, not to this fragment.
   */
  private static final int SEAT_EDIT_UPDATE = 450;
  /**
   * The 320 is replaced in onViewCreated by 115 dp in pixels before any measure spec uses it. Each
   * row and column adds one DRAWING_SIZE to the measured size.
   */
  private int DRAWING_SIZE = 320;
  /**
   * Set from the arguments in onCreate; a Classroom selects the classroom endpoints, and anything
   * else selects the course endpoints.
   */
  private AbstractCourse course;
  private Gson mGson;
  private Assignment assignment;
  private ErrorHandler errorHandler;
  private OnSwitchViewListener onSwitchViewListener;
  private int numberOfRows;
  private int numberOfColumns;
  /**
   * Read from the session; the seat edit button appears only when this is at least 2012 and seats
   * can be changed.
   */
  private int yearClass;
  private Session session;

  /**Android class and interface references*/
  private BroadcastReceiver receiver;
  private MenuItem menuItem;

  /**
   * Students keyed by student id, filled in getStudents. Their names, images and birth dates are
   * copied into grades, and setImage updates both maps.
   */
  private Map<String, Student> students;
  /**
   * Grades keyed by student id. The provider iterates over all values, so each entry is a
   * candidate cell placed by its view position.
   */
  private Map<String, StudentAssignmentGrade> grades;
  /**
   * Display settings keyed by course id, one entry per requested course. A value is null when the
   * response had no body, and getView then falls back to black.
   */
  private HashMap<String, CourseGradeDisplay> courseGradeDisplays;

  private SeatingChart seatingChart;

  /**
   * Starts out true only when every relevant course grants the permission. getGrades can also
   * clear canGradeAll, and nothing here sets it back to true.
   */
  private boolean canChangeSeats;
  private boolean canGradeAll;
  /**
   * Requests started but not yet finished; it changes only through the synchronized startRequest
   * and finishRequest.
   */
  private int runningRequests = 0;
  /**
   * Kept from onCreateView so the provider can inflate cells later.
   */
  private LayoutInflater inflater;

  /**
   * Reads the arguments and works out both permissions before the view exists, so onViewCreated
   * can decide whether to show the edit button.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    errorHandler = new ErrorHandler(getContext());
    // This cast requires the host to be a GradingHolderActivity; any other activity throws
    // ClassCastException here.
    onSwitchViewListener = (GradingHolderActivity) getActivity();
    mGson = new Gson();

    Bundle bundle = getArguments();
    if (bundle != null) {
      course = bundle.getParcelable(COURSE);
      assignment = bundle.getParcelable(ASSIGNMENT);
      // A single course takes both permissions straight from its own Permissions.
      if (course instanceof Course) {
        Permissions perms = ((Course) course).getPermissions();
        canGradeAll = perms.getGrade();
        canChangeSeats = perms.getAttendance();
      } else if (course instanceof Classroom) {
        canGradeAll = true;
        canChangeSeats = true;
        List<Course> gradeCourses = ((Classroom)
            course).getCourses();
        for (int i = 0, len = gradeCourses.size(); i < len; i++) {
          Permissions perms = gradeCourses.get(i).getPermissions();
          if (!perms.getGrade()) {
            canGradeAll = false;
          }
          if (!perms.getAttendance()) {
            canChangeSeats = false;
          }
          // Once both flags are false neither can turn true again, so the rest of the courses are
          // skipped.
          if (!canGradeAll && !canChangeSeats) {
            break;
          }
        }
      }
    }
    // Needed so onCreateOptionsMenu runs and the bulk grade item appears.
    setHasOptionsMenu(true);
    yearClass = Session.getSession(getActivity()).getYearClass();

    // The maps are created once per fragment instance, before any request callback writes to them.
    students = new HashMap<>();
    grades = new HashMap<>();
    courseGradeDisplays = new HashMap<>();
    session = Session.getSession(getContext());
  }

  /**
   * Binds the ButterKnife fields to the inflated layout and keeps the inflater for the provider.
   */
  @Nullable
  @Override
  public View onCreateView(@NonNull final LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_seating_chart, container, false);
    ButterKnife.bind(this, view);
    this.inflater = inflater;
    return view;
  }

  /**
   * Sizes the grid, wires both buttons and the provider, then starts the student chain and the
   * display settings requests.
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    DRAWING_SIZE = Utils.dpToPx(115);
    // These counts are read from the view before the defaults are set below, so the first measure
    // spec is the view's own count times DRAWING_SIZE.
    this.numberOfColumns = seatingChartView.getNumColumns();
    this.numberOfRows = seatingChartView.getNumRows();
    studentList.setVisibility(View.GONE);
    if (yearClass >= 2012 && canChangeSeats) {
      fabEdit.setVisibility(View.VISIBLE);

      // The listener checks canChangeSeats again and shows a permission snackbar when it is false.
      fabEdit.setOnClickListener(view1 -> {
        if (canChangeSeats) {
          Utils.logFirebaseEvent(firebaseAnalytics, "open_edit_seating_chart", session, getActivity());
          Intent intent = new Intent(getActivity(), ClassroomEditorActivity.class);
          intent.putExtra("title", course.getTitle());
          intent.putExtra("course", course);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().startActivityForResult(intent, SEAT_EDIT_UPDATE);
          } else {
            getActivity().startActivityForResult(intent, SEAT_EDIT_UPDATE);
          }
        } else {
          if (isAdded()) {
            Utils.showErrorSnack(getContext(), getString(R.string.perm_attend),
                getString(R.string.snackbar_got_it), Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
          }
        }
      });
    } else {
      fabEdit.setVisibility(View.GONE);
    }
    fabView.setVisibility(View.VISIBLE);
    // Stores the A–Z preference for this course in the session, then asks the host activity to
    // switch to the list view.
    fabView.setOnClickListener(view1 -> {
      Utils.logFirebaseEvent(firebaseAnalytics, "display_alphabetical_seating_chart", session, getActivity());
      session.setAttendPref(Session.SEAT_CHART_PREF.a_z, course.getId());
      onSwitchViewListener.useListView();
    });

    // The chart shows an 8 by 8 grid until getSeatingChart replaces the size with the server's
    // rows and columns.
    seatingChartView.setNumRows(ROW_DEFAULT);
    seatingChartView.setNumColumns(COLUMN_DEFAULT);
    seatingChartView.setMeasureSpecs(numberOfColumns * DRAWING_SIZE,
        numberOfRows * DRAWING_SIZE);
    seatingChartView.setDataProvider(provider);
    seatingChartView.invalidate();

    // Starts the chain; grades and the seating chart follow from its callback.
    getStudents();

    // For a classroom, settings are fetched for each child course id, because getView looks them
    // up by the grade's own course id.
    if (course instanceof Classroom) {
      for(Course grpCourse : ((Classroom) course).getCourses()) {
        getCourseGradeDisplay(grpCourse.getCourseId());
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

  /**
   * Home goes back. Bulk opens AssignmentGradeActivity in bulk mode when canGradeAll allows it,
   * and otherwise shows a permission snackbar. Both paths still return the superclass result.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().onBackPressed();
        break;
      case R.id.action_bulk:
        if (canGradeAll) {
          Intent intent = new Intent(getContext(), AssignmentGradeActivity.class);
          intent.putExtra(ASSIGNMENT, assignment);
          intent.putExtra("is_bulk", true);
          intent.putExtra(COURSE, course);
          getActivity().startActivityForResult(intent, GradingHolderActivity.BULK_EDIT_GRADE);
        } else {
          if (isAdded()) {
            Utils.showErrorSnack(getContext(), getString(R.string.perm_grade),
                getString(R.string.snackbar_got_it), Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
          }
        }
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Each resume enables the error handler and registers a new connectivity receiver; onPause
   * undoes both, so the two must stay paired.
   */
  @Override
  public void onResume() {
    super.onResume();
    errorHandler.enableHandler();
    IntentFilter intentFilter = new IntentFilter(
        ConnectivityManager.CONNECTIVITY_ACTION);
    receiver = new ConnectivityBroadcastReceiver();
    getActivity().registerReceiver(receiver, intentFilter);
  }

  @Override
  public void onPause() {
    super.onPause();
    errorHandler.cancelHandler();
    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
    // that case is only logged.
    try {
      getActivity().unregisterReceiver(receiver);
    } catch (IllegalArgumentException ex) {
      Log.e(TAG, "No Broadcast Receiver registered");
    }

  }

  /**
   * First link of the chain. It loads the students, sorts them, stores them by id, then starts the
   * image load and the grade request.
   */
  private void getStudents() {
    // Counted before the call so the spinner shows. Every callback path then calls finishRequest
    // exactly once.
    startRequest();

    // %1$s takes the course id. Classrooms use the classrooms path and everything else uses the
    // courses path.
    String formatPath = "/classrooms/%1$s/students";
    if (!(course instanceof Classroom))
      formatPath = "/courses/%1$s/students";

    NetworkClient.get(getContext(), String.format(formatPath, course.getId()),
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            finishRequest();
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {

            if (response.isSuccessful()) {
              Type type = new TypeToken<List<Student>>(){}.getType();
              final List<Student> students = mGson.fromJson(response.body().string(),
                  type);

              // Sorts by last name ignoring case, so "adams" comes before "Baker".
              Collections.sort(students, (o1, o2) -> {
                return o1.getLastName().compareToIgnoreCase(o2.getLastName());
              });
              // With no students a snackbar appears and grades are never requested, so the grid
              // stays empty.
              if (students.size() == 0) {
                if (isAdded()) {
                  Utils.showErrorSnack(getActivity(), getString(R.string.no_students),
                      getString(R.string.okay), Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                }
              } else {
                // put replaces any entry that has the same student id.
                for (Student student : students) {
                  SeatingChartGradeFragment.this.students.put(student.getStudentId(), student);
                }
                // The image repository is told how many students to expect.
                getStudentImages();

                // students have to be loaded before the grades can be
                // matched to them, so grades are requested from here
                  getGrades();
                  // getGrades has already called startRequest by this point, before this
                  // callback's finishRequest. The counter therefore stays above zero across the
                  // chain and the spinner stays visible.
                  seatingChartView.notifyDataSetChanged();

              }
            } else {
              // The message is taken from resources only while a context is attached; otherwise it
              // is an empty string.
              errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                  getContext() != null ? getContext().getResources().getString(R.string.error_network_students) : "",
                  Utils.generateAPIThrowable(response), response.code()).sendToTarget();
              Log.e(TAG, response.body().string());
            }

            finishRequest();
          }
        });
  }

  /**
   * Chooses the grouped or the single course image fetch. Bitmaps come back one by one through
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
   * Second link of the chain. It also runs again after bulk edit or bulk delete. Grades are keyed
   * by student id, and a repeated load replaces the whole map with the server's current list.
   */
  private void getGrades() {
    // Nested calls stay balanced: this increment happens before the caller's finishRequest runs.
    startRequest();

    String formatPath = "/classrooms/%1$s/assignments/%2$s/grades";
    if (!(course instanceof Classroom))
      formatPath = "/courses/%1$s/assignments/%2$s/grades";
    NetworkClient.get(getContext(), String.format(formatPath, course.getId(), assignment.getAssignmentId()),
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            finishRequest();
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {

            if (response.isSuccessful()) {
              Type type = new TypeToken<List<StudentAssignmentGrade>>(){}.getType();
              String jsonString = response.body().string();
              Log.d(TAG, "onResponse: getGrades: " + jsonString);
              final List<StudentAssignmentGrade> studentAssignmentGrades = mGson.fromJson(jsonString,
                  type);
              // Cleared first so grades the server no longer returns do not stay drawn after a
              // reload.
              grades.clear();
              for (StudentAssignmentGrade grade : studentAssignmentGrades) {
                grades.put(grade.getStudentId(), grade);
                // One non-gradable grade is enough to disable bulk grading for the rest of this
                // fragment's life.
                if (!grade.getGrade().isCanGrade()) {
                  canGradeAll = false;
                }
              }

              // Copies each student's name, image and birth date into that student's grade.
              // Students the server returned no grade for get a blank StudentGrade, so 30 students
              // and 28 grades give 30 entries. Grades whose student is not in the students map
              // keep only the server's data.
              for (Map.Entry<String, Student>  entry: students.entrySet()) {
                Student student = entry.getValue();
                boolean found = false;
                for (Map.Entry<String, StudentAssignmentGrade>gradeEntry : grades.entrySet()) {
                  StudentAssignmentGrade grade = gradeEntry.getValue();
                  // TextUtils.equals also treats two null ids as equal.
                  if (TextUtils.equals(student.getStudentId(), grade.getStudentId())) {
                    grade.setImage(student.getImage());
                    grade.setDob(student.getDob());
                    grade.getGrade().setFirstName(student.getFirstName());
                    grade.getGrade().setLastName(student.getLastName());
                    found = true;
                    break;
                  }
                }

                if (!found) {
                  StudentAssignmentGrade grade = new StudentAssignmentGrade();
                  grade.setImage(student.getImage());
                  grade.setDob(student.getDob());
                  grade.setGrade(new StudentGrade());
                  grade.setStudentId(student.getStudentId());
                  grade.getGrade().setFirstName(student.getFirstName());
                  grade.getGrade().setLastName(student.getLastName());
                  grades.put(student.getStudentId(), grade);
                }
              }

              // The seating chart is requested only after the merge, because it assigns view
              // positions to these grade entries.
              getSeatingChart();

            } else {
              errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                  getContext() != null ? getContext().getResources().getString(R.string.error_network_grades) : "",
                  Utils.generateAPIThrowable(response), response.code()).sendToTarget();
              Log.e(TAG, response.body().string());
            }

            finishRequest();
          }
        });
  }

  /**
   * Fetches the grade display settings of a course
   * @param courseId id of the course for xhr request
   */
  private void getCourseGradeDisplay(String courseId) {
    // courseId is captured by the callback, so each response is stored under the id that requested
    // it even when several requests run at once.
    startRequest();

    NetworkClient.get(getContext(), String.format("/courses/%s/gradeDisplay",
        courseId), new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
        finishRequest();
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
          // A missing body stores null for the course, and getView treats that the same as having
          // no settings.
          final CourseGradeDisplay courseGradeDisplay = response.body() != null
              ? mGson.fromJson(response.body().string(), CourseGradeDisplay.class)
              : null;
          courseGradeDisplays.put(courseId, courseGradeDisplay);
        } else {
          errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
              getContext() != null ? getContext().getResources().getString(R.string.error_network_course_grade_display) : "",
              Utils.generateAPIThrowable(response), response.code()).sendToTarget();
          if (response.body() != null) {
            Log.e(TAG, response.body().string());
          }
        }

        finishRequest();
      }
    });
  }

  /**
   * Fetches the seating chart from the back end
   */
  private void getSeatingChart() {
    // Third link of the chain. It turns seat order into view positions on the grade entries and
    // resizes the grid.
    startRequest();

    String formatPath = "/classrooms/%1$s/seatingchart";
    if (!(course instanceof Classroom))
      formatPath = "/courses/%1$s/seatingchart";
    NetworkClient.get(getContext(), String.format(formatPath, course.getId()),
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            finishRequest();
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
              if (response.body() != null)
                seatingChart = mGson.fromJson(response.body().string(), SeatingChart.class);

              // With nobody seated, the session switches this course's grade view to
              // "mobile_class" and the current activity restarts with its own intent. The code
              // below still runs on this response.
              if (seatingChart.getSeatedStudents().size() == 0) {
                session.setGradeViewType(course.getId(), "mobile_class");
                if (getActivity() != null) {
                  Intent intent = getActivity().getIntent();
                  getActivity().finish();
                  startActivity(intent);
                }
              }

              // A zero row count means the server has no layout, and the 8 by 8 defaults are used.
              // Otherwise both counts come from the chart.
              if (seatingChart.getRows() != 0) {
                numberOfRows = seatingChart.getRows();
                numberOfColumns = seatingChart.getColumns();
              } else {
                numberOfRows = ROW_DEFAULT;
                numberOfColumns = COLUMN_DEFAULT;
              }

              // Cells are 95 by 110 dp, while the measured size uses DRAWING_SIZE per row and
              // column. For example, 5 rows measure 5 × 115 dp in pixels.
              seatingChartView.setCellHeight(Utils.dpToPx(110));
              seatingChartView.setCellWidth(Utils.dpToPx(95));
              seatingChartView.setNumRows(numberOfRows);
              seatingChartView.setNumColumns(numberOfColumns);
              seatingChartView.setMeasureSpecs(numberOfColumns * DRAWING_SIZE,
                  numberOfRows * DRAWING_SIZE);
              seatingChartView.invalidate();

              // Unseated students trigger a snackbar once per course, tracked in the session, and
              // turn the edit button red. The seated students get their positions either way.
              if (seatingChart.getUnseatedStudents().size() > 0) {
                if (isAdded() && canChangeSeats
                    && !session.isUnseatedNotified(course.getId())) {
                  session.setUnseatedNotified(true, course.getId());
                  Utils.showErrorSnack(getAppContext(), getString(R.string.snackbar_unseated_text),
                      getString(R.string.snackbar_got_it), Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                }

                // The edit button turns red whenever there are unseated students, even when the
                // snackbar was already shown.
                fabEdit.setColorNormal(getAppContext().getResources().getColor(R.color.custom_red));
              }
              List<StudentSeat> seats = seatingChart.getSeatedStudents();
              // Positions are reset only when grades exist, so an empty map leaves nothing to
              // place.
              if (!grades.isEmpty()) {
                // A grade's view position is its index in the seated list, counting empty seats.
                // Empty seats and seated students without a grade are skipped; students without a
                // seat keep -1 and get no cell.
                for (StudentAssignmentGrade grade : grades.values()) grade.setViewPosition(-1);
                // With seats [A, empty, B], A gets 0 and B gets 2, and cell 1 is left blank.
                for (int i = 0, len = seats.size(); i < len; i++) {
                  StudentSeat seat = seats.get(i);
                  if (!seat.isEmptySeat() && grades.get(seat.getStudentId()) != null)
                    grades.get(seat.getStudentId()).setViewPosition(i);
                }
              }

              seatingChartView.notifyDataSetChanged();

            } else {
              errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                  getContext() != null ? getContext().getResources().getString(R.string.error_network_seating_chart) : "",
                  Utils.generateAPIThrowable(response), response.code()).sendToTarget();
              Log.e(TAG, response.body().string());
            }

            finishRequest();
          }
        });
  }

  /**
   * Gets the latest version of student grade data from the back end
   * @param studentId student id to get the grade for
   */
  private void getStudentGrade(final String studentId) {
    // Precondition: studentId must already be in grades, or reading the course id below throws
    // NullPointerException.
    startRequest();
    StudentAssignmentGrade studentAssignmentGrade = grades.get(studentId);
    String formattedPath = String.format("/students/%1$s/courses/%2$s/assignments/%3$s", studentId, studentAssignmentGrade.getCourseId(), assignment.getAssignmentId());
    // Adds grade=true to the query of this student assignment request.
    RequestParams requestParams = new RequestParams("grade", "true");

    NetworkClient.get(getContext(), formattedPath,
        requestParams, new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            finishRequest();
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
              JsonParser jsonParser = new JsonParser();
              // Only the "grade" member of the response object is mapped. When it is absent, a
              // blank grade for this student takes its place.
              JsonObject jsonObject = jsonParser.parse(response.body().string()).getAsJsonObject();
              StudentGrade grade = mGson.fromJson(jsonObject.get("grade"), StudentGrade.class);
              if (grade == null) {
                  grade = new StudentGrade();
                  grade.setStudentId(studentId);

              }
              // Name, acid and the can-grade flag come from the previous grade, so the cell keeps
              // its label and click behaviour after the replacement.
              grade.setFirstName(studentAssignmentGrade.getGrade().getFirstName());
              grade.setLastName(studentAssignmentGrade.getGrade().getLastName());
              grade.setAcid(studentAssignmentGrade.getGrade().getAcid());
              grade.setCanGrade(studentAssignmentGrade.getGrade().isCanGrade());
              studentAssignmentGrade.setGrade(grade);
              // The position is the grade's stored view position. Only that one cell is updated
              // instead of redrawing the whole grid.
              int pos = provider.getViewPosition(studentAssignmentGrade);
              seatingChartView.updateObject(pos, studentAssignmentGrade);
            } else {
              errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                  getContext() != null ? getContext().getResources().getString(R.string.error_network_student_grade) : "",
                  Utils.generateAPIThrowable(response), response.code()).sendToTarget();
              Log.e(TAG, response.body().string());
            }

            finishRequest();
          }
        });
  }

  /**
   * The spinner shows whenever the count was zero or more before the increment. Both methods lock
   * on the fragment, so the count is never changed by two threads at once.
   */
  private synchronized void startRequest() {
    if (runningRequests++ >= 0) {
      loading.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Hides the spinner when the count falls to zero or below. For example, three started requests
   * count down 2, 1, 0, and the spinner goes away on the third finish.
   */
  private synchronized void finishRequest() {
    if (--runningRequests <= 0) {
      loading.setVisibility(View.GONE);
    }
  }

  /**
   * A bulk change can touch any student, so the whole grade list is reloaded, and that reload runs
   * the seating chart request again.
   */
  @Override
  public void OnBulkEdit() {
    getGrades();
  }

  @Override
  public void OnBulkDelete() {
    getGrades();
  }

  /**
   * A single edit or delete refreshes only that student's grade and cell.
   */
  @Override
  public void OnGradeEdit(String studentId) {
    getStudentGrade(studentId);

  }

  @Override
  public void OnGradeDelete(String studentId) {
    getStudentGrade(studentId);
  }

  /**
   * Does nothing once the activity is gone or finishing. Otherwise it updates both maps on the UI
   * thread, so the image survives whether or not grades have been merged yet.
   */
  @Override
  public void setImage(@NonNull String studentId, @Nullable Bitmap bitmap) {
    FragmentActivity contextActivity = getActivity();
    if (contextActivity == null || contextActivity.isDestroyed() || contextActivity.isFinishing()) {
      return;
    }
    contextActivity.runOnUiThread(() -> {
      if (grades.containsKey(studentId)) {
        Objects.requireNonNull(grades.get(studentId)).setImage(bitmap);
      }
      if (students.containsKey(studentId)) {
        Objects.requireNonNull(students.get(studentId)).setImage(bitmap);
      }
      seatingChartView.notifyDataSetChanged();
    });
  }

  /**
   * Sends errors reported by the image loading to the same handler the network callbacks use.
   */
  @Override
  public void triggerErrorMessage(int what, String message, Throwable throwable) {
    errorHandler.obtainMessage(what, message, throwable).sendToTarget();
  }

  /**
   * Connects HomeView to the grades map. Seat positions live on the grade objects themselves, so
   * the reset and assignment in getSeatingChart decide where each cell is drawn.
   */
  private HomeView.DataProvider<StudentAssignmentGrade> provider = new HomeView.DataProvider<StudentAssignmentGrade>() {
    @Override
    public int getViewPosition(StudentAssignmentGrade grade) {
      return grade.getViewPosition();
    }

    @Override
    public void setViewPosition(StudentAssignmentGrade grade, int pos) {
      grade.setViewPosition(pos);
    }

    // Never reports an empty seat; a seat is empty when no grade holds that index.
    @Override
    public Boolean getIfEmptySeat(StudentAssignmentGrade obj) {
      return false;
    }

    @Override
    public void setEmptySeat(StudentAssignmentGrade obj, Boolean emptySeat) {
    }

    // Inflates a cell or reuses a recycled one through the ViewHolder kept in its tag, then sets
    // names, image, mark, outline colour, birthday marks, dimming and click handlers.
    @Override
    public View getView(View recycleView, final StudentAssignmentGrade grade) {
      final StudentGrade studentGrade = grade.getGrade();
      final ViewHolder viewHolder;
      View view;
      if (recycleView == null) {
        viewHolder = new ViewHolder();
        view = inflater.inflate(R.layout.student_view_grading, seatingChartView, false);

        viewHolder.layout = view.findViewById(R.id.image_holder);
        viewHolder.firstNameText = view.findViewById(R.id.first_name);
        viewHolder.lastNameText = view.findViewById(R.id.last_name);
        viewHolder.studentImage = view.findViewById(R.id.image);
        viewHolder.gradeText = view.findViewById(R.id.attendance);
        viewHolder.partyHat = view.findViewById(R.id.party_hat);
        viewHolder.confettis = view.findViewById(R.id.confetti);

        view.setTag(viewHolder);
      } else {
        view = recycleView;
        viewHolder = (ViewHolder) view.getTag();
      }

      viewHolder.firstNameText.setTextColor(getContext().getResources().getColor(R.color.white));
      viewHolder.lastNameText.setTextColor(getContext().getResources().getColor(R.color.white));

      viewHolder.firstNameText.setText(grade.getGrade().getFirstName());
      viewHolder.lastNameText.setText(grade.getGrade().getLastName());
      // The placeholder is set first and then replaced by the bitmap, or by a gender drawable when
      // no bitmap has loaded yet.
      viewHolder.studentImage.setImageResource(R.drawable.ic_user_holder);
      if (grade.getImage() != null) {
        viewHolder.studentImage.setImageBitmap(grade.getImage());
      } else {
        viewHolder.studentImage.setImageDrawable(ContextCompat.getDrawable(viewHolder.studentImage.getContext(), Utils.studentImageFromGender(grade.getGender())));
      }
      // The mark is shown with everything from its first dot removed, so "87.5" is shown as "87".
      if (grade.getGrade().getMark() != null) {
        String number = studentGrade.getMark() != null
            ? studentGrade.getMark().replaceAll("\\..*$", "")
            : "";
        viewHolder.gradeText.setText(" "+number+" ");
        LayoutWrapContentUpdater.wrapContentAgain(viewHolder.layout);
        // A white border marks a graded student and a dark gray border an ungraded one.
        viewHolder.studentImage.setBorderColor(getContext().getResources().getColor(R.color.white));
        viewHolder.studentImage.setBorderWidth(2);
      } else {
        viewHolder.gradeText.setText("");
        viewHolder.studentImage.setBorderColor(getContext().getResources().getColor(R.color.dark_gray));
        viewHolder.studentImage.setBorderWidth(2);
      }

      // set the grade level outline based on whether the student received
      // a certain grade level
      float percentageEarned = grade.getGrade().getPercentageEarned();
      CourseGradeDisplay courseGradeDisplay = courseGradeDisplays.get(grade.getCourseId());
      CourseGradeDisplay.PerformanceLevel myPerformanceLevel;
      // A level is looked up only when settings exist and the percentage is above zero. The first
      // level whose inclusive range holds it wins: with ranges 0–69 and 70–89, a score of 85 takes
      // the second.
      if (courseGradeDisplay != null && percentageEarned > 0) {
        myPerformanceLevel = null;
        for (CourseGradeDisplay.PerformanceLevel performanceLevel :
             courseGradeDisplay.getPerformanceLevels()) {
          if (percentageEarned >= performanceLevel.getMinRange() && percentageEarned <= performanceLevel.getMaxRange()) {
            myPerformanceLevel = performanceLevel;
            break;
          }
        }
      } else {
        myPerformanceLevel = null;
      }

      int colorId;
      if (myPerformanceLevel != null) {
        // Colour codes 1 to 4 map to red, yellow, green and blue; any other code gives black.
        switch(myPerformanceLevel.getColor()) {
          case 1:
            colorId = R.color.grade_output_red;
            break;
          case 2:
            colorId = R.color.grade_output_yellow;
            break;
          case 3:
            colorId = R.color.grade_output_green;
            break;
          case 4:
            colorId = R.color.grade_output_blue;
            break;
          default:
            colorId = R.color.black;
            break;
        }
      } else {
        colorId = R.color.black;
      }

      // if the number of the points earned exceeds number of points possible
      // extra credit is applied
      if (studentGrade.getPointsEarned() > studentGrade.getPointsPossible())
        colorId = R.color.grade_output_blue;

      // mutate gives this cell its own drawable state, so the colour filter does not tint other
      // uses of round_corner_bg.
      Drawable myDrawable = getContext().getResources().getDrawable(R.drawable.round_corner_bg).mutate();
      myDrawable.setColorFilter(new PorterDuffColorFilter(getContext().getResources().getColor
          (colorId), PorterDuff.Mode.MULTIPLY));

      // The coloured badge appears only when there is a mark; otherwise the background is cleared.
      if (grade.getGrade().getMark() != null) {
        viewHolder.gradeText.setBackgroundDrawable(myDrawable);
      } else {
        viewHolder.gradeText.setBackground(null);
      }
      LayoutWrapContentUpdater.wrapContentAgain(viewHolder.layout);

      // Party hat and confetti show when Utils.isStudentBirthday accepts the birth date.
      if (Utils.isStudentBirthday(grade.getDob())) {
        viewHolder.partyHat.setVisibility(View.VISIBLE);
        viewHolder.confettis.setVisibility(View.VISIBLE);
      }
      // can no longer grade this student
      if (!grade.getGrade().isCanGrade()) {
        viewHolder.studentImage.setAlpha(0.3f);
        viewHolder.firstNameText.setAlpha(0.3f);
        viewHolder.lastNameText.setAlpha(0.3f);
      }

      // A long press opens the student's info screen with id, name, image URL and birth date. On
      // Lollipop and later it uses a scene transition.
      viewHolder.studentImage.setOnLongClickListener(v -> {
        Utils.logFirebaseEvent(firebaseAnalytics, "open_student_from_grading_seating_chart", session, getActivity());
        Intent intent = new Intent(getContext(), StudentInfoMainActivity.class);
        intent.putExtra("id", grade.getStudentId());
        intent.putExtra("name", studentGrade.getFirstName() + " " + studentGrade.getLastName());
        intent.putExtra("image", grade.getStudentImageUrl());
        intent.putExtra("dob", grade.getDob());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity());
          getContext().startActivity(intent, options.toBundle());
        } else {
          getContext().startActivity(intent);
        }
        return true;
      });

      // Any exception while setting up the click handler installs a handler that shows a fixed
      // "unable to grade" message instead.
      try {
        if (grade.getGrade().isCanGrade()) {
          viewHolder.studentImage.setOnClickListener(v -> {
            boolean canGrade = true;
            if (course instanceof Course) {
              // A single course uses its own grade permission.
              canGrade = ((Course) course).getPermissions().getGrade();
            } else if (course instanceof Classroom) {
              // For a classroom, the permission comes from the child course whose id matches the
              // grade's course id. The last match wins, and canGrade stays true when none match.
              String myCourseId = grade.getCourseId();
              List<Course> courses = ((Classroom)course).getCourses();
              for (int i = 0, len = courses.size(); i < len; i++) {
                Course childCourse = courses.get(i);
                if (myCourseId.equals(childCourse.getId())) {
                  canGrade = childCourse.getPermissions().getGrade();
                }
              }
            }
            if (canGrade) {
              Utils.logFirebaseEvent(firebaseAnalytics, "open_quick_grade_view", session, getActivity());
              Intent intent = new Intent(getContext(), AssignmentGradeActivity.class);
              intent.putExtra(ASSIGNMENT, assignment);
              intent.putExtra(COURSE, course);
              intent.putExtra("student_assignment", grade);
              // The result goes to the activity under request code EDIT_GRADE.
              getActivity().startActivityForResult(intent, GradingHolderActivity.EDIT_GRADE);
            } else {
              if (isAdded()) {
                Utils.showErrorSnack(getContext(), getString(R.string.perm_grade),
                    getString(R.string.snackbar_got_it), Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
              }
            }
          });
        } else {
          // Students whose grade is marked not gradable get only an explanatory snackbar.
          viewHolder.studentImage.setOnClickListener(v1 ->
              Utils.showErrorSnack(getContext(),  getContext().getString(R.string.student_not_gradable),"Okay", Snackbar.SnackbarDuration.LENGTH_INDEFINITE));

        }
      } catch (Exception ex) {
        viewHolder.studentImage.setOnClickListener(v1 ->
            Utils.showErrorSnack(getContext(),  "You are unable to grade this student for this assignment","Okay", Snackbar.SnackbarDuration.LENGTH_INDEFINITE));

      }

      return view;
    }

    // The view iterates over every grade, including those left at position -1.
    @Override
    public Iterator<StudentAssignmentGrade> iterator() {
      return grades.values().iterator();
    }
  };


  /**
   * Child views are looked up once per inflated cell and reused when the cell is recycled.
   */
  private class ViewHolder {
    CircleImageView studentImage;
    TextView firstNameText;
    TextView lastNameText;
    TextView gradeText;
    ImageView partyHat;
    ImageView confettis;
    ConstraintLayout layout;
  }

}
