/*
 * Hosts grading for one assignment of one course and shows either a seating-chart fragment or a
 * list fragment in R.id.fragment. onCreate reads the assignment and course from the launching
 * intent, works out grade and attendance rights from the session's stored permission JSON, reads
 * the course's seating preference, and then asks the server for the seating chart. The network
 * callback decides which fragment is shown. Both fragments get the same course, assignment and
 * permission arguments. The fragment that was picked is remembered so that results from child edit
 * and delete screens can be forwarded to it.
 */
package com.eldadex.skedula.ui.grading;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.app.session.CoursePermission;
import com.eldadex.skedula.ui.assignment.model.Assignment;
import com.eldadex.skedula.ui.attendance.SeatingResponse;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.grading.model.StudentAssignmentGrade;
import com.eldadex.skedula.ui.main.OnSwitchViewListener;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GradingHolderActivity extends BaseActivity implements OnSwitchViewListener {

    /**
     * EDIT_GRADE and BULK_EDIT_GRADE are matched as request codes in onActivityResult.
     * DELETE_GRADE and BULK_DELETE_GRADE are instead compared with the deleteType extra of a
     * deleted result.
     */
    private static final int DELETE_GRADE = 5;
    public static final int EDIT_GRADE = 3;
    public static final int BULK_EDIT_GRADE = 2;
    private static final int BULK_DELETE_GRADE = 4;
    public static final String TITLE = "title";
    public static final String ASSIGNMENT = "assignment";
    public static final String COURSE = "course";
    private static final String TAG = "GradingHolderActivity";
    private static final String DELETE_TYPE = "deleteType";
    /**
     * A RESULT_OK result with this request code recreates the whole activity.
     */
    private static final int SEAT_EDIT_UPDATE = 450;
    /**
     * This value equals Activity.RESULT_FIRST_USER, so it cannot clash with RESULT_OK (-1) or
     * RESULT_CANCELED (0).
     */
    private static final int RESULT_DELETED = 1;
    private Assignment assignment;
    private AbstractCourse course;
    private ErrorHandler eh;
    private Tracker tracker;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tabs)
    SmartTabLayout tabs;
    private Gson mGson;
    private ClassAdapter classAdapter;
    private FragmentManager fm;
    private Session.SEAT_CHART_PREF attendPref;
    private boolean userCanGrade = true;
    private boolean userCanAttend = true;
    /**
     * This is set by useSeatingChartView or useListView. It stays null until the seating-chart
     * request ends, and onActivityResult skips forwarding while it is null.
     */
    private OnProcessGradeListener currentFragment;
    private ViewPager.OnPageChangeListener classOPCL = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // The keyboard is hidden whenever the pager scrolls, so an open text field does not
            // keep it up across pages.
            Utils.hideKeyboard(GradingHolderActivity.this);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_edit);

        final Session mSession = Session.getSession(this);

        //Error Handler
        eh = new ErrorHandler(this);

        fm = getSupportFragmentManager();
        ButterKnife.bind(this);

        // Obtain the shared Tracker instance.
        MainApp application = (MainApp) getApplication();
        tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mGson = new Gson();

        Intent intent = getIntent();
        // Callers must supply both extras. Both are used below without null checks, so a missing
        // extra crashes onCreate.
        assignment = intent.getParcelableExtra(ASSIGNMENT);
        course = intent.getParcelableExtra(COURSE);


        String title = assignment.getTitle();

        // The tabs stay hidden because content is swapped into R.id.fragment. This class never
        // gives the pager an adapter.
        tabs.setVisibility(View.GONE);

        // The action bar calls that follow set the title again, so the visible title is
        // R.string.ab_grades and the course title set here is replaced.
        toolbar.setTitle(course.getTitle());
        toolbar.setSubtitle(assignment.getTitle());

        getSupportActionBar().setTitle(R.string.ab_grades);
        getSupportActionBar().setSubtitle(assignment.getTitle());


        // The TypeToken keeps the generic type so Gson builds a List of CoursePermission. If the
        // stored string is null or empty, fromJson returns null, and the check below then keeps
        // both defaults.
        Type listType = new TypeToken<List<CoursePermission>>() {
        }.getType();
        List<CoursePermission> cp = mGson.fromJson(mSession.getCoursePermissions(), listType);

        // Both rights stay granted unless this course's entry in the stored permissions says
        // otherwise.
        userCanGrade =  true;

        userCanAttend =  true;
        if (cp != null) {
            for (CoursePermission permission : cp) {
                if (course.getId().equals(permission.getCourseId())) {
                    // Only an exact Integer 1 grants the right. A value of 0, null or anything
                    // else revokes it for this course. Only the first entry whose course id
                    // matches is used.
                    userCanGrade = Integer.valueOf(1).equals(permission.getCanGrade());
                    userCanAttend = Integer.valueOf(1).equals(permission.getCanAttendance());
                    break;
                }
            }
        }

        // This preference is read later in the network callback to decide whether the seating
        // chart may be shown.
        attendPref = mSession.getAttendPref(course.getId());

        int yearClass = mSession.getYearClass();

        if (classAdapter != null) {
            classAdapter.notifyDataSetChanged();
        }

        getSeatingChart();


    }

    @Override
    public void onResume() {
        super.onResume();
        eh.enableHandler();
    }

    public Tracker getTracker() {
        return tracker;
    }

    private void getSeatingChart() {

        // The endpoint depends on the course type. For a Classroom with id "42" the path becomes
        // "/classrooms/42/seatingchart", and any other course gives "/courses/42/seatingchart".
        NetworkClient.get(this, String.format( (course instanceof Classroom ? "/classrooms/%1$s/seatingchart"  :
                        "/courses/%1$s/seatingchart"), course.getId()),
                new Callback() {

                    @Override
                    public void onFailure(final Call call, IOException e) {

                        // A failed request reports a network error and still shows the list
                        // fragment, so the screen is never left empty.
                        eh.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();

                        useListView();

                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {

                        if (response.isSuccessful()) {
                            SeatingResponse sr = mGson.fromJson(response.body().string(), SeatingResponse.class);

                            int numStudents = sr.getStudents().size();

                            // The seating chart is shown only when every student has a seat, there
                            // is at least one student, and the course preference is seating. For
                            // example, 20 students with 1 unassigned, or 0 students, fall back to
                            // the list.
                            if (sr.getStudentsUnassigned().size() == 0 && numStudents != 0 &&
                                    ( attendPref.equals(Session.SEAT_CHART_PREF.seating))) {

                                useSeatingChartView();
                            } else {
                                useListView();
                            }

                        } else {

                            // An unsuccessful HTTP status reports the error with the seating-chart
                            // message and status code, then falls back to the list view.
                            eh.obtainMessage(ErrorHandler.HTTP_ERROR,
                                    getResources().getString(R.string.error_network_seating_chart),
                                    Utils.generateAPIThrowable(response),
                                    response.code()).sendToTarget();

                            useListView();
                            Log.e("GradingHolderActivity", response.body().string());

                        }
                    }
                });
    }

    @Override
    public void useSeatingChartView() {

        Fragment fragment = new SeatingChartGradeFragment();


        Bundle bundle = new Bundle();
        bundle.putParcelable("course", course);
        bundle.putParcelable("assignment", assignment);
        bundle.putBoolean("perm", userCanGrade);
        bundle.putBoolean("attend_perm", userCanAttend);

        fragment.setArguments(bundle);


        // The transaction is skipped once the activity is finishing or destroyed, or after its
        // state has been saved. Committing after state save would throw IllegalStateException.
        if(!isFinishing() && !isDestroyed() && !fm.isStateSaved())
            fm.beginTransaction().replace(R.id.fragment, fragment).commit();

        // Both fragment classes must implement OnProcessGradeListener, otherwise this cast throws
        // ClassCastException.
        currentFragment = (OnProcessGradeListener) fragment;
    }

    @Override
    public void useListView() {

        Fragment fragment = new MobileGradeFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("assignment", assignment);
        bundle.putParcelable("course", course);
        // "perm" carries the grade right and "attend_perm" the attendance right worked out in
        // onCreate.
        bundle.putBoolean("perm", userCanGrade);
        bundle.putBoolean("attend_perm", userCanAttend);

        fragment.setArguments(bundle);

        if(!isFinishing() && !isDestroyed() && !fm.isStateSaved())
            fm.beginTransaction().replace(R.id.fragment, fragment).commit();

        currentFragment = (OnProcessGradeListener) fragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // finishAfterTransition exists only from API 21 (Lollipop), so older devices rely on the
        // plain back handling above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is cancelled here and enabled again in onResume, so error messages are
        // handled only while the screen is in the foreground.
        eh.cancelHandler();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These callbacks use currentFragment, so a result that arrives before a fragment is
        // chosen is skipped.
        if(resultCode == RESULT_OK && currentFragment != null) {
            switch (requestCode) {
                case BULK_EDIT_GRADE:
                    currentFragment.OnBulkEdit();
                    break;
                case EDIT_GRADE:
                    // An edit result carries the edited grade, and only its student id is passed
                    // to the fragment. If the extra is missing, nothing is forwarded.
                    StudentAssignmentGrade sag = data.getParcelableExtra("student_assignment");
                    if(sag != null)
                        currentFragment.OnGradeEdit(sag.getStudentId());
                    break;
            }

        }
        else if (resultCode == RESULT_DELETED && currentFragment != null) {
            // If the deleteType extra is absent it defaults to 0, which matches neither case, so
            // nothing is forwarded.
            int deleteType = data.getIntExtra(DELETE_TYPE, 0);
            switch (deleteType) {

                case BULK_DELETE_GRADE:

                    currentFragment.OnBulkDelete();

                    break;

                case DELETE_GRADE:

                    currentFragment.OnGradeDelete(data.getStringExtra("saved_student_id"));

                    break;
            }
        }

        // This check runs separately from the forwarding above, so a seating edit result recreates
        // the activity even when no fragment is current.
        if (requestCode == SEAT_EDIT_UPDATE && resultCode == RESULT_OK) {
            recreate();
        }

    }


    /**
     * A pager adapter backed by two parallel lists. The page count comes from titles, so the
     * fragments list must hold at least as many entries.
     */
    class ClassAdapter extends FragmentPagerAdapter {

        Context context;
        private ArrayList<String> mTitles;
        private ArrayList<Fragment> mFragments;

        public ClassAdapter(Context c, ArrayList<String> titles, ArrayList<Fragment> fragments) {
            // It uses the activity's own fragment manager.
            super(getSupportFragmentManager());
            this.mTitles = titles;
            this.mFragments = fragments;
            context = c;

        }

        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {


            return mFragments.get(position);
        }
    }

}
