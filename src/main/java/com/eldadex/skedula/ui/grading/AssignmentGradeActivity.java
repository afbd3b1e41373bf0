/*
 * Lets a teacher enter or edit one student's grade on an assignment, or apply one mark, curve and
 * comment to every student of a course in bulk. onCreate reads the course, assignment, grade and
 * bulk flag from the launching intent, fills the entry field and both sliders, and starts requests
 * for the quick-grade buttons, the list of valid grades and, for a single student, that student's
 * course average. The text entry, grade slider, grade spinner and quick-grade buttons all funnel
 * into gradeChange. gradeChange writes the mark into gradeCreate and the points into the shared
 * StudentGrade, and detaches and later reattaches listeners while it keeps the widgets in step.
 * The done action saves through saveEdit, or in bulk fetches the students and posts one record
 * each; the delete action, after confirmation, removes the single student's grade. Saves and
 * deletes report back with setResult, and the single-student ones carry the updated
 * StudentAssignmentGrade.
 */
package com.eldadex.skedula.ui.grading;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.assignment.model.Assignment;
import com.eldadex.skedula.ui.assignment.model.AssignmentCourse;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.ui.grading.model.GradeCreate;
import com.eldadex.skedula.ui.grading.model.GradingRepository;
import com.eldadex.skedula.ui.grading.model.StudentAssignmentGrade;
import com.eldadex.skedula.ui.grading.model.StudentGrade;
import com.eldadex.skedula.ui.grading.model.ValidGrade;
import com.eldadex.skedula.ui.main.SearchStudent;
import com.eldadex.skedula.ui.student.courses.model.Average;
import com.eldadex.skedula.ui.student.courses.model.CourseProgress;
import com.eldadex.skedula.utils.ConnectivityBroadcastReceiver;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.RequestParams;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

/**
 * Hosts the grading form and receives the course-average callbacks from GradingRepository through
 * the GradingNetworkListener methods further down.
 */
public class AssignmentGradeActivity extends BaseActivity implements GradingRepository.GradingNetworkListener {

    /**
     * Intent extra key; when true, one mark, curve and comment are posted for every student of the
     * course, the student average is hidden and the delete menu item is removed.
     */
    public static final String IS_BULK = "is_bulk";
    /**
     * Holds the same text as the literal key deleteGrade uses for the student id in its result
     * intent.
     */
    public static final String SAVED_STUDENT_ID = "saved_student_id";

    private static final  String TAG = "AssignmentGradeActivity";
    /**
     * Set from the course, then overwritten by the grade's own course id when a
     * StudentAssignmentGrade was passed in; used in the quick-grade, valid-grade, student and
     * delete routes.
     */
    private String courseId;
    private String assignmentId;
    /**
     * Assignment-course id sent with every save and delete; comes from the AssignmentCourse
     * matching the course, or from the passed-in grade, which wins because its branch runs later
     * in onCreate.
     */
    private String acid;
    private boolean isBulk;

    /**
     * Shared result object: gradeChange, applyGradeTemplate and the curve listener write points
     * into its StudentGrade, and it is handed back to the caller on save or delete. In bulk mode
     * onCreate creates an empty one.
     */
    private StudentAssignmentGrade grade;
    private AbstractCourse course;
    private Assignment assignment;
    private String gradeBookMarkingPeriod;

    /**
     * Taken from the assignment, falling back to the grade's value when that is null or 0;
     * applyGradeTemplate multiplies by it, so it has to be set before a mark with a max value is
     * applied.
     */
    private Float pointsPossible;
    private ErrorHandler errorHandler;
    private BroadcastReceiver receiver;
    /**
     * Collects the mark chosen through any input path; saveEdit and bulkGradeSave read its mark
     * when building records.
     */
    private GradeCreate gradeCreate;
    /**
     * Reused request list; both save paths clear it before filling it.
     */
    private List<GradeCreate> responseList;
    /**
     * Stays null until the valid-grades response arrives; gradeChange only writes points to the
     * grade once it is set.
     */
    private List<ValidGrade> validGrades;
    private String curveString;
    private String floatString;
    private String numberString;
    /**
     * Re-entry guards for the spinner and slider listeners, since both call gradeChange, which
     * moves those same widgets.
     */
    private Boolean spinnerUpdating = false;
    private Boolean gradeSliderUpdating = false;
    /**
     * Curve slider mapping: progress p stands for a curve of min + p * step, so progress 0 is -25,
     * 25 is 0 and 50 is +25.
     */
    private static final int step = 1;
    private static final int min = -25;
    private Tracker tracker;
    /**
     * Up to three decimals without trailing zeros: 7.5 prints "7.5", 10.0 prints "10", 2.34567
     * prints "2.346".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.###");
    private TextWatcher textWatcher;
    /**
     * Adapter position of the edited row from the caller; -1 means none was passed, and saveEdit
     * then leaves it out of the result.
     */
    private int pos = -1;
    private GradingRepository gradingRepository;

    @BindView(R.id.grade_seekbar) SeekBar gradeSeekBar;
    @BindView(R.id.grade_top_curve) TextView gradeCurve;
    @BindView(R.id.top_grade_holder) LinearLayout topGradeHolder;
    @BindView(R.id.curve_seekbar) SeekBar curveSeekBar;
    @BindView(R.id.b_grade_holder) LinearLayout bGradeHolder;
    @BindView(R.id.grade_spinner) Spinner gradeSpinner;
    @BindView(R.id.grade_top_total) TextView gradeTotal;
    @BindView(R.id.custom_grade_enter) EditText gradeEnter;
    @BindView(R.id.curve_seek_text) TextView curveSeekText;
    @BindView(R.id.grade_seek_text) TextView gradeSeekText;
    @BindView(R.id.comment_field) EditText commentField;

    @BindView(R.id.top_left)ImageButton topLeft;
    @BindView(R.id.center_top)ImageButton topCenter;
    @BindView(R.id.top_right)ImageButton topRight;
    @BindView(R.id.center_left)ImageButton centerLeft;
    @BindView(R.id.center_btn)ImageButton center;
    @BindView(R.id.center_right)ImageButton centerRight;
    @BindView(R.id.bottom_left)ImageButton bottomLeft;
    @BindView(R.id.bottom_center)ImageButton bottomCenter;
    @BindView(R.id.bottom_right)ImageButton bottomRight;

    @BindView(R.id.loading) ProgressBar loading;
    @BindView(R.id.main_scroll) ScrollView mainScroll;

    @BindView(R.id.student_average_progressbar) ProgressBar studentAverageProgressbar;
    @BindView(R.id.student_avg_container) ViewGroup studentAvgContainer;
    @BindView(R.id.student_average_textview) TextView studentAverageTextView;

    /**
     * True while the grade slider, and after a quick-grade click also the spinner, has no
     * listener; gradeChange sees it and reattaches both after a delay.
     */
    private Boolean listenersDeactivated = false;

    private Gson gson;
    private Session session;

    /**
     * Wires the curve slider first, then reads the extras, fills the form from the passed grade or
     * from bulk defaults, and finally starts the network requests. The curve listener is attached
     * before the setProgress calls below, so setting the stored curve runs it once as well.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = Session.getSession(this);
        errorHandler = new ErrorHandler(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        setContentView(R.layout.activity_assignment);
        // Binding has to follow setContentView so the @BindView fields find their views; every
        // widget access below depends on it.
        ButterKnife.bind(this);
        tracker = ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);

        gradeCreate = new GradeCreate();
        gson = new Gson();
        curveString = getString(R.string.assign_grade_curve);
        floatString = getString(R.string.all_float);
        numberString = getString(R.string.all_number);
        gradingRepository = GradingRepository.Factory.create();

        // (25 - (-25)) / 1 gives a maximum of 50 steps covering curves from -25 to +25.
        curveSeekBar.setMax((25 - min) / step);
        curveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Marks the curve slider as used for logFirebaseEvents; programmatic moves set it
                // as well.
                hasUsedCurveSlider = true;
                // For progress 28 this gives -25 + 28 = 3.
                final double newVal = min + progress * step;
                String formattedCurveVal = decimalFormat.format(newVal);
                curveSeekText.setText(formattedCurveVal);
                gradeCurve.setText(String.format(curveString, formattedCurveVal));
                // With an entry of "12" and a curve of 3 the total shows 15 and pointsEarned
                // becomes the raw points plus 3; an empty entry leaves both alone.
                if (!gradeEnter.getText().toString().isEmpty()) {
                    gradeTotal.setText(decimalFormat.format(Double.parseDouble(gradeEnter.getText().toString()) + newVal));
                    StudentGrade studentGrade = grade.getGrade();
                    studentGrade.setPointsEarned(studentGrade.getRawPointsEarned() + (float) newVal);
                }

                clearFocus();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends one analytics event per finished drag of the curve slider.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Student Grading")
                        .setAction("Slider Curve")
                        .setLabel("Grading")
                        .build());
            }
        });

        Intent intent = getIntent();

        // Every extra is optional; a missing one leaves its field at null, false or -1.
        if (intent.hasExtra("course")) {
            this.course = intent.getParcelableExtra("course");
        }
        if (intent.hasExtra("assignment")) {
            this.assignment = intent.getParcelableExtra("assignment");
        }
        if (intent.hasExtra("marking_period")) {
            this.gradeBookMarkingPeriod = intent.getStringExtra("marking_period");
        }
        if (intent.hasExtra("student_assignment")) {
            this.grade = intent.getParcelableExtra("student_assignment");
        }
        if (intent.hasExtra(IS_BULK)) {
            this.isBulk = intent.getBooleanExtra(IS_BULK, false);
        }
        if (intent.hasExtra("adapterPosition")) {
            pos  = intent.getIntExtra("adapterPosition", -1);
        }

        // hide student average if the grading is done in bulk
        if (isBulk){
            studentAvgContainer.setVisibility(View.GONE);
        }

        // With both course and assignment known, acid comes from the assignment's course links:
        // for a Classroom, the first link whose course id matches one of its child courses;
        // otherwise the link for this course id. The outer loop stops at the first hit.
        if (course != null && assignment != null) {
            courseId = course.getId();

            assignmentId = assignment.getAssignmentId();
            pointsPossible = assignment.getPointsPossible();

            String subtitleStr = assignment.getTitle();

            if (subtitleStr != null && !subtitleStr.isEmpty())
                actionBar.setSubtitle(subtitleStr);

            AssignmentCourse assignmentCourse = null;
            List<AssignmentCourse> assignmentCourses = assignment.getCourses();

            for (AssignmentCourse ac : assignmentCourses) {
                // Connected assignment, so determine course for the acid grade update
                if (course instanceof Classroom) {
                    for (Course c : ((Classroom) course).getCourses()) {
                        if (TextUtils.equals(c.getCourseId(), ac.getCourseId())) {
                            assignmentCourse = ac;
                            break;
                        }
                    }
                }
                else if (TextUtils.equals(ac.getCourseId(), course.getId())) {
                    assignmentCourse = ac;
                }
                if (assignmentCourse != null) {
                    break;
                }
            }

            acid = Integer.toString(assignmentCourse.getAcid());
        }

        // A passed grade drives the form: its course id and acid replace the ones derived from the
        // course, and its raw points, curve, comment and mark fill the widgets and gradeCreate.
        if (grade != null) {
            // Get grade data from previous screen
            courseId = grade.getCourseId();
            StudentGrade g = grade.getGrade();
            if (assignment != null)
                assignmentId = assignment.getAssignmentId();
            else
                assignmentId = g.getAssignmentId();

            final String studentName = String.format(getString(R.string.assign_grade_subtitle_student),
                    g.getFirstName(),
                    g.getLastName());

            acid = g.getAcid();

            actionBar.setTitle(studentName);

            // Raw points are the grade before the curve; the total further down shows
            // pointsEarned, which includes it.
            final Float gradePointsEarned = g.getRawPointsEarned();

            if (pointsPossible == null || pointsPossible == 0)  // points passed from previous activity/screen are 0 so get the data from the StudentAssignmentGrade object
                pointsPossible = g.getPointsPossible();

            commentField.setText(g.getComment());
            gradeSeekText.setText(decimalFormat.format(gradePointsEarned));
            gradeEnter.setText(decimalFormat.format(gradePointsEarned));

            if (assignment != null) {
                // Slider max is the rounded points possible, e.g. 9.6 gives 10; the assignment's
                // values are also copied into the StudentGrade so saveEdit sends them.
                gradeSeekBar.setMax(Math.round(assignment.getPointsPossible()));

                g.setPointsPossible(assignment.getPointsPossible());
                g.setAssignmentId(assignment.getAssignmentId());
            }
            else
                gradeSeekBar.setMax(Math.round(g.getPointsPossible()));

            // No grade-slider listener is attached yet, so this only positions the thumb; 7.5
            // rounds to 8.
            gradeSeekBar.setProgress(Math.round(gradePointsEarned));

            // A stored curve of -3 gives progress 22 and a label built from "-3".
            final Float gradeCurve = g.getCurve();
            curveSeekBar.setProgress(25 + (Math.round(g.getCurve()))); //progress starts at 0: Add to slide the bar in place.
            curveSeekText.setText(decimalFormat.format(gradeCurve));
            this.gradeCurve.setText(String.format(getString(R.string.assign_grade_curve), decimalFormat.format(gradeCurve)));

            gradeTotal.setText(decimalFormat.format(g.getPointsEarned()));
            // Keeping the stored mark lets getValidGrades preselect it in the spinner and
            // applyGradeTemplate map it to points.
            gradeCreate.setMark(g.getMark());
        }
        else if (isBulk && assignment != null){
            // Set up default values for bulk grading
            actionBar.setSubtitle(R.string.assign_grade_subtitle_bulk);

            // Bulk defaults: zero points, curve progress 25 (a curve of 0), and an empty grade
            // object for the listeners to write into.
            gradeSeekBar.setMax(Math.round(assignment.getPointsPossible()));
            gradeSeekBar.setProgress(0);
            curveSeekBar.setProgress(25);
            curveSeekText.setText("0");
            gradeSeekText.setText("0");
            gradeEnter.setText("0");

            grade = new StudentAssignmentGrade();
            grade.setGrade(new StudentGrade());
        }

        clearFilters();
        responseList = new ArrayList<>();

       // Both requests run asynchronously; the valid-grades callback is what attaches the
       // grade-slider and spinner listeners.
       getQuickGrades();
       getValidGrades();

        commentField.setOnClickListener((onClick) -> {
        });

        // Parses the typed grade and pushes it to the slider and gradeChange. firstRun is cleared
        // while a change is handled, so text set from inside, such as the setText("") in the empty
        // branch, re-enters afterTextChanged and returns at once; the finally block re-arms it.
        textWatcher = new TextWatcher() {
            private boolean firstRun = true;

            @Override
            public void afterTextChanged(Editable s) {
                hasUsedManualGrade = true;
                if (firstRun) {
                    firstRun = false;
                    try {
                        String personText = s.toString();
                        // This makes sure the string only contains numbers with an optional decimal
                        if (personText.length() > 0 && personText.matches("\\d+(?:\\.\\d+)?")) {
                            // "12" and "7.5" match; "7.", ".5" and "-2" do not and leave the
                            // widgets unchanged. The slider listener is removed first so
                            // setProgress does not call back into gradeChange.
                            gradeSeekBar.setOnSeekBarChangeListener(null);
                            listenersDeactivated = true;
                            double gradeInputted = Double.parseDouble(personText);
                            // The cast truncates, so 7.9 puts the thumb on 7.
                            gradeSeekBar.setProgress((int) gradeInputted);
                            gradeSeekText.setText(personText);
                            // While firstTimeTextWatcherSetup is set, a valid text only updates
                            // the slider and the label; otherwise gradeChange runs.
                            if (!firstTimeTextWatcherSetup) {
                                // Values below 1 pass unchanged and others truncate: "0.5" passes
                                // 0.5, "7.9" passes 7. In gradeChange "7.9" is not all digits, so
                                // it takes the gradeNumber > 0 branch, sets raw points to 7 and
                                // then pointsEarned to 7.9 plus the curve.
                                gradeChange(personText, gradeInputted < 1 ? gradeInputted : (int) gradeInputted, true);
                            } else {
                                firstTimeTextWatcherSetup = false;
                            }
                            // Keeps the cursor at the end after the text was rewritten.
                            gradeEnter.setSelection(gradeEnter.getText().toString().trim().length());
                        } else if (personText.length() == 0) {
                            gradeSeekBar.setOnSeekBarChangeListener(null);
                            listenersDeactivated = true;
                            gradeSeekBar.setProgress(0);
                            gradeSeekText.setText("0");
                            gradeChange("0", 0, true);
                            gradeEnter.setText("");
                        }
                    } finally {
                        firstRun = true;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        gradeEnter.addTextChangedListener(textWatcher);
        // Passes the touch on to the field, then forces the cursor to the end; returning true
        // marks the event as handled.
        gradeEnter.setOnTouchListener((v, event) -> {
            gradeEnter.onTouchEvent(event);
            gradeEnter.setSelection(gradeEnter.getText().length());
            return true;
        });

        commentField.clearFocus();
        // The average is per student, so bulk mode skips the request.
        if (!isBulk){
            getStudentCourseAverage();
        }
        clearFocus();
        clearFilters();
    }

    /**
     * Attached when valid grades arrive and reattached 500 ms after each gradeChange that ran with
     * listeners detached. Each move formats the progress with the all_number resource and runs it
     * through gradeChange.
     */
    private void setGradeSeekBarListener(){
        gradeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hasUsedGradeSlider = true;
                // gradeSliderUpdating blocks re-entry, because gradeChange calls setProgress on
                // this same bar.
                if (!gradeSliderUpdating) {
                    gradeSliderUpdating = true;
                    clearFocus();
                    String seekToWhole = String.format(numberString, progress);
                    try {
                        gradeSeekText.setText(seekToWhole);
                        // fromSlider is false here, so applyGradeTemplate may rewrite the entry
                        // and the total when the formatted value equals a listed mark.
                        gradeChange(seekToWhole, 0d, false);
                    } catch (Exception e) {
                        gradeSeekText.setText(seekToWhole);
                        gradeChange(seekToWhole, 0d, false);
                    }
                    gradeSliderUpdating = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag returns the spinner to its first entry; after sorting that is
                // the blank " - " entry when addBlankGrade inserted it, since a leading space
                // sorts before letters and digits.
                gradeSpinner.setSelection(0);
                clearFocus();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Student Grading")
                        .setAction("Slider Grade")
                        .setLabel("Grading")
                        .build());
                // Moving focus onto the slider takes it away from the text fields.
                clearFocus();
                gradeSeekBar.setFocusable(true);
                gradeSeekBar.setFocusableInTouchMode(true);
                gradeSeekBar.requestFocus();
            }
        });
    }

    /**
     * Removes the tint from all nine quick-grade buttons and drops focus from the comment field;
     * clearFilters does the same and also unfocuses both sliders.
     */
    private void clearFocus() {
        commentField.clearFocus();
        topLeft.clearColorFilter();
        topCenter.clearColorFilter();
        topRight.clearColorFilter();
        centerLeft.clearColorFilter();
        center.clearColorFilter();
        centerRight.clearColorFilter();
        bottomLeft.clearColorFilter();
        bottomCenter.clearColorFilter();
        bottomRight.clearColorFilter();
    }

    /**
     * Asks before saving a total above the points possible; Yes continues as the done action would
     * have, through getStudents in bulk mode or saveEdit otherwise.
     */
    private void showAlertGradeTooHigh(final int pointsPossible, boolean isBulk, final int id) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_dialog_grade_too_high_title))
                .setMessage(String.format(getString(R.string.alert_dialog_grade_too_high_content), pointsPossible))
                .setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton("Yes"
                        , (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            if (isBulk) {
                                loading.setVisibility(View.VISIBLE);
                                getStudents(id);
                            } else {
                                saveEdit();
                            }
                        })
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Builds a single grade record from gradeCreate's mark, the grade's ids and points possible,
     * the curve label and the comment, posts it, and on success returns the updated grade to the
     * caller.
     */
    private void saveEdit() {
        loading.setVisibility(View.VISIBLE);
        StudentGrade g = grade.getGrade();
        final GradeCreate ng = new GradeCreate();
        try {
            // The mark is URL-encoded as UTF-8, so "A+" becomes "A%2B"; a null mark is sent as
            // "0".
            if (gradeCreate.getMark() != null){
                ng.setMark(URLEncoder.encode(gradeCreate.getMark(), StandardCharsets.UTF_8.name()));
            } else {
                ng.setMark("0");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ng.setStudentId(grade.getStudentId());
        ng.setPointsPossible(g.getPointsPossible());
        ng.setCourseId(grade.getCourseId());
        ng.setAcid(this.acid);
        // Parentheses and surrounding spaces are stripped from the curve label, e.g. " (3) " becomes "3".
        final String curveString = gradeCurve.getText().toString().replace("(", "").replace(")", "").trim();

        // Labels containing a zero, such as "0" or "10", are parsed as a double and truncated to
        // int; others go straight to Integer.parseInt, e.g. "-3".
        if (curveString.contains("0")) {
            double curve = Double.parseDouble(curveString);
            ng.setCurve((int) curve);
        } else {
            ng.setCurve(Integer.parseInt(curveString));
        }

        ng.setComment(commentField.getText().toString());
        responseList.clear();
        responseList.add(ng);
        // The records go as a JSON array string in the form parameter gradeRecords, while
        // bulkGradeSave posts a JSON body instead.
        final JsonArray gradeRecords = new Gson().toJsonTree(responseList).getAsJsonArray();
        RequestParams params = new RequestParams();
        params.add("gradeRecords", gradeRecords.toString());

        // The route is built from the grade's course id and the assignment id.
        NetworkClient.post(this, String.format("/courses/%1$s/assignments/%2$s", grade.getCourseId(), assignmentId), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.logFirebaseEvent(firebaseAnalytics, "save_grade_failure", session, AssignmentGradeActivity.this);
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On success the sent curve, decoded mark and comment are copied into the grade so
                // the caller sees what was stored, and the adapter position is added only when one
                // was passed in.
                if(response.isSuccessful()) {
                    Utils.logFirebaseEvent(firebaseAnalytics, "save_grade_success", session, AssignmentGradeActivity.this);
                    Intent i = new Intent();
                    StudentGrade g = grade.getGrade();
                    g.setCurve(ng.getCurve());
                    g.setMark(URLDecoder.decode(ng.getMark(), StandardCharsets.UTF_8.name()));
                    g.setComment(ng.getComment());
                    i.putExtra("student_assignment", grade);
                    if (pos != -1) {
                        i.putExtra("adapterPosition", pos);
                    }

                    setResult(RESULT_OK, i); //Sets ok result.
                    finish();
                    Toast.makeText(AssignmentGradeActivity.this, "Saved!", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.logFirebaseEvent(firebaseAnalytics, "save_grade_failure", session, AssignmentGradeActivity.this);
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_assignment_grade_save),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();

                    loading.setVisibility(View.GONE);
                    ResponseBody resBody = response.body();
                    if (resBody != null) {
                        Log.e(TAG, resBody.string());
                    }
                }
            }
        });
    }

    /**
     * Central sync for every input path: writes gradeValue into the entry, slider, raw and earned
     * points, the mark and the total, then lets applyGradeTemplate map listed marks to points. The
     * text watcher is removed for the duration so these setText calls do not loop back into it,
     * and it is re-added at the end.
     */
    private void gradeChange(String gradeValue, double gradeNumber, boolean fromSlider) {
        gradeEnter.removeTextChangedListener(textWatcher);

        try {
            if (validGrades != null) {
                StudentGrade g = grade.getGrade();
                // StringUtils.isNumeric accepts digits only, so "15" takes this branch while
                // "7.5", "-2" and "B" do not.
                if (StringUtils.isNumeric(gradeValue) && gradeNumber != -1) {

                    gradeEnter.setText(gradeValue);
                    gradeSeekBar.setProgress(Integer.valueOf(gradeValue));
                    g.setRawPointsEarned(Float.parseFloat(gradeValue));

                } else if (gradeNumber > 0) {
                    
                    // Decimals and spinner marks carrying a fraction end here, e.g. ("B", 0.85)
                    // sets the slider to 0 and raw points to 0.85 until applyGradeTemplate
                    // replaces them.
                    gradeEnter.setText(gradeValue);
                    gradeSeekBar.setProgress((int) gradeNumber);
                    g.setRawPointsEarned((float) gradeNumber);

                } else if (gradeNumber == -1) {
                    
                    // Reached only with gradeNumber -1, and this branch also resets the spinner to
                    // its first entry.
                    gradeEnter.setText(gradeValue);
                    gradeSpinner.setSelection(0);
                    gradeSeekBar.setProgress(Integer.valueOf(gradeValue));
                    g.setRawPointsEarned(Float.valueOf(gradeValue));

                } else {
                    
                    // Any other value, such as a letter mark with gradeNumber 0, resets entry,
                    // slider and raw points to 0.
                    gradeEnter.setText("0");
                    gradeSeekBar.setProgress(0);
                    g.setRawPointsEarned(0f);
                }

                // The mark keeps the exact text, e.g. "7.5" or "INC"; both save paths send it.
                gradeCreate.setMark(gradeValue);

                String curve = curveSeekText.getText().toString();

                if (TextUtils.equals(curve, "--") && (TextUtils.equals(curve, "-") || TextUtils.equals(gradeValue, "--")) && TextUtils.equals(gradeValue, "-")) {
                    g.setPointsEarned(Float.parseFloat(gradeValue));
                } else {
                    try {
                        // Total = value + curve, so "12" with curve "3" shows 15. A letter mark
                        // throws NumberFormatException, so the total shows the mark and
                        // pointsEarned keeps its previous value unless applyGradeTemplate maps the
                        // mark.
                        gradeTotal.setText(decimalFormat.format(Double.parseDouble(gradeValue) + Double.parseDouble(curve)));
                        g.setPointsEarned(Float.parseFloat(gradeValue) + Float.parseFloat(curve));
                    } catch (NumberFormatException e) {
                        gradeTotal.setText(gradeValue);
                    }
                }

                // fromSlider is forwarded so a mapped mark only rewrites the entry and total when
                // it is false.
                applyGradeTemplate(gradeValue, curve, fromSlider);
            } else {
                // Before valid grades load, only the mark is recorded and the slider sits at 0;
                // the grade object is left untouched.
                gradeSeekBar.setProgress(0);
                gradeCreate.setMark(gradeValue);
            }
        } catch (Exception e) {
            // Any other failure, such as Integer.valueOf on a non-integer string, lands here as an
            // "Invalid data" toast.
            Toast.makeText(this, "Invalid data", Toast.LENGTH_LONG).show();
            Log.e(TAG, "gradeChange: ", e);
            e.printStackTrace();
        }
        // Listeners detached by the text watcher or a quick-grade click are reattached after 500
        // ms, so the slider and spinner events caused by the updates above find no listener.
        if (listenersDeactivated) {
            new Handler().postDelayed(() -> {
                setGradeSpinnerListener();
                setGradeSeekBarListener();

                listenersDeactivated = false;
            }, 500);
        }
        gradeEnter.addTextChangedListener(textWatcher);
    }

    /**
     * For each valid grade whose mark equals the current mark and that has a max value, sets raw
     * points to that max percent of pointsPossible and earned points to that plus the curve.
     * Example: max "85", 20 points possible and curve "2" give raw 17 and earned 19.
     */
    private void applyGradeTemplate(String gradeValue, String curve, boolean fromSlider) {
        StudentGrade g = grade.getGrade();
        for (int i = 0; i < validGrades.size(); i++) {
            if (TextUtils.equals(gradeCreate.getMark(), validGrades.get(i).getMarkValue())) {
                String max = validGrades.get(i).getMaxValue();

                if (max != null && !TextUtils.equals(max, "null")) {
                    double maxPercentInDoubleForm = 0;

                    // A max that is not all digits, such as "89.5", leaves the percentage at 0, so
                    // the mark maps to 0 points.
                    if (StringUtils.isNumeric(max)) {
                        double maxDouble = Double.parseDouble(max);
                        maxPercentInDoubleForm = maxDouble / 100.0;
                    }

                    double finalGradePoints = maxPercentInDoubleForm * pointsPossible;

                    // When fromSlider is true the entry and total keep what gradeChange showed;
                    // the grade object and the slider label are still updated.
                    if (!fromSlider) {
                        gradeEnter.setText(decimalFormat.format(finalGradePoints));
                    }
                    g.setRawPointsEarned(pointsPossible * (float) maxPercentInDoubleForm);
                    try {
                        if (!fromSlider) {
                            gradeTotal.setText(decimalFormat.format(finalGradePoints + Double.parseDouble(curve)));
                        }
                        g.setPointsEarned(pointsPossible * (float) maxPercentInDoubleForm + Float.parseFloat(curve));
                    } catch (NumberFormatException e) {
                        if (!fromSlider) {
                            gradeTotal.setText(gradeValue);
                        }
                    }

                    gradeSeekText.setText(decimalFormat.format(finalGradePoints));
                }
            }
        }
    }

    /**
     * The marking period comes from the assignment when present, else from the marking_period
     * extra; the repository answers through the listener methods below.
     */
    private void getStudentCourseAverage() {

        String markingPeriodId = this.assignment != null
                ? this.assignment.getMarkingPeriod().toString()
                : gradeBookMarkingPeriod;

        if (!isBulk) {
            gradingRepository.getSingleCourseProgress(this, grade.getStudentId(), this.courseId, markingPeriodId);
        }
    }

    /**
     * Receives the student's progress and moves the UI work onto the main thread. With no Average
     * object the text shows " - ", and a null average value is caught and shown as "0.0".
     */
    @Override
    public void onSingleCourseProgressRetrieval(CourseProgress result) {

        // Get data if available
        runOnUiThread(() -> {
            String avgStr = " - ";
            Average av = result.getAverage();
            if (av != null) {
                Double avDouble = av.getAverage();

                try {
                    avgStr = avDouble.toString();
                } catch (NullPointerException ex){
                    Log.d("Class Average error", "Double conversion to String");
                    avgStr = "0.0";
                }
            }

            // Hide progress bar, and place the correct average score
            studentAverageProgressbar.setVisibility(View.GONE);
            studentAverageTextView.setText(String.format(getString(R.string.grade_assignment_student_average_textview), avgStr));
        });
    }

    /**
     * Hides the average spinner and reuses onNoData to show the no-data text.
     */
    @Override
    public void updateUIOnCallFailure() {
        studentAverageProgressbar.setVisibility(View.GONE);

        this.onNoData();
    }

    /**
     * Shows a fixed toast from resources; the message passed in is never displayed.
     */
    @Override
    public void triggerErrorMessage(int what, String message, Throwable throwable) {
        // what and throwable are not used; a toast appears only when a message is supplied.
        if (message != null){
            Toast.makeText(this, getString(R.string.grade_average_call_failure_toast_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the average line with the no-data string through the same template used for real
     * averages.
     */
    @Override
    public void onNoData() {
        studentAverageProgressbar.setVisibility(View.GONE);

        // Set No Data string
        String noDataText = getString(R.string.grade_average_no_data_indication);
        studentAverageTextView.setText(String.format(getString(R.string.grade_assignment_student_average_textview), noDataText));
    }

    /**
     * Loads the quick-grade layout. Classroom courses use the classroom route with their classroom
     * id, others the course route with courseId, and the first element of the returned list
     * supplies the buttons.
     */
    private void getQuickGrades() {
        // check if the course is a classroom which has a group id
        // use a different route if it is
        String finalRoute;
        String communityId;
        if (course instanceof Classroom) {
            finalRoute = "/classrooms/%1$s/quickgrades";
            communityId = ((Classroom) course).getClassroomId();
        } else {
            finalRoute = "/courses/%1$s/quickgrades";
            communityId = courseId;
        }

        //Make the request
        NetworkClient.get(this, String.format(finalRoute, communityId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()) {
                    Type t = new TypeToken<List<QuickGradeResponse>>() {}.getType();

                    QuickGradeResponse resp = ((List<QuickGradeResponse>)  new Gson().fromJson(response.body().string(), t)).get(0);
                    List<QuickGradeButton> buttons = resp.getQuickGradeButtons();
                    final int size = buttons.size();

                    // Button ids 1 to 9 map onto the 3x3 grid; 8 goes to bottom right and 9 to
                    // bottom centre, and any other id is ignored.
                    for (int i = 0; i < size; i++) {
                        QuickGradeButton b = buttons.get(i);
                        switch (b.getButtonId()) {
                            case 1:
                                setupQuickGradeButton(topLeft, b);
                                break;
                            case 2:
                                setupQuickGradeButton(topCenter, b);
                                break;
                            case 3:
                                setupQuickGradeButton(topRight, b);
                                break;
                            case 4:
                                setupQuickGradeButton(centerLeft, b);
                                break;
                            case 5:
                                setupQuickGradeButton(center, b);
                                break;
                            case 6:
                                setupQuickGradeButton(centerRight, b);
                                break;
                            case 7:
                                setupQuickGradeButton(bottomLeft, b);
                                break;
                            case 8:
                                setupQuickGradeButton(bottomRight, b);
                                break;
                            case 9:
                                setupQuickGradeButton(bottomCenter, b);
                                break;
                        }
                    }
                } else {
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_assignment_grade_quick_grades),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                    ResponseBody resBody = response.body();
                    if (resBody != null)
                        Log.e(TAG, resBody.string());
                }
            }
        });
    }

    /**
     * Each click detaches the spinner and slider listeners, sets the comment and mark from the
     * button, and resets the curve to 0; gradeChange reattaches the listeners 500 ms later because
     * listenersDeactivated is set.
     */
    private void setupQuickGradeButton(ImageButton qButton, QuickGradeButton data) {
        Log.d(TAG, "setupQuickGradeButton: data = " + data.toString());
        qButton.setOnClickListener(view -> {
            hasUsedQuickgradeButton = true;
            String comment = data.getComment();
            gradeSpinner.setOnItemSelectedListener(null);
            gradeSeekBar.setOnSeekBarChangeListener(null);
            listenersDeactivated = true;
            if (comment != null) {
                commentField.setText(comment);
            } else {
                commentField.setText("");
            }
            String grade = data.getGrade();

            // Button 8 selects the INC mark and button 9 the ABS mark in the spinner, falling back
            // to position 0 when the mark is absent or valid grades have not loaded.
            if (data.getButtonId() == 8) {
                int position = validGrades != null ? findPositionForItem("INC", validGrades) : 0;
                gradeSpinner.setSelection(position);
                gradeChange(grade, 0d, false);
            } else if (data.getButtonId() == 9) {
                int position = validGrades != null ? findPositionForItem("ABS", validGrades) : 0;
                gradeSpinner.setSelection(position);
                gradeChange(grade, 0d, false);
            } else if (grade != null) {
                gradeSpinner.setSelection(0);
                gradeSeekText.setText(grade);
                gradeChange(grade, 0d, false);
            } else {
                gradeSpinner.setSelection(0);
                gradeSeekText.setText("");
                gradeChange("0", 0d, false);
            }
            // Progress 25 is a curve of 0; this runs the curve listener after gradeChange, so the
            // total is recomputed as the entry plus 0.
            curveSeekBar.setProgress(25);
            clearFocus();
            clearFilters();
        });
    }

    /**
     * Index of the first exact match, or 0 when none matches.
     */
    private int findPositionForItem(String mark, List<ValidGrade> validGrades) {
        for (int i = 0; i < validGrades.size(); i++) {
            if (mark.equals(validGrades.get(i).getMarkValue())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Loads the allowed marks. The response's first element supplies the list, which gets the
     * blank entry, is sorted case-insensitively by mark, bound to the spinner and used to
     * preselect the stored mark. The grade-slider listener is attached here for the first time,
     * and the slider is disabled when the course does not allow all numerics.
     */
    private void getValidGrades() {
        // check if the course is a classroom which has a group id
        // use a different route if it is
        String finalRoute;
        String communityId;
        if (course instanceof Classroom) {
            finalRoute = "/classrooms/%1$s/validgrades";
            communityId = ((Classroom) course).getClassroomId();
        } else {
            finalRoute = "/courses/%1$s/validgrades";
            communityId = courseId;
        }

        //Make the request
        NetworkClient.get(this, String.format(finalRoute, communityId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()) {
                    Type t = new TypeToken<List<ValidGradeResponse>>() {}.getType();

                    ValidGradeResponse vgr = ((List<ValidGradeResponse>)  gson.fromJson(response.body().string(), t)).get(0);
                    validGrades = vgr.getValidGrades();
                    validGrades = addBlankGrade(validGrades);
                    setGradeSeekBarListener();
                    if (!vgr.getAllowAllNumerics()) {
                        gradeSeekBar.setEnabled(false);
                        topGradeHolder.setClickable(false);
                    }
                    if (validGrades.size() > 0) {
                        // Case-insensitive sort: " - " comes before "A", which comes before "b".
                        Collections.sort(validGrades, (g1, g2) -> g1
                                .getMarkValue()
                                .compareToIgnoreCase(g2.getMarkValue()));
                        try {
                            // Maps the mark taken from the passed grade to points now that the
                            // list exists.
                            applyGradeTemplate(gradeCreate.getMark(), curveSeekText.getText().toString(),false);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "GETValidGrades onSuccess: ", e);
                            e.printStackTrace();
                        }
                        ValidGradesAdapter adapter = new ValidGradesAdapter(validGrades);
                        gradeSpinner.setAdapter(adapter);

                        // A null or empty mark leaves the spinner on its default first entry.
                        String currentMark = gradeCreate.getMark();
                        if (currentMark != null && !currentMark.equals("")) {
                            // A mark containing an uppercase letter yields -1 and so selects
                            // position 0 instead.
                            int position = calculateMarkPosition(currentMark, validGrades);
                            if (position != -1) {
                                gradeSpinner.setSelection(position);
                            } else {
                                gradeSpinner.setSelection(0);
                            }
                        }
                        // The spinner listener is attached through post, after the selection above
                        // was set.
                        gradeSpinner.post(() -> setGradeSpinnerListener());
                    } else {
                        gradeSpinner.setEnabled(false);
                    }
                } else {
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_assignment_grade_grades_list),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                    ResponseBody resBody = response.body();
                    if (resBody != null)
                        Log.e(TAG, resBody.string());
                }
            }
        });
    }

    /**
     * A spinner choice rewrites the entry, total, slider and curve. Entries whose minValue is
     * "nor" are ignored. spinnerUpdating blocks re-entry while gradeChange runs.
     */
    private void setGradeSpinnerListener() {
        gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                hasUsedSpinner = true;
                ValidGrade vg = validGrades.get(pos);

                if (!TextUtils.equals(vg.getMinValue(), "nor") && !spinnerUpdating) {
                    spinnerUpdating = true;
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Student Grading")
                            .setAction("Valid Grade")
                            .setLabel("Grading")
                            .build());
                    try {
                        // The max becomes a fraction by prefixing "0.", so "85" gives 0.85, "100"
                        // gives 1.00 and a missing max gives 0; the entry and total show that
                        // fraction for now.
                        String max = vg.getMaxValue();
                        double grade;
                        if (max != null && !TextUtils.equals(max, "null")) {
                            if (TextUtils.equals(max, "100")) {
                                grade = Double.parseDouble("1.00");
                            } else {
                                grade = Double.parseDouble("0." + max);
                            }

                            String gradeString = String.format(floatString, grade);
                        
                            gradeEnter.setText(gradeString);
                            gradeTotal.setText(gradeString);
                        } else {
                            grade = Double.parseDouble("0");
                            gradeEnter.setText("0");
                            gradeTotal.setText("0");
                        }
                        // For a numeric max the fraction is at most 1.00, so the slider lands on
                        // 0, or on 1 for "100".
                        if (max != null && StringUtils.isNumeric(max)) {
                            gradeSeekBar.setProgress((int)grade);
                        } else {
                            gradeSeekBar.setProgress(0);
                        }
                        // The curve is reset to 0 both on the slider (progress 25) and in the
                        // label, which the save paths parse.
                        curveSeekBar.setProgress(25);
                        gradeCurve.setText(" (0) ");
                        // gradeChange then records the mark itself; applyGradeTemplate turns max
                        // "85" with 20 points possible into 17 raw points.
                        gradeChange(validGrades.get(pos).getMarkValue(), grade, false);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "getValidGrades gradeSpinner onItemSelectedListener", e);
                        e.printStackTrace();
                    }
                    spinnerUpdating = false;
                }
            }

            // Falls back to the first entry when the selection disappears.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                adapterView.setSelection(0);
            }
        });
    }

    /**
     * Prepends a " - " entry with min and max "0" unless a mark equal to "-" already exists. The
     * list passed in is modified and returned; null returns null.
     */
    private List<ValidGrade> addBlankGrade(List<ValidGrade> validGrades) {
        if (validGrades == null) {
            return null;
        } else {
            for (int i = 0; i < validGrades.size(); i++) {
                String mark = validGrades.get(i).getMarkValue();
                if (mark.equals("-")){
                    return validGrades;
                }
            }

            ValidGrade vg = new ValidGrade();
            vg.setMarkValue(" - ");
            vg.setMaxValue("0");
            vg.setMinValue("0");
            validGrades.add(0, vg);
        }

        return validGrades;
    }

    /**
     * Returns 0 for null input, -1 for any mark with an uppercase letter such as "B+", else the
     * index of an exact match such as "12", or 0.
     */
    private int calculateMarkPosition(String mark, List<ValidGrade> grades) {
        if (mark == null || grades == null) {
            return 0;
        }
        if (mark.matches(".*[A-Z].*")) {
            return -1;
        }
        for (int i = 0; i < grades.size(); i++) {
            if (mark.equals(grades.get(i).getMarkValue())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Deletes this student's grade for the acid on the server; on success clears the local grade
     * and returns it with the adapter position and the student id.
     */
    private void deleteGrade() {
        RequestParams params = new RequestParams();
        params.add("acid", acid);
        params.add("studentIds", grade.getStudentId());
        NetworkClient.delete(this, String.format("/courses/%1$s/assignments/grades", courseId), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.logFirebaseEvent(firebaseAnalytics, "delete_grade_failure", session, AssignmentGradeActivity.this);
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Utils.logFirebaseEvent(firebaseAnalytics, "delete_grade_success", session, AssignmentGradeActivity.this);
                    Intent i = new Intent();
                    i.putExtra("adapterPosition", pos);
                    deleteGradeData();
                    i.putExtra("student_assignment", grade);
                    i.putExtra("saved_student_id", grade.getStudentId());
                    setResult(RESULT_OK, i); //Sets ok result.
                    Toast.makeText(AssignmentGradeActivity.this, "Deleted!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Utils.logFirebaseEvent(firebaseAnalytics, "delete_grade_failure", session, AssignmentGradeActivity.this);
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_assignment_grade_delete),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                    Log.e(TAG, response.message());
                }
            }
        });
    }

    /**
     * Resets the grade to an ungraded state so the caller's list shows it as empty.
     */
    private void deleteGradeData() {
        grade.getGrade().setMark(null);
        grade.getGrade().setComment(null);
        grade.getGrade().setGradeOutput("");
        grade.getGrade().setGradeType(null);
        grade.getGrade().setPercentageEarned(0);
        grade.getGrade().setPointsEarned(0);
        grade.getGrade().setRawPointsEarned(0);
        grade.getGrade().setCurve(0);
    }

    /**
     * Loads the course's students; the list feeds bulkGradeSave only when id is the done action.
     */
    private void getStudents(final int id) {
        String finalRoute;
        String communityId;

        if (course instanceof Classroom) {
            finalRoute = "/classrooms/%1$s/students";
            communityId = courseId;
        } else {
            finalRoute = "/courses/%1$s/students";
            communityId = courseId;
        }

        //Make the request
        NetworkClient.get(this, String.format(finalRoute, communityId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()) {
                    Type t = new TypeToken<List<SearchStudent>>() {}.getType();
                    List<SearchStudent> students = new Gson().fromJson(response.body().string(), t);
                    if (id == R.id.action_done) {
                        bulkGradeSave(students);
                    }
                } else {
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_assignment_grade_bulk_students),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                    ResponseBody resBody = response.body();
                    if (resBody != null)
                        Log.e(TAG, resBody.string());
                }
            }
        });
    }

    /**
     * Builds one record per student from the shared mark, curve label and comment, and posts them
     * as {"gradeRecords": [...]} in a JSON body. The single-argument URLEncoder.encode uses the
     * platform default charset.
     */
    private void bulkGradeSave(List<SearchStudent> students) {
        // check if the course is a classroom which has a group id
        // use a different route if it is
        String finalRoute;

        if (course instanceof Classroom) {
            finalRoute = "/classrooms/%1$s/assignments/%2$s";
        } else {
            finalRoute = "/courses/%1$s/assignments/%2$s";
        }

        responseList.clear();
        for (int i = 0; i < students.size(); i++) {
            GradeCreate ng = new GradeCreate();
            String gradeMark = gradeCreate.getMark();
            ng.setMark(gradeMark != null ? URLEncoder.encode(gradeMark) : "0");
            ng.setStudentId(students.get(i).studentId);
            ng.setPointsPossible(pointsPossible);
            ng.setCourseId(courseId);
            ng.setAcid(acid);
            // Same label parsing as saveEdit: labels with a zero go through a double, others
            // through Integer.parseInt.
            String curve = gradeCurve.getText().toString().replace("(", "").replace(")", "").trim();
            if (curve.contains("0")) {
                ng.setCurve((int) Double.parseDouble(curve));
            } else {
                ng.setCurve(Integer.parseInt(curve));
            }

            ng.setComment(commentField.getText().toString());
            responseList.add(ng);
        }

        final JsonArray gradeRecords = gson.toJsonTree(responseList).getAsJsonArray();
        JsonObject jsonBody = new JsonObject();
        jsonBody.add("gradeRecords", gradeRecords);
        String json = gson.toJson(jsonBody);
        // The route uses course.getId() and assignmentId; success returns RESULT_OK without a data
        // intent.
        NetworkClient.postBody(this, String.format(finalRoute, course.getId(), assignmentId), json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.logFirebaseEvent(firebaseAnalytics, "save_bulk_grade_failure", session, AssignmentGradeActivity.this);
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()) {
                    Utils.logFirebaseEvent(firebaseAnalytics, "save_bulk_grade_success", session, AssignmentGradeActivity.this);
                    setResult(RESULT_OK);
                    finish();
                    Toast.makeText(AssignmentGradeActivity.this, "Saved!", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.logFirebaseEvent(firebaseAnalytics, "save_bulk_grade_failure", session, AssignmentGradeActivity.this);
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_assignment_grade_bulk_save),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                    ResponseBody resBody = response.body();
                    if (resBody != null)
                        Log.e(TAG, resBody.string());
                }
            }
        });
    }

    private void clearFilters() {
        topLeft.clearColorFilter();
        topCenter.clearColorFilter();
        topRight.clearColorFilter();
        centerLeft.clearColorFilter();
        center.clearColorFilter();
        centerRight.clearColorFilter();
        bottomLeft.clearColorFilter();
        bottomCenter.clearColorFilter();
        bottomRight.clearColorFilter();
        commentField.clearFocus();
        gradeSeekBar.clearFocus();
        curveSeekBar.clearFocus();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports screen start to Google Analytics, paired with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * A fresh connectivity receiver is registered and the error handler enabled on every resume;
     * onPause undoes both.
     */
    @Override
    protected void onResume() {
        super.onResume();

        errorHandler.enableHandler();

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectivityBroadcastReceiver();
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is logged and ignored.
        errorHandler.cancelHandler();

        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Receiver was not registered
            Log.e(TAG, "No Broadcast Receiver registered");
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Bulk grading has no single grade to delete, so the delete item is removed.
        if (isBulk) {
            menu.removeItem(R.id.action_delete);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.grade_student_menu, menu);
        return true;
    }

    /**
     * Done compares the rounded total with the rounded points possible, taken from the assignment
     * in bulk mode and from the grade otherwise. Example: a total of 20.6 rounds to 21, above 20,
     * so the confirmation appears; 20.4 rounds to 20 and saves directly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home){
            onBackPressed();
        } else if (id == R.id.action_done) {
            // Marks the feedback milestone on every done tap, before the total is checked.
            session.setFeedbackMilestoneReached();
            int currentGrade = getCurrentGrade();
            logFirebaseEvents();
            if (isBulk) {
                int pointsPossible = Math.round(assignment.getPointsPossible());
                if (currentGrade > pointsPossible) {
                    showAlertGradeTooHigh(pointsPossible, true, id);
                } else {
                    loading.setVisibility(View.VISIBLE);
                    getStudents(id);
                }
            } else {
                int pointsPossible = Math.round(grade.getGrade().getPointsPossible());
                if (currentGrade > pointsPossible) {
                    showAlertGradeTooHigh(pointsPossible, false, id);
                } else {
                    saveEdit();
                }
            }
        } else if (id == R.id.action_delete) {
            Dialog deletePopUp = onDeleteDialog(id);
            deletePopUp.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs one event for each input path used on this screen.
     */
    private void logFirebaseEvents() {
        if (hasUsedCurveSlider) {
            Utils.logFirebaseEvent(firebaseAnalytics, "use_slider_curve", session, this);
        }
        if (hasUsedGradeSlider) {
            Utils.logFirebaseEvent(firebaseAnalytics, "use_slider_grade", session, this);
        }
        if (hasUsedManualGrade) {
            Utils.logFirebaseEvent(firebaseAnalytics, "use_manual_grade", session, this);
        }
        if (hasUsedQuickgradeButton) {
            Utils.logFirebaseEvent(firebaseAnalytics, "use_quick_grade_button", session, this);
        }
        if (hasUsedSpinner) {
            Utils.logFirebaseEvent(firebaseAnalytics, "use_spinner_grade", session, this);
        }
    }

    /**
     * Usage flags set by the curve slider, grade slider, quick-grade buttons, text entry and
     * spinner; they only feed logFirebaseEvents.
     */
    private boolean hasUsedCurveSlider = false;
    private boolean hasUsedGradeSlider = false;
    private boolean hasUsedQuickgradeButton = false;
    private boolean hasUsedManualGrade = false;
    private boolean hasUsedSpinner = false;
    /**
     * When set, lets the next valid entry text skip gradeChange.
     */
    private boolean firstTimeTextWatcherSetup = false;

    /**
     * Retrieve the current grade from the top text view
     * @return a rounded integer of the actual grade not the slider value
     * */
    private int getCurrentGrade() {
        // Tries an integer first ("18"), then a rounded float ("17.6" gives 18); a letter total
        // such as "B" stays 0 after both parses fail.
        int newGrade = 0;
        boolean parseFailed = false;
        try {
            newGrade = Integer.parseInt(gradeTotal.getText().toString());
        } catch (NumberFormatException e) {
            parseFailed = true;
        }
        if (parseFailed) {
            try {
                newGrade = Math.round(Float.parseFloat(gradeTotal.getText().toString()));
            } catch (NumberFormatException e) {
                Log.d("Grade Parse Error", e.getMessage());
            }
        }
        return newGrade;
    }

    /**
     * The dialog cannot be dismissed by tapping outside; Okay shows the loading bar before
     * starting the request.
     */
    private Dialog onDeleteDialog(final int id){
        return new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Are you sure you want to complete this deletion?")
                .setPositiveButton(getString(R.string.okay), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    loading.setVisibility(View.VISIBLE);
                    if (isBulk) {
                        getStudents(id);
                    } else {
                        deleteGrade();
                    }
                })
                .setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss())
                .setCancelable(false)
                .create();
    }

    /**
     * Shows a red multi-line snackbar whose action button dismisses it.
     */
    private void showErrorSnack(String message, String buttonText, Snackbar.SnackbarDuration duration) {
        SnackbarManager.show(    // Snack bar error message
                Snackbar.with(this)
                        .type(SnackbarType.MULTI_LINE)
                        .color(Color.RED)
                        .textColor(Color.WHITE)
                        .actionColor(Color.WHITE)
                        .text(message)
                        .actionLabel(buttonText)
                        .actionListener(Snackbar::dismiss)
                        .duration(duration)
                        .animation(true)
        );
    }
}
