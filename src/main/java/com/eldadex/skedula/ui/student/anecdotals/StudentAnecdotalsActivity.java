/*
 * Shows one student's anecdotal records in a staggered grid, loaded as JSON from
 * "/students/{id}/anecdotals" through NetworkClient, parsed with Gson and handed to an
 * AnecdotalsAdapter. onCreate reads the student id from the launching intent, binds the views,
 * wires pull-to-refresh and the floating button, then loads the list; onResume loads it again and
 * collapses the color overlay. The floating button and the add menu item both open
 * AnecdotalsDetailActivity with that id, but the button first plays a circular color animation
 * centered on itself. The fields pointView and selectedView record whether that overlay is
 * currently expanded. Request failures are posted to an ErrorHandler, which onResume enables and
 * onPause cancels.
 */
package com.eldadex.skedula.ui.student.anecdotals;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.markushi.ui.RevealColorView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseTranslucentBarsActivity;
import com.eldadex.skedula.ui.student.anecdotals.models.Anecdotal;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StudentAnecdotalsActivity extends BaseTranslucentBarsActivity {

    private static final String TAG = "StudentAnecdotalsAct";
    @BindView(R.id.main_list)
    StaggeredGridView staggeredGridView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.swipe_container_rv)
    SwipeRefreshLayout swipeRefreshLayoutRV;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.reveal)
    RevealColorView revealColorView;

    private Tracker analyticsTracker;
    private Gson mGson;
    private Point revealPoint;
    private int color;
    private int backgroundColor;
    private View pointView;
    private View selectedView;
    private ErrorHandler errorHandler;
    /**
     * Taken from the "id" extra; if the intent has no extras it stays null, and String.format then
     * builds "/students/null/anecdotals".
     */
    String studentId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGson = new Gson();
        errorHandler = new ErrorHandler(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            studentId = extras.getString("id");
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.ab_anecdotals));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The layout must be set before ButterKnife.bind, because binding looks views up in the
        // window.
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        final MainApp application = (MainApp) getApplication();
        analyticsTracker = application.getTracker(
                MainApp.TrackerName.APP_TRACKER);

        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.list_header, null);
        View footer = inflater.inflate(R.layout.list_footer, null);

        // Only the grid inside swipe_container is used here, so the other refresh container is
        // hidden.
        swipeRefreshLayoutRV.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        staggeredGridView.setVisibility(View.VISIBLE);
        staggeredGridView.addFooterView(footer);

        swipeRefreshLayout.setColorSchemeResources(R.color.custom_green,
                R.color.custom_red, R.color.custom_blue, R.color.custom_yellow);

        // Pulling down reruns the request; the spinner is switched off only by a successful
        // response, not by the error branches.
        swipeRefreshLayout.setOnRefreshListener(this::getStudentAnecdotals);

        fab.setVisibility(View.VISIBLE);
        // Lets the button react to scrolling of the grid.
        fab.attachToListView(staggeredGridView);

        fab.setOnClickListener(view -> {

            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Annecdotal")
                    .setAction("Annecdotal Create")
                    .setLabel("Annecdotal")
                    .build());

            // Remembered so onResume can find the button's position again for the collapse
            // animation.
            pointView = view;

            color = getResources().getColor(R.color.main_color);
            // The centre of the button in the overlay's coordinates, so the circle grows from the
            // button.
            revealPoint = getLocationInView(revealColorView, pointView);

            // selectedView starts null while pointView is now the clicked button, so the first
            // click takes the else branch and expands the overlay; a second click while it is
            // still expanded collapses it instead, and either way the detail screen opens when the
            // animation ends.
            if (selectedView == pointView) {
                revealColorView.hide(revealPoint.x, revealPoint.y,
                        backgroundColor, 0, 300, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                Intent intent = new Intent(StudentAnecdotalsActivity.this, AnecdotalsDetailActivity.class);
                                intent.putExtra("id", studentId);
                                // Scene transitions need ActivityOptions from API 21, so older
                                // devices start the activity plainly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(
                                            StudentAnecdotalsActivity.this).toBundle());
                                } else {
                                    startActivity(intent);
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                // Marks the overlay as collapsed so the next click expands it again.
                selectedView = null;
            } else {
                revealColorView.reveal(revealPoint.x, revealPoint.y,
                        color, view.getHeight() / 2, 340, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                Intent intent = new Intent(StudentAnecdotalsActivity.this, AnecdotalsDetailActivity.class);
                                intent.putExtra("id", studentId);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(
                                            StudentAnecdotalsActivity.this).toBundle());
                                } else {
                                    startActivity(intent);
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                // Marks the overlay as expanded; onResume checks this to collapse it when the user
                // comes back.
                selectedView = pointView;
            }
        });
        getStudentAnecdotals();
    }


    /**
     * Fetches the list and rebuilds the adapter on success. Called from onCreate, from
     * pull-to-refresh and from every onResume.
     */
    public void getStudentAnecdotals() {
        NetworkClient.get(this, String.format("/students/%1$s/anecdotals", studentId), new Callback() {
            @Override
            public void onFailure(Call call, IOException throwable) {
                // Passes the I/O failure to ErrorHandler, which shows the user the network error.
                errorHandler.obtainMessage(
                        ErrorHandler.NETWORK_ERROR, null, throwable).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The anonymous TypeToken subclass keeps the generic List<Anecdotal> type,
                    // which Gson needs and which erasure would otherwise lose.
                    Type anecdotalsType = new TypeToken<List<Anecdotal>>() {
                    }.getType();

                    // The body can be read only once, so it is read whole here before parsing.
                    List<Anecdotal> result = mGson.fromJson(response.body().string(), anecdotalsType);
                    // A new adapter is built on every load, replacing the previous list instead of
                    // merging with it.
                    AnecdotalsAdapter adapter = new AnecdotalsAdapter(StudentAnecdotalsActivity.this, result, studentId, StudentAnecdotalsActivity.this, analyticsTracker);
                    staggeredGridView.setAdapter(adapter);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // Sends the screen's error text, an exception built from the response, and the
                    // HTTP status code.
                    errorHandler.obtainMessage(
                            ErrorHandler.HTTP_ERROR,
                            getResources().getString(R.string.error_network_anecdotals),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                    Log.e(TAG, response.body().string());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with cancelHandler in onPause.
        errorHandler.enableHandler();

        // Reloads so changes made in the detail screen appear on return.
        getStudentAnecdotals();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Collapses only if the last click left the overlay expanded. Before any click
                // both fields are null, so this branch runs and getLocationInView fails on the
                // null target; the catch logs that.
                if (selectedView == pointView) {
                    color = getResources().getColor(R.color.main_color);
                    revealPoint = getLocationInView(revealColorView, pointView);
                    revealColorView.hide(revealPoint.x, revealPoint.y, backgroundColor,
                            0, 300, new Animator.AnimatorListener() {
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
                }
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
        } else {
            // Older devices always collapse the overlay, with a 1 ms duration so it is effectively
            // instant; a null pointView ends in the catch in the same way.
            try {
                color = getResources().getColor(R.color.main_color);
                revealPoint = getLocationInView(revealColorView, pointView);
                revealColorView.hide(revealPoint.x, revealPoint.y, backgroundColor, 0, 1, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                selectedView = null;
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reported together with reportActivityStop in onStop, so analytics sees when the screen
        // is shown.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.anecdotals_menu, menu);
        return true;
    }

    /**
     * The add item opens the detail screen directly, without the reveal animation, and home acts
     * as back. Either way the superclass result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_add:
                Intent intent = new Intent(StudentAnecdotalsActivity.this, AnecdotalsDetailActivity.class);
                intent.putExtra("id", studentId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(StudentAnecdotalsActivity.this).toBundle());
                } else {
                    startActivity(intent);
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the centre of target relative to the top-left corner of src. For example, with src
     * on screen at (0, 100) and a 56x56 target at (300, 900): (300 − 0 + 28, 900 − 100 + 28) =
     * (328, 828).
     */
    private Point getLocationInView(View src, View target) {
        final int[] l = new int[2];
        src.getLocationOnScreen(l);

        final int[] l2 = new int[2];
        target.getLocationOnScreen(l2);

        l2[0] = l2[0] - l[0] + target.getWidth() / 2;
        l2[1] = l2[1] - l[1] + target.getHeight() / 2;

        return new Point(l2[0], l2[1]);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops error messages from being handled while the screen is not in the foreground.
        errorHandler.cancelHandler();
    }
}
