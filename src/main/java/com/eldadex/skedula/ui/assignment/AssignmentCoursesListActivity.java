/*
 * Shows the list of courses an assignment applies to, lets the user add, remove and recategorize
 * them, and returns the edited list. onCreate reads the course, the course list and mp from the
 * launching intent. It builds an AssignmentCoursesLargeAdapter over the same assignmentCourses
 * list, which every later change edits in place. The floating button plays a reveal animation and
 * then starts the class picker. onActivityResult hides the reveal, merges the picked courses while
 * skipping ones already listed, and starts one grading-category request per new course; each
 * request's callback writes its categories back into the list.
 */
package com.eldadex.skedula.ui.assignment;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import at.markushi.ui.RevealColorView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.assignment.model.AssignmentCourse;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.ui.classroom.GradingCategory;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements the adapter's delete callback, so a row's delete action opens the confirmation dialog
 * built by onRemoveDialog.
 */
public class AssignmentCoursesListActivity extends BaseActivity implements AssignmentCoursesLargeAdapter.DeleteClickListener {

    private static final String TAG = "AssignmentCoursesListAc";
    /**
     * Request codes told apart in onActivityResult: 200 is the class picker started by the
     * floating button, and 500 is a category change whose result carries the new category and the
     * affected course.
     */
    public static final int REQUEST_ADD_COURSE = 200, REQUEST_CHANGE_COURSE_CATEGORY = 500;
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.fab)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.reveal)
    RevealColorView revealColorView;
    /**
     * Reveal color, reloaded from R.color.main_color before each animation.
     */
    int color;
    /**
     * Read from the "mp" extra with -1 as the default when it is absent; it is only passed on to
     * the adapter.
     */
    int mp;
    AssignmentCoursesLargeAdapter assignCourseAdapter;
    AbstractCourse course;
    /**
     * Shared with the adapter and returned by onBackPressed. Additions, removals and category
     * changes all edit this list directly, so a new adapter or notifyDataSetChanged is enough to
     * show them.
     */
    ArrayList<AssignmentCourse> assignmentCourses;
    Context mContext;
    ActionBar actionBar;
    /**
     * Tells whether the reveal is showing: it holds the button after a reveal and is null after a
     * hide.
     */
    private View selectedView;
    /**
     * Center of the button in revealColorView's coordinates, kept with the button itself so
     * onActivityResult can hide the reveal from the same point.
     */
    Point p;
    View pointView;
    private AssignmentCoursesLargeAdapter.DeleteClickListener listener;
    private ErrorHandler errorHandler;
    Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mGson = new Gson();
        errorHandler = new ErrorHandler(mContext);
        // The adapter receives this activity as its delete callback through listener.
        listener = this;

        actionBar = getSupportActionBar();
        actionBar.setTitle("Courses");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        setContentView(R.layout.activity_course_assignments_list);
        ButterKnife.bind(this);

        // Obtain the shared Tracker instance.
        MainApp application = (MainApp) getApplication();
        application.getTracker(MainApp.TrackerName.APP_TRACKER);

        final Intent intent = getIntent();
        course = intent.getParcelableExtra("course");
        assignmentCourses = intent.getParcelableArrayListExtra("courses");
        mp = intent.getIntExtra("mp", -1);

        assignCourseAdapter = new AssignmentCoursesLargeAdapter(mContext, assignmentCourses, mp, this, listener);
        listView.setAdapter(assignCourseAdapter);
        // Returning true consumes long-presses, so they trigger nothing else.
        listView.setOnItemLongClickListener((parent, view, position, id) -> true);
        floatingActionButton.attachToListView(listView);
        floatingActionButton.setVisibility(View.VISIBLE);
        floatingActionButton.setOnClickListener((view) -> {
            pointView = view;
            color = ContextCompat.getColor(mContext, R.color.main_color);
            p = getLocationInView(revealColorView, pointView);
            // A second click on the same button hides the reveal; both paths open the class picker
            if (selectedView == pointView) {

                // Shrinks the reveal to radius 0 over 300 ms; the class picker opens only when
                // this hide animation ends.
                revealColorView.hide(p.x, p.y, 0, 0, 300, new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Intent acIntent = new Intent(mContext, AssignmentClassPickerActivity.class);
                        startActivityForResult(acIntent, REQUEST_ADD_COURSE);
                        overridePendingTransition(R.anim.fade_in, 0);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

                selectedView = null;
            }
            else {
                // Grows the main color outward from half the button's height over 340 ms, then
                // opens the class picker when the animation ends.
                revealColorView.reveal(p.x, p.y, color, view.getHeight() / 2, 340, new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Intent acIntent = new Intent(mContext, AssignmentClassPickerActivity.class);
                        startActivityForResult(acIntent, REQUEST_ADD_COURSE);
                        overridePendingTransition(R.anim.fade_in, 0);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                selectedView = pointView;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the bar shows no items besides Up.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back, so the edited list is still returned to the caller.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // errorHandler receives the messages posted by getGradingCategories; it is switched off
        // here and back on in onResume.
        errorHandler.cancelHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        errorHandler.enableHandler();
    }

    @Override
    public void onBackPressed() {
        // Sends the list back under "assignmentCourses" with RESULT_OK, even when nothing was
        // changed.
        final Intent data = new Intent();
        data.putParcelableArrayListExtra("assignmentCourses", assignmentCourses);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Every result first hides the reveal from the saved button point. If the button was never
        // tapped, pointView is null and getLocationInView throws; the exception is only logged, so
        // the result is still handled.
        try {
            color = ContextCompat.getColor(mContext, R.color.main_color);
            p = getLocationInView(revealColorView, pointView);

            revealColorView.hide(p.x, p.y, 0, 0, 300, new Animator.AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            selectedView = null;
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

        // How many courses the pick stood for; it is compared with the number of new entries to
        // choose the toast.
        int size;

        if (requestCode == REQUEST_ADD_COURSE) {
            if (resultCode == RESULT_OK) {
                // The adapter is detached while the list changes, then replaced by a fresh adapter
                // over the same list.
                listView.setAdapter(null);
                AbstractCourse classroom = data.getParcelableExtra("course");
                List<AssignmentCourse> addCourses = new ArrayList<>();
                AssignmentCourse addCourse;

                // A Classroom expands into one entry per course, each titled with the classroom's
                // title and set to the no-category string. Any other course becomes a single
                // entry.
                if(classroom instanceof Classroom){
                    Classroom pickedClassroom = (Classroom) classroom;
                    size = pickedClassroom.getCourses().size();
                    for (Course classCourse : pickedClassroom.getCourses()) {
                        addCourse = new AssignmentCourse();
                        addCourse.setCourseId(classCourse.getId());
                        addCourse.setTitle(classroom.getTitle());
                        addCourse.setCourseCategory(getString(R.string.no_category));
                        // contains relies on AssignmentCourse.equals; entries it finds already
                        // listed are skipped.
                        if (assignmentCourses.contains(addCourse))
                            continue;
                        addCourses.add(addCourse);
                    }
                }
                else {
                    size = 1;
                    addCourse = new AssignmentCourse();
                    addCourse.setCourseId(classroom.getId());
                    addCourse.setTitle(classroom.getTitle());
                    addCourse.setCourseCategory(getString(R.string.no_category));
                    if (!assignmentCourses.contains(addCourse))
                        addCourses.add(addCourse);
                }


                // Example: a classroom with 3 courses that are all listed gives 0 new entries,
                // this toast and an early return. If only 1 were listed, 2 are added and the "some
                // already added" toast follows.
                if(addCourses.size() <= 0){
                    Toast.makeText(mContext, R.string.all_classes_already_added, Toast.LENGTH_SHORT).show();
                    assignCourseAdapter = new AssignmentCoursesLargeAdapter(mContext, assignmentCourses, mp, this, listener);
                    listView.setAdapter(assignCourseAdapter);
                    return;
                }
                for(AssignmentCourse newCourse : addCourses){
                    assignmentCourses.add(newCourse);
                    // Each entry is added to the list before its request starts, so the response
                    // can find it again with indexOf.
                    getGradingCategories(newCourse);
                }
                if(addCourses.size() < size){
                    Toast.makeText(mContext, R.string.some_classes_already_added, Toast.LENGTH_SHORT).show();
                }
                assignCourseAdapter = new AssignmentCoursesLargeAdapter(mContext, assignmentCourses, mp, this, listener);
                listView.setAdapter(assignCourseAdapter);
            }
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(mContext, "Canceled Changes", Toast.LENGTH_SHORT).show();
            }
        }

        // Sets the category on every listed course whose id equals the returned course's id. The
        // adapter is only notified, because the list object stays the same.
        if (requestCode == REQUEST_CHANGE_COURSE_CATEGORY) {
            if (resultCode == RESULT_OK) {
                String category = data.getStringExtra("category");
                Bundle extraBundle = data.getBundleExtra("extraBundle");
                AssignmentCourse assignmentCourse = extraBundle.getParcelable("assignmentCourse");
                for (AssignmentCourse course : assignmentCourses) {
                    if (assignmentCourse != null && TextUtils.equals(course.getCourseId(), assignmentCourse.getCourseId())) {
                        course.setCourseCategory(category);
                    }
                }
                assignCourseAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Builds a confirmation dialog for the row at position. Back and outside touches cannot close
     * it; Yes removes that index from the shared list and refreshes the adapter.
     */
    public Dialog onRemoveDialog(final int position) {
        return new AlertDialog.Builder(mContext)
                .setTitle("Remove")
                .setMessage("Are you sure you want to remove this class?")
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    assignmentCourses.remove(position);
                    assignCourseAdapter.notifyDataSetChanged();
                })
                .setCancelable(false)
                .create();

    }

    /**
     * Returns target's center in src's coordinates by subtracting the two screen positions and
     * adding half of target's size. Example: src at (0, 200) and a 56×56 target at (300, 900) give
     * (328, 728).
     */
    private Point getLocationInView(View src, View target) {
        final int[] l0 = new int[2];
        src.getLocationOnScreen(l0);

        final int[] l1 = new int[2];
        target.getLocationOnScreen(l1);

        l1[0] = l1[0] - l0[0] + target.getWidth() / 2;
        l1[1] = l1[1] - l0[1] + target.getHeight() / 2;

        return new Point(l1[0], l1[1]);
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
    public void onDeleteClick(int position) {
        onRemoveDialog(position).show();
    }

    /**
     * Requests the grading categories of one course. On success the "categories" array of the JSON
     * body is parsed into GradingCategory objects and stored on the list entry equal to course. If
     * that entry was removed in the meantime, indexOf returns -1 and the result is dropped.
     * Failures and non-success codes go to errorHandler.
     */
    private void getGradingCategories(final AssignmentCourse course) {

        NetworkClient.get(this, String.format("/courses/%1$s/gradingcategories", course.getCourseId()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Type typeOfCategoryList = new TypeToken<List<GradingCategory>>() {
                    }.getType();
                    // A missing body is parsed as an empty object; that object has no "categories"
                    // array, and Gson turns the null element into a null list.
                    JsonObject jsonObject = new JsonParser().parse(response.body() != null ? response.body().string() : "{}").getAsJsonObject();
                    ArrayList<GradingCategory> categories = new Gson().fromJson(jsonObject.getAsJsonArray("categories"), typeOfCategoryList);
                    int index = assignmentCourses.indexOf(course);
                    if (index >= 0)
                        assignmentCourses.get(index).setGradingCategories(categories);

                } else {
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR,
                            mContext.getResources().getString(R.string.error_network_assignment_categories),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                    // The error body is logged after the error message has been posted.
                    Log.e(TAG, response.body() != null ? response.body().string() : "");
                }
            }
        });
    }

}
