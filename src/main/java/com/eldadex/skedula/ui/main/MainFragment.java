/*
 * Shows the signed-in user's classrooms and courses in a pull-to-refresh list, fetched as JSON
 * from the classrooms endpoint and parsed with Gson into the adapter. When a course or classroom
 * button is tapped, the fragment fetches each course's detail (its permissions) and then opens the
 * gradebook, assignments or attendance screen chosen by the button. OkHttp callbacks run off the
 * main thread, so errors are posted to the UI thread through the shared ErrorHandler, which is
 * enabled in onResume and cancelled in onPause. currentClass, classFetchCount and markingPeriod
 * carry state between a click and its asynchronous responses.
 */
package com.eldadex.skedula.ui.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.BaseFragment;
import com.eldadex.skedula.ui.assignment.AssignmentsListActivity;
import com.eldadex.skedula.ui.attendance.AttendanceHolderActivity;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.ClassroomResponse;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.ui.gradebook.GradeBookActivity;
import com.eldadex.skedula.utils.ConnectivityBroadcastReceiver;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.FeedbackHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Implements the adapter's click listener, so every course or classroom button tap in the list
 * arrives at classroomItemClick or courseItemClick here.
 */
public class MainFragment extends BaseFragment implements AbstractCourseAdapterRV.CourseItemClickListener {
    private static final String TAG = "MainFragment";
    private static OkHttpClient client;

    private Gson mGson;

    private AbstractCourseAdapterRV adapterRV;
    /**
     * The classroom whose courses are being fetched; response callbacks read it through
     * MainFragment.this, so a newer classroom click redirects any responses still arriving.
     */
    private Classroom currentClass;

    /**
     * Counts successful course responses for currentClass; it is reset to zero on each fetching
     * click and compared with the course count to decide when all details have arrived.
     */
    private int classFetchCount;
	private MainHolderActivity mainHolderActivity;
	private Tracker tracker;
    private ErrorHandler errorHandler;

    @BindView(R.id.main_list_rv) RecyclerView coursesRecyclerView;
    @BindView(R.id.swipe_container_rv) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading) ProgressBar loading;
    @BindView(R.id.fab_message) FloatingActionButton fabMessage;
    @BindView(R.id.school_name) TextView schoolNameText;

    /**
     * Set only from a course detail fetched in courseItemClick and passed to the gradebook screen,
     * so it holds whatever course was fetched last that way.
     */
    private String markingPeriod;
    private String date;
    private Session session;
    private String packageName;
    private BroadcastReceiver receiver;

    /**
     * Lets onResume skip the feedback prompt on the first display and run it only when the user
     * comes back to this screen.
     */
    private boolean isFirstOpen = true;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGson = new Gson();
        session = Session.getSession(getActivity());
        errorHandler = new ErrorHandler(getContext());
        packageName = getActivity().getApplicationContext().getPackageName();
		// The cast requires the host activity to be a MainHolderActivity; any other host throws
		// ClassCastException here.
		mainHolderActivity = (MainHolderActivity) getActivity();

		if (mainHolderActivity.getSupportActionBar() != null) {
			mainHolderActivity.getSupportActionBar().setTitle(R.string.ab_main);
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);

        unbinder = ButterKnife.bind(this, view);

        // A grid with a span count of 1 lays items out as a single vertical column, and returning
        // true from supportsPredictiveItemAnimations lets item changes be animated.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return true;
            }
        };

        coursesRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no items; setAdapter fills it when the classrooms response
        // arrives.
        adapterRV = new AbstractCourseAdapterRV(null, date, this);
        // Stable ids let the RecyclerView keep each row's view when updateResults or updateItem
        // change the data, which matters because click handlers hold on to a row's view holder.
        adapterRV.setHasStableIds(true);
        coursesRecyclerView.setAdapter(adapterRV);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        schoolNameText.setText(session.getSchool());
		tracker = mainHolderActivity.getTracker();

		// The messaging button starts hidden.
		fabMessage.setVisibility(View.GONE);
		// Chooses the messaging companion app by this app's own package name: the main package
		// looks for one messaging variant, any other package looks for the other store's variant;
		// each branch logs an analytics event, then launches the app if installed or opens a store
		// page if not.
		fabMessage.setOnClickListener(clickedView -> {
			if (TextUtils.equals("com.eldadex.skedula", packageName)) {
				if (Utils.isSkdMsgInstalled(getContext())) {
					tracker.send(new HitBuilders.EventBuilder().setCategory("Messaging").setAction("Messaging Home").setLabel("Messaging").build());
					Utils.launchForPackage("com.eldadex.skedula.messaging", getContext());
				} else {
					tracker.send(new HitBuilders.EventBuilder().setCategory("Messaging").setAction("Messaging Not Installed Play").setLabel("Messaging").build());
					Utils.urlIntent("https://play.google.com/store/apps/details?id=com.eldadex.skedula.messaging", getContext());
				}
			} else {
				if (Utils.isSkdMsgAmazonInstalled(getContext())) {
					tracker.send(new HitBuilders.EventBuilder().setCategory("Messaging").setAction("Messaging Home").setLabel("Messaging").build());
					Utils.launchForPackage("com.eldadex.skedula.amazon.messaging", getContext());
				} else {
					tracker.send(new HitBuilders.EventBuilder().setCategory("Gradebook").setAction("Messaging Not Installed Amazon").setLabel("Messaging").build());
					Utils.urlIntent("http://amazon.com", getContext());
				}
			}
		});

		// Today's date as month/day/year in the US locale.
		date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());

        swipeRefreshLayout.setColorSchemeResources(R.color.app_main_color, R.color.app_main_color, R.color.app_main_color, R.color.app_main_color);
        // Pull-to-refresh reruns the same classrooms fetch; only the swipe indicator shows then,
        // because the centre spinner is made visible just once below.
        swipeRefreshLayout.setOnRefreshListener(this::getCourses);

        // Stays visible until stopLoading runs on success, failure or when no request could be
        // sent.
        loading.setVisibility(View.VISIBLE);

        // The profile and classroom requests are sent without waiting for each other, and only the
        // classroom request drives the loading indicators.
        getUserSession();
        getCourses();
        Utils.hideKeyboard(getActivity());
    }

    private void getCourses() {
        if (!NetworkClient.get(getContext(), "/classrooms", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The activity is null once the fragment is detached, so a late response is
                // dropped instead of touching the UI.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                        stopLoading();
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body can be read only once, so it is parsed straight into a
                    // ClassroomResponse.
                    ClassroomResponse classroomResponse = mGson.fromJson(response.body().string(), ClassroomResponse.class);
                    setAdapter(classroomResponse);
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> errorHandler.obtainMessage(
                                ErrorHandler.HTTP_ERROR,
                                getContext().getResources().getString(R.string.error_network_classroom_list),
                                Utils.generateAPIThrowable(response),
                                response.code()).sendToTarget());
                    }
                    // Logs the body after the error is dispatched; an empty string is logged when
                    // there is no body.
                    Log.e(TAG, response.body() != null ? response.body().string() : "");
                }
            }
        })) {
            // Offline: get returned false and no callback runs, so the spinners stop here.
            stopLoading();
        }
    }

    private void setAdapter(ClassroomResponse classroomResponse) {
        adapterRV.updateResults(classroomResponse.getAbstractCourses());
        stopLoading();
    }

    /**
     * Both views are nulled by unbind in onDestroyView, so a response that arrives after the view
     * is gone must not touch them.
     */
    private void stopLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * On success the raw profile JSON is stored in the Session; failures only show an error and
     * leave the session unchanged.
     */
    private void getUserSession() {
        NetworkClient.getNoBase(getContext(), "%1$sapi/auth/profile", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> errorHandler.obtainMessage(
                            ErrorHandler.NETWORK_ERROR, null, e).sendToTarget());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    session.setUserSession(response.body().string());
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> errorHandler.obtainMessage(
                                ErrorHandler.HTTP_ERROR,
                                getContext().getResources().getString(R.string.error_network_session),
                                Utils.generateAPIThrowable(response),
                                response.code()).sendToTarget());
                        // Logging happens only while the fragment is still attached.
                        Log.e(TAG, response.body().string());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register errorHandler
        errorHandler.enableHandler();

        // Register for network connectivity change
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A fresh connectivity receiver is registered on every resume and unregistered in onPause,
        // so at most one is registered at a time.
        receiver = new ConnectivityBroadcastReceiver();
        getActivity().registerReceiver(receiver, intentFilter);

        // Feedback runs only when the user returns to this screen and the session says it is due.
        if (!isFirstOpen && session.shouldTriggerFeedback()) {
            FeedbackHandler feedbackHandler = new FeedbackHandler(getContext());
            feedbackHandler.runFeedback();
        }

        isFirstOpen = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Release errorHandler
        errorHandler.cancelHandler();

        // Release the broadcast receiver
        try {
            // Unregistering throws IllegalArgumentException when the receiver is not registered,
            // which is caught and logged.
            getActivity().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "No Broadcast Receiver registered");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; stopLoading's null checks depend on this.
        unbinder.unbind();
    }

    // region Classroom data fetch
    @Override
    public void classroomItemClick(final Classroom currentClass, AbstractCourseAdapterRV.CourseViewHolder coursesHolder, AbstractCourseAdapterRV.CourseButton button) {
        // Cancels earlier requests so only the latest tap's fetches continue; cancelled calls
        // reach onFailure with isCanceled true, which suppresses the error message.
        NetworkClient.cancelAllRequests();

        adapterRV.setLoaderVisible(button, coursesHolder);
        this.currentClass = currentClass;

        // On the first click, permissions for each course is fetched
        if (!this.currentClass.arePermissionsFetched()) {
            // Get the permission of each course belonging to this single classroom
            classFetchCount = 0;
            List<Course> courses = this.currentClass.getCourses();
            // Sends one detail request per course; courseIndex is captured so each response
            // replaces the course at its own position, whatever order responses arrive in.
            for (int i = 0, courseSize = courses.size(); i < courseSize; i++) {
                String url = String.format("/courses/%1$s", courses.get(i).getId());
				final int courseIndex = i;
                Boolean requestSent = NetworkClient.get(getActivity(), url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Any failure, including a cancelled call, swaps the button's loader back
                        // to its text.
                        adapterRV.setTextVisible(button, coursesHolder);
                        if (!call.isCanceled() && getActivity() != null) {
                            getActivity().runOnUiThread(() -> errorHandler.obtainMessage(
                                    ErrorHandler.NETWORK_ERROR, null, e).sendToTarget());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String responseBody = response.body().string();
							Course course = mGson.fromJson(responseBody, Course.class);
							// Replaces the placeholder course with the fetched one at the same
							// index, keeping the list size and order; with three courses, a
							// response for index 1 removes the old item and inserts the new one at
							// 1.
							Course previousCourse = MainFragment.this.currentClass.getCourses().get(courseIndex);
							MainFragment.this.currentClass.getCourses().remove(previousCourse);
							MainFragment.this.currentClass.getCourses().add(courseIndex, course);
                            // Only successes count: with three courses the third success makes the
                            // count 3, which equals the size, so permissions are marked fetched
                            // and the screen opens.
                            classFetchCount++;
                            checkClassroomRetrieveFinished(coursesHolder, button);
                        } else {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> errorHandler.obtainMessage(
                                        ErrorHandler.HTTP_ERROR,
                                        getContext().getResources().getString(R.string.error_network_classroom_data),
                                        Utils.generateAPIThrowable(response),
                                        response.code()).sendToTarget());
                            }
                            // A failed course leaves the count short, so this tap never opens a
                            // screen; the flag stays false and the next tap fetches every course
                            // again.
                            adapterRV.setTextVisible(button, coursesHolder);
                        }
                    }
                });
                // A request that could not be sent only restores the button, and the count cannot
                // reach the total on this tap.
                if (!requestSent) {
                    adapterRV.setTextVisible(button, coursesHolder);
                }
            }
        } else {
            // If permissions have already been fetched, open the selected screen
            courseClickFinish(currentClass, coursesHolder, button);
        }
    }

    private void checkClassroomRetrieveFinished(AbstractCourseAdapterRV.CourseViewHolder coursesHolder, AbstractCourseAdapterRV.CourseButton button) {
        // Runs after each success; it fires once the last outstanding course succeeds.
        if (classFetchCount == currentClass.getCourses().size()) {
            currentClass.setPermissionsFetched(true);
            courseClickFinish(currentClass, coursesHolder, button);
        }
    }

    /**
     * Builds the intent for the tapped button, logs a Firebase event for that screen, passes the
     * course as the "course" extra and starts the activity.
     */
    private void courseClickFinish(AbstractCourse course, AbstractCourseAdapterRV.CourseViewHolder coursesHolder, AbstractCourseAdapterRV.CourseButton button) {
        Intent intent = null;
        switch (button) {
            case gradebook:
                intent = new Intent(getActivity(), GradeBookActivity.class);
                // markingPeriod holds the value from the latest course fetched through
                // courseItemClick.
                intent.putExtra("gradebookMarkingPeriod", markingPeriod);
                Utils.logFirebaseEvent(firebaseAnalytics, "open_gradebook", session, getContext());
                break;
            case assignment:
                intent = new Intent(getActivity(), AssignmentsListActivity.class);
                Utils.logFirebaseEvent(firebaseAnalytics, "open_assignments", session, getContext());
                break;
            case attendance:
                intent = new Intent(getActivity(), AttendanceHolderActivity.class);
                Utils.logFirebaseEvent(firebaseAnalytics, "open_attendance", session, getContext());
                break;
        }

        intent.putExtra("course", course);

        startActivity(intent);

        // Restores the button text one second after starting the activity, so the loader stays on
        // screen while the new screen opens.
        new Handler().postDelayed(() -> adapterRV.setTextVisible(button, coursesHolder), 1000);
    }
    // endregion

    @Override
    public void courseItemClick(Course course, AbstractCourseAdapterRV.CourseViewHolder coursesHolder, AbstractCourseAdapterRV.CourseButton button) {
        NetworkClient.cancelAllRequests();
        adapterRV.setLoaderVisible(button, coursesHolder);
        // A course fetched earlier opens at once with no request.
        if (course.arePermissionsFetched()) {
            courseClickFinish(course, coursesHolder, button);
        } else {
            String url = String.format("/courses/%1$s", course.getId());
            if (!NetworkClient.get(getActivity(), url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    adapterRV.setTextVisible(button, coursesHolder);
                    if (!call.isCanceled() && getActivity() != null) {
                        getActivity().runOnUiThread(() -> errorHandler.obtainMessage(
                                ErrorHandler.NETWORK_ERROR, null, e).sendToTarget());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String responseBody = response.body().string();
                        Course course = mGson.fromJson(responseBody, Course.class);
                        // Marking the fetched course and putting it back into the adapter makes
                        // the next tap on it skip the network.
                        course.setPermissionsFetched(true);
                        markingPeriod = course.getGradebookMarkingPeriod();
                        adapterRV.updateItem(course);
                        courseClickFinish(course, coursesHolder, button);
                    } else {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> errorHandler.obtainMessage(
                                    ErrorHandler.HTTP_ERROR,
                                    getContext().getResources().getString(R.string.error_network_course_data),
                                    Utils.generateAPIThrowable(response),
                                    response.code()).sendToTarget());
                        }
                        adapterRV.setTextVisible(button, coursesHolder);
                    }
                }
            })) {
                // Restores the button when no request could be sent.
                adapterRV.setTextVisible(button, coursesHolder);
            }
        }
    }
}
