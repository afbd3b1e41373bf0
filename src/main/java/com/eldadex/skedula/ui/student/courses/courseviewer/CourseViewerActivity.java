/*
 * Shows one course for one student as a list. Its header rows hold the course details, a grade
 * breakdown by category and a monthly attendance table, and a footer holds the attendance totals.
 * onCreate reads the course and student ids from the intent extras and builds the headers.
 * getAllInfo then asks the repository for three things: course info, progress for the chosen
 * marking period, and monthly attendance. Each answer comes back through a
 * CourseInfoNetworkListener callback, which fills its part of the screen and stops the
 * pull-to-refresh spinner. The marking periods from the first progress response feed a picker in
 * the options menu; the choice is stored in mp and starts a new fetch.
 */
package com.eldadex.skedula.ui.student.courses.courseviewer;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.student.courses.assignments.AssignmentsListActivity;
import com.eldadex.skedula.ui.student.courses.attendance.AttendanceCalendarActivity;
import com.eldadex.skedula.ui.student.courses.model.CourseInfoNetworkListener;
import com.eldadex.skedula.ui.student.courses.model.CourseInfoResponse;
import com.eldadex.skedula.ui.student.courses.model.CourseMonthlyAttend;
import com.eldadex.skedula.ui.student.courses.model.CourseProgress;
import com.eldadex.skedula.ui.student.courses.model.CourseRepository;
import com.eldadex.skedula.ui.student.courses.model.GroupDatum;
import com.eldadex.skedula.ui.student.courses.model.Totals;
import com.eldadex.skedula.ui.student.schedule.ScheduleCourse;
import com.eldadex.skedula.viewcomponents.HeaderListView;
import com.eldadex.skedula.viewcomponents.badges.CourseViewGradeBadge;
import com.eldadex.skedula.viewcomponents.badges.MiniGradeBadge;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CourseViewerActivity extends BaseActivity implements CourseInfoNetworkListener {

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.list)
    ListView list;

    /**
     * Intent extra key for the course id; the student id is read under the literal key "studentId"
     * instead.
     */
    public static final String COURSE_ID = "courseId";

    /**
     * Course id from the intent; stays null when the extra is absent, and then getAllInfo sends no
     * requests.
     */
    private String id;
    private String studentId;
    /**
     * Marking period picked in the menu dialog; null until the user picks one, and passed as is to
     * the progress request, so the first load sends null.
     */
    private String mp;
    /**
     * Marking periods as strings, built once from the first progress response; while null, the
     * menu item shows a toast instead of the picker.
     */
    private List<String> mps;
    private CourseViewGradeBadge courseViewGradeBadge;
    private MiniGradeBadge courseProgressBadge;
    private TextView courseTeacher;
    private TextView courseTitle;
    private TextView courseName;
    private TextView courseId;
    private TextView courseCreditsWorth;
    private TextView courseLatestMp;
    private ImageView courseNotifications;
    private HeaderListView monthlyList;
    private HeaderListView progressList;
    private TextView absentTotal;
    private TextView presentTotal;
    private TextView excTotal;
    private TextView lateTotal;
    /**
     * Menu item whose title shows the current marking period; null until onCreateOptionsMenu runs,
     * which can happen after the first progress response.
     */
    private MenuItem mpItem;
    /**
     * Teacher name and course title from the latest course-info response, forwarded to the
     * attendance calendar; both stay null until that response arrives.
     */
    private String teacherName;
    private String course;
    private CourseRepository repository = CourseRepository.Factory.create();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);

        setContentView(R.layout.activity_course_viewer);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Course Details");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // With no extras, id and studentId stay null and nothing is loaded.
        Bundle b = getIntent().getExtras();
        if(b != null){
            id = b.getString(COURSE_ID, null);
            studentId = b.getString("studentId", null);
        }

        //Set up header views for the list view
        //Course info
        View infoHeader = getLayoutInflater().inflate(R.layout.header_student_course_view, list, false);
        courseViewGradeBadge = infoHeader.findViewById(R.id.course_view_grade_badge);
        courseTeacher = infoHeader.findViewById(R.id.course_teacher);
        courseTitle = infoHeader.findViewById(R.id.course_title);
        courseName = infoHeader.findViewById(R.id.course_name);
        courseId = infoHeader.findViewById(R.id.course_id);
        courseCreditsWorth = infoHeader.findViewById(R.id.course_credits_worth);
        courseLatestMp = infoHeader.findViewById(R.id.course_latest_mp_grade);
        courseNotifications = infoHeader.findViewById(R.id.course_notifications);

        //progress info
        View progressHeader = getLayoutInflater().inflate(R.layout.header_course_progress, list, false);
        // Each header layout is inflated against the list without attaching it, so it gets
        // list-suited layout params; it is added to the list as a header below.
        progressList = progressHeader.findViewById(R.id.list);
        View progressView = getLayoutInflater().inflate(R.layout.item_course_progress_average, list, false);
        courseProgressBadge = progressView.findViewById(R.id.progress_average_grade_badge);

        View monthlyHeader = getLayoutInflater().inflate(R.layout.header_course_monthly_attend, list, false);
        monthlyList = monthlyHeader.findViewById(R.id.list);

        // Totals row, added as the list footer; its four counts are filled by
        // onMonthlyAttendRetrieval.
        View totalsView = getLayoutInflater().inflate(R.layout.item_attendance_totals, list, false);
        absentTotal = totalsView.findViewById(R.id.abs_total);
        presentTotal = totalsView.findViewById(R.id.pres_total);
        excTotal = totalsView.findViewById(R.id.exc_total);
        lateTotal = totalsView.findViewById(R.id.late_total);

        infoHeader.setOnClickListener((view)->{

        });

        // Passes the stored course title and teacher name, which are still null if course info has
        // not arrived yet; the scene transition is only used on Lollipop and later, where it
        // exists.
        monthlyHeader.setOnClickListener((view)->{
            Intent intent = new Intent(CourseViewerActivity.this, AttendanceCalendarActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("studentId", studentId);
            intent.putExtra("courseName", course);
            intent.putExtra("teacherName", teacherName);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(CourseViewerActivity.this).toBundle());
            } else {
                startActivity(intent);
            }
        });

        // Unlike the attendance click, the course name here is read from the on-screen TextView,
        // so before course info arrives it is whatever text the layout holds.
        progressHeader.setOnClickListener((view)->{
            Intent intent = new Intent(this, AssignmentsListActivity.class);
            intent.putExtra("courseId", id);
            intent.putExtra("courseName",courseName.getText().toString());
            intent.putExtra("studentId", studentId);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            }
            else{
                startActivity(intent);
            }
        });

        //Add header views to list view
        list.addHeaderView(infoHeader);
        // Rows appear in the order added: info, category breakdown, average badge, monthly table.
        // All headers and the footer are added before setAdapter, which older platform versions
        // require for ListView.
        list.addHeaderView(progressHeader);
        list.addHeaderView(progressView);
        list.addHeaderView(monthlyHeader);
        list.addFooterView(totalsView);

        //Set list adapter
        list.setAdapter(new HolderAdapter(new ArrayList<ScheduleCourse>()));

        //Setup pull to refresh colors
        int blue = ContextCompat.getColor(this,R.color.pp_custom_blue);
        // The spinner cycles through these colors in order during a refresh.
        int secondBlue = ContextCompat.getColor(this,R.color.pp_custom_blue);
        int red = ContextCompat.getColor(this,R.color.pp_custom_red);
        int yellow = ContextCompat.getColor(this,R.color.pp_custom_yellow);

        swipeRefreshLayout.setColorSchemeColors(
                blue,
                secondBlue,yellow,
                red);


        //Sets the refresh layout listener to make calls when pull to refresh is used
        swipeRefreshLayout.setOnRefreshListener(this::getAllInfo);

        // First load; the same method runs again on each pull to refresh.
        getAllInfo();
    }

    /**
     * Starts three independent requests whose replies arrive through separate callbacks, in any
     * order; whichever reply comes first also stops the refresh spinner. It sends nothing unless
     * both ids are known.
     */
    private void getAllInfo() {
        if(studentId != null && id != null){
            repository.getCourseInfo(this, studentId, id);
            repository.getSingleCourseProgress(this, studentId, id, mp);
            repository.getCourseMonthlyAttend(this, studentId, id);
        }
    }

    /**
     * Copies mps into the array form the dialog list needs. Tapping an entry stores that period in
     * mp, relabels the menu item (for example "MP 3") and refetches all three data sets. It is
     * only reached from the menu when mps is non-null, so mpItem is set by then.
     */
    private void setUpMpPicker() {
        CharSequence[] array = new CharSequence[mps.size()];
        for(int k = 0; k < array.length; k ++){
            array[k] = mps.get(k);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(array, (dialogInterface, i) -> {
            mp = mps.get(i);
            mpItem.setTitle("MP " + mp);
            getAllInfo();
            dialogInterface.dismiss();
        }).setCancelable(true)
                .setTitle(R.string.pick_marking_period)
                .create()
                .show();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The repository is asked to cancel its work when the activity is destroyed.
        repository.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees when the screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.course_view_menu, menu);
        // Kept so the marking-period title can be updated after progress data or a picker choice.
        mpItem = menu.findItem(R.id.action_mp);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItem = item.getItemId();
        // The up button behaves like back.
        if(menuItem == android.R.id.home){
            onBackPressed();
        }else if(menuItem == R.id.action_mp){
            // mps is null until the first progress response has arrived.
            if(mps != null){
                setUpMpPicker();
            }
            else{
                Toast.makeText(this, "Unable to find marking periods to filter!", Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCourseInfoRetrieval(CourseInfoResponse response) {
        // Stops the spinner even if this is not the last of the three replies.
        swipeRefreshLayout.setRefreshing(false);
        if(response.getTeacherName() != null){
            courseTeacher.setText(response.getTeacherName());
        }
        // The title is also kept in course for the attendance-calendar intent.
        courseName.setText(response.getTitle());
        course = response.getTitle();
        teacherName = response.getTeacherName();
        courseTitle.setText(response.getDepartment());
        courseId.setText(response.getCourseId());
        courseCreditsWorth.setText(response.getCredits());

        // The icon shows on (green) when at least one setting is not blocked; when every setting
        // is blocked, or the list is empty, it shows off (red). For example, settings [blocked,
        // unblocked] give on.
        boolean notificationSettings = false;
        for(int k = 0, sz = response.getNotificationSettings().size();  k < sz; k++){
            if(!response.getNotificationSettings().get(k).isIsBlocked()){
                notificationSettings = true;
            }
        }

        if(notificationSettings){
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_notification_on_smaller);
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.pp_custom_green), PorterDuff.Mode.MULTIPLY);
            courseNotifications.setImageDrawable(drawable);
        }
        else{
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_nofications_off_smaller);
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.pp_custom_red), PorterDuff.Mode.MULTIPLY);
            courseNotifications.setImageDrawable(drawable);
        }
    }

    @Override
    public void triggerErrorMessage(int errorConst, String errorMessage, Throwable t) {
        //Only stops the refresh indicator
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onNoData() {
        //Only stops the refresh indicator
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCourseProgressRetrieval(List<CourseProgress> response) {
        //Do nothing
    }

    @Override
    public void onSingleCourseProgressRetrieval(CourseProgress response) {
        // This teacher name replaces the one set by course info; an empty or missing name shows
        // "N/A".
        swipeRefreshLayout.setRefreshing(false);
        try{
            if(response.getTeacherName() != null && !response.getTeacherName().isEmpty()){
                courseTeacher.setText(response.getTeacherName());
            }else{
                courseTeacher.setText("N/A");
            }

            // With no pick yet, the menu, once created, shows the marking period the server returned.
            if(mp == null && mpItem != null){
                mpItem.setTitle("MP " + response.getAverage().getMarkingPeriod());
            }

            // US locale keeps the period number in ASCII digits, e.g. 2 is shown as "2".
            courseLatestMp.setText(String.format(Locale.US, "%d", response.getAverage().getMarkingPeriod()));

            // The header badge and the progress-average badge show the same average and type.
            courseViewGradeBadge.setGrade(response.getAverage().getAverageType(), response.getAverage().getDisplayAverage());
            courseProgressBadge.setGrade(response.getAverage().getAverageType(), response.getAverage().getDisplayAverage());

        }catch (Exception e){
            // Any exception in the header updates above is only logged; the grading categories and
            // marking periods below are still applied.
            Log.e("error", e.toString());
        }
        // A new adapter is built for each response, replacing the previous category rows.
        GradingCategoryAdapter adapter = new GradingCategoryAdapter(response.getGradingCategories());
        progressList.setAdapter(adapter);
        // Built only once, from whichever progress response arrives first; later responses for
        // other periods leave the picker's choices unchanged. Periods 1, 2 and 3 become "1", "2"
        // and "3".
        if(mps == null){
            mps = new ArrayList<>();
            for(int k = 0, sz = response.getMarkingPeriods().size(); k < sz; k ++){
                mps.add(""+ response.getMarkingPeriods().get(k).getMarkingPeriod());
            }

        }
    }

    @Override
    public void updateUIOnCallFailure() {
        //Only stops the refresh indicator
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onMonthlyAttendRetrieval(CourseMonthlyAttend response) {
        // Stops the spinner for this reply, as the other callbacks do.
        swipeRefreshLayout.setRefreshing(false);
        List<GroupDatum> data = response.getGroupData();
        int abs = 0;
        int pres = 0;
        int exc = 0;
        int late = 0;
        // Sums each status over all months; for example, absences of 2 in one month and 1 in
        // another give an absent total of 3.
        for(int k = 0, sz = data.size(); k < sz; k++){
            Totals totals = data.get(k).getTotals();
            abs += totals.getA().intValue();
            pres += totals.getP().intValue();
            late += totals.getL().intValue();
            exc += totals.getE().intValue();
        }
        absentTotal.setText(Integer.toString(abs));
        presentTotal.setText(Integer.toString(pres));
        excTotal.setText(Integer.toString(exc));
        lateTotal.setText(Integer.toString(late));

        // The per-month rows themselves come from this adapter, while the totals above go into the
        // footer.
        MonthlyAttendanceAdapter adapter = new MonthlyAttendanceAdapter(data);
        monthlyList.setAdapter(adapter);
    }
}
