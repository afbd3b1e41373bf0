/*
 * Hosts the assignment screen: a header with title, grade badge and dates, plus a three-page pager
 * driven by a bottom navigation bar. onCreate reads the launch extras and asks
 * AssignmentRepository for the full assignment. It uses either the ids inside a passed
 * StudentAssignment or separate courseId and assignId strings. Nothing is drawn until
 * onAssignmentRetrieval gets the result, fills in missing course fields and calls
 * setUpAssignmentDetails, which hands every page the same assignment.
 */
package com.eldadex.skedula.ui.student.courses.assignments;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.student.courses.model.AssignmentRepository;
import com.eldadex.skedula.ui.student.courses.model.StudentAssignment;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.Utils;
import com.eldadex.skedula.viewcomponents.badges.ProgressGradeBadge;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AssignmentViewerActivity extends BaseActivity implements AssignmentRepository.AssignmentRetrievalListener {


    /**
     * Key under which the assignment travels both in the launch extras and in each fragment's
     * arguments.
     */
    public static final String ASSIGNMENT = "assignment";
    private static final String COURSE_NAME = "courseName";

    @BindView(R.id.assignment_title)
    TextView assignTitle;
    @BindView(2131297014)
    ProgressGradeBadge progressGradeBadge;
    @BindView(R.id.assignment_due_date)
    TextView assignDueDate;
    @BindView(R.id.assignment_assigned_date)
    TextView assignAssignDate;

    @BindView(R.id.bottomNavigation)
    BottomNavigationView bottomNavigationView;

    @BindView(R.id.pager)
    ViewPager viewPager;

    /**
     * Pager adapter over two parallel lists: titles gives the count and the page titles, and
     * mFragments gives the pages, so both lists must have the same length and order.
     */
    class PagesAdapter extends FragmentPagerAdapter {
        Context context;
        private ArrayList<String> titles;
        private ArrayList<Fragment> mFragments;

        PagesAdapter(Context context, ArrayList<String> titles, ArrayList<Fragment> fragments) {
            // Uses the activity's support fragment manager, which is why this is an inner class
            // tied to the activity.
            super(getSupportFragmentManager());
            this.context = context;
            this.titles = titles;
            this.mFragments = fragments;

        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    private StudentAssignment assignment;
    /**
     * Set from the extras only when the parceled assignment's ids are not usable. It is later used
     * to fill a missing course id in the fetched result.
     */
    private String courseId;
    private String courseName;
    private AssignmentRepository repository;
    /**
     * Puts an abbreviated weekday in front of the month/day/year form used in the details page.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, M/d/yy", Locale.US);



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_view);
        ButterKnife.bind(this);
        repository = AssignmentRepository.Factory.create();

        //Grab the course info and assignment from the Bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String studentId = bundle.getString("studentId");
            courseName = bundle.getString(COURSE_NAME);
            assignment = bundle.getParcelable(ASSIGNMENT);

            // The first route needs a student id plus a parceled assignment carrying both a course
            // id and an assignment id. Otherwise the ids come from separate extras, and if any of
            // them is missing no request is made and the screen stays empty.
            if (studentId != null && assignment != null && assignment.getCourseId() != null && assignment.getAssignmentId() != null) {
                repository.getAssignmentInfo(studentId, assignment.getCourseId(), assignment.getAssignmentId(), this);
            } else {
                if (studentId != null) {
                    courseId = bundle.getString("courseId");
                    String assignId = bundle.getString("assignId");
                    if (courseId != null && assignId != null) {
                        repository.getAssignmentInfo(studentId, courseId, assignId, this);
                    }
                }
            }
        }


    }

    private void setUpAssignmentDetails() {
        // This relies on an action bar being present. The title is fixed and the subtitle shows
        // the category.
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Assignment");
        ab.setSubtitle(assignment.getCategory());
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        assignTitle.setText(assignment.getTitle());
        // The badge is set only when a grade exists. Otherwise it keeps its layout default.
        if (assignment.getGrade() != null)
            progressGradeBadge.setGrade(assignment.getGrade().getGradeType(), assignment.getGrade().getMark());
        assignDueDate.setText(dateFormat.format(new Date(Utils.dateStringToLong(assignment.getDueDate()))));
        assignAssignDate.setText(dateFormat.format(new Date(Utils.dateStringToLong(assignment.getViewDate()))));

        //Set up ViewPager and tabs
        Bundle assignmentBundle = new Bundle();
        // One bundle is shared by all three fragments, and each reads the assignment from it in
        // its own onCreate.
        assignmentBundle.putParcelable(ASSIGNMENT, assignment);

        //Create Assignment Fragments
        AssignmentDescriptionFragment descFragment = new AssignmentDescriptionFragment();
        descFragment.setArguments(assignmentBundle);

        AssignmentDetailsFragment assignmentDetailsFragment = new AssignmentDetailsFragment();
        assignmentDetailsFragment.setArguments(assignmentBundle);

        AssignmentMaterialFragment assignmentMaterialFragment = new AssignmentMaterialFragment();
        assignmentMaterialFragment.setArguments(assignmentBundle);

        ArrayList<Fragment> assignFragment = new ArrayList<>();
        ArrayList<String> fragmentTitle = new ArrayList<>();

        // Fragments and titles are added in pairs so their indexes match. The navigation listener
        // below relies on the same order: 0 is description, 1 is details and 2 is materials.
        assignFragment.add(descFragment);
        fragmentTitle.add(getString(R.string.assign_desc));
        assignFragment.add(assignmentDetailsFragment);
        fragmentTitle.add(getString(R.string.assign_details));
        assignFragment.add(assignmentMaterialFragment);
        fragmentTitle.add(getString(R.string.assign_materials));

        //create adapter and attach it to the viewpager
        PagesAdapter classAdapter = new PagesAdapter(this, fragmentTitle, assignFragment);
        viewPager.setAdapter(classAdapter);


        //click on the item and show equal page
        bottomNavigationView.setOnNavigationItemSelectedListener((item) -> {
            // Taps only move the pager. This listener does not change the selected bottom item
            // when the pager is swiped.
            switch (item.getItemId()) {
                case R.id.assign_desc:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.assign_details:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.assign_materials:
                    viewPager.setCurrentItem(2);
                    break;
                default:
                    break;
            }
            // Returning true tells BottomNavigationView to mark the tapped item as selected.
            return true;
        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this activity rather than starting a parent screen.
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The error callback shows its message; the screen keeps its unfilled layout.
     */
    @Override
    public void triggerErrorMessage(int errorcode, String message, Throwable throwable) {
        new ErrorHandler(this).obtainMessage(errorcode, message, throwable).sendToTarget();
    }

    @Override
    public void updateUIOnCallFailure() {

    }

    @Override
    public void onAssignmentRetrieval(StudentAssignment assignment) {
        // The fetched assignment may lack a course id or name. These are filled from the values
        // captured in onCreate, which can themselves be null.
        if (assignment.getCourseId() == null) {
            assignment.setCourseId(courseId);
        }
        if (assignment.getCourseName() == null) {
            assignment.setCourseName(courseName);
        }
        this.assignment = assignment;
        // Setup runs only here, after the field is replaced, so the header and pages show the
        // fetched copy rather than the one passed in the extras.
        setUpAssignmentDetails();
    }

    @Override
    public void onNoData() {

    }
}
