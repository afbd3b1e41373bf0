/*
 * Lets the user pick one course for an assignment and returns it to the caller as an activity
 * result. It requests /classrooms, parses the reply with Gson into a mix of single courses and
 * classrooms, flattens that mix into unwrappedCourses, and shows the flat list in a one-column
 * grid. A tap puts that course in the result under "course" with RESULT_OK and finishes, while the
 * home button finishes with RESULT_CANCELED. The raw list is saved across recreation so the
 * request is not repeated, and errors go to ErrorHandler, which is enabled in onResume and
 * cancelled in onPause.
 */
package com.eldadex.skedula.ui.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.ClassroomResponse;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AssignmentClassPickerActivity extends BaseActivity implements AssignmentClassAdapter.ClassClickListener {

    /**
     * Key for the raw course list in the saved instance state.
     */
    public static final String COURSES = "courses";
    ArrayList<AbstractCourse> courses;
    /**
     * The adapter is given this same object, and unwrapCourses clears and refills it in place, so
     * its positions are the ones onAddClick reads.
     */
    ArrayList<Course> unwrappedCourses = new ArrayList<>();
    @BindView(R.id.search_view)
    EditText searchView;
    @BindView(R.id.search_holder)
    LinearLayout searchHolder;
    @BindView(R.id.main_list)
    StaggeredGridView gridView;
    @BindView(R.id.loading)
    ProgressBar loading;
    AssignmentClassAdapter classAdapter;
    ActionBar actionBar;
    private ErrorHandler errorHandler;
    private static final String TAG = "AssignmentClassPickerAc";
    private Course selectedCourse = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Pick Class");
        setContentView(R.layout.activity_search);
        // Binding must follow setContentView, because the generated binding finds the views in the
        // window's decor view.
        ButterKnife.bind(this);
        errorHandler = new ErrorHandler(this);
        ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
        // One column turns the staggered grid into a plain vertical list.
        gridView.setColumnCount(1);
        searchView.setVisibility(View.GONE);
        searchHolder.setVisibility(View.GONE);
        // The list is fetched on first creation, and again when a recreation came before it had
        // loaded. Otherwise the flat list is rebuilt from the saved one, because only the raw list
        // is saved.
        if (savedInstanceState == null || savedInstanceState.getParcelableArrayList(COURSES) == null) {
            getCourses();
        } else {
            courses = savedInstanceState.getParcelableArrayList(COURSES);
            unwrapCourses();
            setCourseAdapter();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(COURSES, courses);
    }

    public void getCourses() {
        loading.setVisibility(View.VISIBLE);
        NetworkClient.get(this,
                "/classrooms",
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure sends no message text, only the exception.
                        errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // The body can be read only once, so it is read here straight into
                            // Gson.
                            ClassroomResponse classroomResponse = new Gson().fromJson(response.body().string(), ClassroomResponse.class);
                            // Replaces the raw list, which is also what onSaveInstanceState stores
                            // from now on.
                            courses = classroomResponse.getAbstractCourses();
                            unwrapCourses();
                            setCourseAdapter();
                        } else {
                            errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                                    getResources().getString(R.string.error_network_assignment_courses),
                                    Utils.generateAPIThrowable(response),
                                    response.code())
                                    .sendToTarget();
                            Log.e(TAG, response.body().string());
                        }
                        // Reached after both the success and the HTTP error branches.
                        loading.setVisibility(View.GONE);
                    }
                });

    }

    private void setCourseAdapter() {
        // A new adapter is built over the refilled flat list each time data arrives.
        classAdapter = new AssignmentClassAdapter(this, unwrappedCourses, this);
        gridView.setAdapter(classAdapter);
    }

    @Override
    public void onAddClick(int position) {
        selectedCourse = unwrappedCourses.get(position);
        Intent n = new Intent();
        // The course is passed as an extra, which compiles only because Course is Parcelable or
        // Serializable; the caller reads it from the result intent.
        n.putExtra("course", unwrappedCourses.get(position));
        setResult(RESULT_OK, n);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the menu stays empty.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused so error messages are not handled while the screen is not in front.
        errorHandler.cancelHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        errorHandler.enableHandler();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button ends the picker with RESULT_CANCELED, so the caller gets no "course"
        // extra.
        if (item.getItemId() == android.R.id.home) {
            Intent n = new Intent();
            setResult(RESULT_CANCELED, n);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Flattens the raw list in order: a Course is kept as is, and a Classroom is replaced by its
     * own courses. For example, [course A, classroom holding B and C] becomes [A, B, C]. Entries
     * of any other type are dropped.
     */
    public void unwrapCourses(){
        unwrappedCourses.clear();
        for (AbstractCourse abstractCourse : courses) {
            if (abstractCourse instanceof Course) {
                unwrappedCourses.add((Course) abstractCourse);
            } else if (abstractCourse instanceof Classroom) {
                List<Course> subcourses = ((Classroom) abstractCourse).getCourses();
                unwrappedCourses.addAll(subcourses);
            }
        }
    }
}
