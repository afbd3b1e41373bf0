/*
 * Shows the assignments of the course or classroom passed in the intent under "course" in a
 * single-column list, with the latest due date first. Each onResume registers a connectivity
 * receiver and calls getAssignments. That method hides the list, requests the classroom or course
 * endpoint, refills the shared assignments list in place and notifies the adapter, then shows the
 * list again. The adapter reports taps back through the listener methods, which open grading, open
 * a read-only view or confirm a deletion. The floating button, shown only when creation is
 * permitted, plays a reveal from its centre before opening the details screen; onActivityResult
 * hides that reveal and may refetch.
 */
package com.eldadex.skedula.ui.assignment;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.markushi.ui.RevealColorView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.assignment.model.Assignment;
import com.eldadex.skedula.ui.assignment.model.AssignmentResponse;
import com.eldadex.skedula.ui.assignment.readonly.AssignmentReadOnlyActivity;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.ui.grading.GradingHolderActivity;
import com.eldadex.skedula.utils.ConnectivityBroadcastReceiver;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AssignmentsListActivity extends BaseActivity implements AssignmentsAdapter.AssignmentsAdapterListener{

    private static final String TAG = "AssignmentsListAct";
    private static final int ASSIGN_INFO = 999;
    Session session;
    private BroadcastReceiver receiver;
    /**
     * The adapter is built with this same instance, and getAssignments clears and refills it
     * before notifyDataSetChanged; the field itself is never reassigned.
     */
    private ArrayList<Assignment> assignments = new ArrayList<>();
    @BindView(R.id.main_list_rv)
    RecyclerView assignmentsRecyclerView;
    @BindView(R.id.swipe_container_rv)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.reveal)
    RevealColorView revealColorView;
    @BindView(R.id.school_name)
    TextView schoolNameText;

    private ErrorHandler errorHandler;
    /**
     * color, p and pointView hold the reveal state; pointView is the button last tapped, and
     * onActivityResult reuses it to find the point to hide the reveal into.
     */
    private int color;
    private Point p;
    private View pointView;
    /**
     * Equals pointView while the reveal is showing and is null once it is hidden; the button's
     * click handler uses it to choose between hiding and revealing.
     */
    private View selectedView;

    /**
     * Decides whether the create button is shown; it is computed once in onCreate from the course
     * permissions.
     */
    private boolean canAssignAll;
    private Tracker t;

    AssignmentsAdapter adapterRV;
    AbstractCourse course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        MainApp app = (MainApp) getApplication();
        t = app.getTracker(MainApp.TrackerName.APP_TRACKER);
        errorHandler = app.getErrorHandler();
        session = Session.getSession(this);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The intent must carry a parcelable "course"; without it course is null and the next line
        // throws.
        this.course = getIntent().getParcelableExtra("course");
        String title = course.getTitle();
        // A classroom allows creating assignments only if every one of its courses does
        if (course instanceof Course) {
            canAssignAll = ((Course) course).getPermissions().getAssignment();
        } else if (course instanceof Classroom){
            List<Course> courses = ((Classroom) course).getCourses();
            canAssignAll = true;
            for (int i=0, length=courses.size(); i<length; i++) {
                if (!courses.get(i).getPermissions().getAssignment()) {
                    canAssignAll = false;
                    break;
                }
            }
        }

        actionBar.setTitle(getString(R.string.ab_assignments));
        schoolNameText.setVisibility(View.GONE);
        // A grid with one column acts as a vertical list; enabling predictive item animations lets
        // row removals and insertions animate.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false){
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return true;
            }
        };
        assignmentsRecyclerView.setLayoutManager(layoutManager);

        adapterRV = new AssignmentsAdapter(course, assignments, this);
        assignmentsRecyclerView.setAdapter(adapterRV);
        // The same colour is given for all four steps of the refresh spinner's animation.
        swipeRefreshLayout.setColorSchemeResources(R.color.app_main_color, R.color.app_main_color,
                R.color.app_main_color, R.color.app_main_color);
        // Pull-to-refresh refetches. Every finished fetch clears the refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(this::getAssignments);

        if (canAssignAll) {
            fab.setVisibility(View.VISIBLE);
            // Every tap sends an analytics event before the reveal animation runs.
            fab.setOnClickListener(v -> {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Assignment")
                        .setAction("Assignment Create")
                        .setLabel("Assignment")
                        .build());
                pointView = v;

                color = ContextCompat.getColor(this, R.color.main_color);
                p = getLocationInView(revealColorView, pointView);
                // A second tap while the reveal is showing hides it instead. On both paths
                // AssignmentDetailsActivity opens only when the animation ends, not when the
                // button is tapped.
                if (selectedView == pointView) {
                    revealColorView.hide(p.x, p.y, Color.TRANSPARENT, 0, 300, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Intent intent = new Intent(AssignmentsListActivity.this, AssignmentDetailsActivity.class);
                            intent.putExtra("course", course);
                            intent.putExtra("code", 1);
                            // Request code 1, mirrored in the "code" extra, marks creation;
                            // onActivityResult handles it under case 1.
                            startActivityForResult(intent, 1);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                overridePendingTransition(R.anim.fade_in, 0);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    selectedView = null;
                } else {
                    // The reveal grows from a radius of half the button's height over 340 ms.
                    // Recording the button in selectedView afterwards makes the next tap take the
                    // hide path.
                    revealColorView.reveal(p.x, p.y, color, v.getHeight() / 2, 340, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Intent intent = new Intent(AssignmentsListActivity.this, AssignmentDetailsActivity.class);
                            intent.putExtra("course", course);
                            intent.putExtra("code", 1);
                            startActivityForResult(intent, 1);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                overridePendingTransition(R.anim.fade_in, 0);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    selectedView = pointView;
                }
            });
        } else {
            fab.setVisibility(View.GONE);
        }

        // The spinner stays up until the fetch started by onResume finishes.
        loading.setVisibility(View.VISIBLE);


    }
    
    /**
     * Opens the read-only view with request code 2, passing canEdit through. When that screen
     * returns with OK or CANCELED, onActivityResult refetches the list.
     */
    @Override
    public void onAssignmentEditClick(AbstractCourse course, Assignment assignment, boolean canEdit) {
        Utils.logFirebaseEvent(firebaseAnalytics, "open_gradebook_filters", session, this);
        Intent intent = new Intent(this, AssignmentReadOnlyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("course", course);
        bundle.putParcelable("assignment", assignment);
        bundle.putString("assignmentId", assignment.getAssignmentId());
        bundle.putBoolean("canEdit", canEdit);
        bundle.putInt("code", 2);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }


    @Override
    public void onAssignmentDeleteClick(String assignmentId, final int position) {
        new AlertDialog.Builder(this)
                .setTitle("Remove")
                .setMessage("Are you sure you want to delete this assignment?")
                .setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                }).setPositiveButton("Yes", (dialog, which) -> {
            dialog.dismiss();
            NetworkClient.delete(this, String.format("/assignments/%1$s", assignmentId), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure only shows a toast; the row stays in the list.
                    Utils.networkErrorToast(AssignmentsListActivity.this);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        Utils.logFirebaseEvent(firebaseAnalytics, "delete_assignment", session, AssignmentsListActivity.this);
                        adapterRV.deleteAssignment(position, AssignmentsListActivity.this);
                        // On success the body is closed without being read. On failure, string()
                        // reads the body for the log and closes it as well.
                        response.body().close();
                    } else {
                        Toast.makeText(AssignmentsListActivity.this, "Failed to delete assignment",
                                Toast.LENGTH_SHORT).show();
                        Log.e(TAG, response.body().string());
                    }
                }
            });
        })
                .setCancelable(false).create().show();

    }

    /**
     * Opens the grading screen for the tapped assignment, with a scene transition on API 21 and
     * above.
     */
    @Override
    public void onAssignmentClick(AbstractCourse course, Assignment assignment) {
        Utils.logFirebaseEvent(firebaseAnalytics,
                "open_assignement_grading_view", session, this);
        Intent intent = new Intent(this, GradingHolderActivity.class);
        intent.putExtra("assignment", assignment);
        intent.putExtra("course", course);
        if (Build.VERSION.SDK_INT >= 21) {
            startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(intent);
        }
    }

    // Handle assignment fetching callbacks
    public void getAssignments() {
        startLoading();
        // A Classroom whose id is 42 requests "/classrooms/42/assignments", and any other course
        // requests "/courses/42/assignments". If NetworkClient.get returns false, stopLoading runs
        // at once.
        if (!NetworkClient.get(this, String.format(course instanceof Classroom ? "/classrooms/%1$s/assignments" : "/courses/%1$s/assignments", course.getId()),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Errors go through errorHandler, which is enabled in onResume and
                        // cancelled in onPause.
                        errorHandler.obtainMessage(
                                ErrorHandler.NETWORK_ERROR,
                                null, e)
                                .sendToTarget();
                        stopLoading();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            Gson gson = new Gson();
                            AssignmentResponse assignmentResponse = gson.fromJson(
                                    response.body().string(),
                                    AssignmentResponse.class
                            );
                            List<Assignment> assignments = assignmentResponse.getAssignments();
                            // Sorting ascending by due date and then reversing gives latest first:
                            // due dates 5, 20, 12 become 20, 12, 5. Every assignment needs a
                            // non-null due date, or compareTo throws.
                            Collections.sort(assignments, (a, b) -> a.getDueDate().compareTo(b.getDueDate()));
                            Collections.reverse(assignments);
                            AssignmentsListActivity.this.assignments.clear();
                            AssignmentsListActivity.this.assignments.addAll(assignments);
                            adapterRV.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                            stopLoading();
                        } else {
                            // The HTTP error message carries a user-facing text, a throwable built
                            // from the response and the status code.
                            errorHandler.obtainMessage(
                                    ErrorHandler.HTTP_ERROR,
                                    getResources().getString(R.string.error_network_assignment_list),
                                    Utils.generateAPIThrowable(response),
                                    response.code())
                                    .sendToTarget();
                            Log.e(TAG, response.body().string());
                            stopLoading();
                        }
                        loading.setVisibility(View.GONE);
                    }
                })) stopLoading();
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
    protected void onResume() {
        super.onResume();
        // Each resume creates and registers a fresh receiver, which onPause unregisters. The catch
        // there covers a pause when no receiver is registered.
        errorHandler.enableHandler();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectivityBroadcastReceiver();
        registerReceiver(receiver, filter);
        // Fetches on the first display and again each time the activity returns to the foreground.
        getAssignments();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        errorHandler.cancelHandler();
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "No Broadcast Receiver registered");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // On Lollipop and above, finishAfterTransition also plays the reverse scene transition.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar home arrow takes the same path as the back button.
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    // Handle results of the assignment creation and detail activities
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reveal is hidden on every result, whatever the request code. Lollipop and above
        // animate it over 300 ms; earlier versions use 1 ms, so it disappears at once. If the
        // button was never tapped, pointView is null and getLocationInView throws; the catch logs
        // that and the result handling goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            try {
                color = ContextCompat.getColor(this, R.color.main_color);
                p = getLocationInView(revealColorView, pointView);
                revealColorView.hide(p.x, p.y, Color.TRANSPARENT, 0, 300, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                selectedView = null;
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
        } else {
            try {
                color = ContextCompat.getColor(this, R.color.main_color);
                p = getLocationInView(revealColorView, pointView);
                revealColorView.hide(p.x, p.y, Color.TRANSPARENT, 0, 1, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                selectedView = null;
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
        }
        switch (requestCode) {
            // For a creation, OK logs an event and refetches, while CANCELED shows a toast and
            // leaves the list as it is.
            case 1:
                if (resultCode == RESULT_OK) {
                    Utils.logFirebaseEvent(firebaseAnalytics,
                            "create_new_assignement", session, this);
                    getAssignments();
                }
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, getString(R.string.assign_creation_canceled),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // After the read-only view, both OK and CANCELED refetch, so edits made there appear
            // in the list.
            case 2:
                if (resultCode == RESULT_OK) {
                    Utils.logFirebaseEvent(firebaseAnalytics,
                            "edit_assignment_from_assignments", session, this);
                    getAssignments();
                } else if (resultCode == RESULT_CANCELED) {
                    getAssignments();
                }
            default:
                break;
        }
    }

    /**
     * Swaps the list for the spinner during a fetch; stopLoading reverses this and also ends the
     * pull-to-refresh indicator.
     */
    private void startLoading () {
        assignmentsRecyclerView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    private void stopLoading() {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        assignmentsRecyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Returns the centre of target relative to the top-left of src, in pixels. With src at
     * (0,100), and target at (300,900) sized 56 by 56, the result is (300-0+28, 900-100+28) =
     * (328, 828).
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

}
