/*
 * Shows a single-column list of grading category names and returns the one the user taps to the
 * activity that launched it. The names either arrive ready-made in the launching intent's
 * categoryNames extra, or they come from a server request built from the intent's course and
 * markingPeriod extras, with the reply filtered to that marking period. A tap puts the chosen
 * name, the course and the caller's extra bundle into a RESULT_OK intent and finishes. The Up
 * button finishes with RESULT_CANCELED instead. The screen reuses the search layout, with its
 * search bar and spinner hidden.
 */
package com.eldadex.skedula.ui.assignment;

import android.app.Activity;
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
import com.eldadex.skedula.ui.assignment.model.CategoryUnionResponse;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.GradingCategory;
import com.eldadex.skedula.utils.NetworkClient;
import com.etsy.android.grid.StaggeredGridView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GradingCategoryPickerActivity extends BaseActivity {

    /**
     * Intent extra keys: TITLE sets the action bar title, CATEGORY_NAMES supplies the names up
     * front, and EXTRA_BUNDLE is handed back unchanged in the result.
     */
    public static final String TITLE = "title";
    public static final String CATEGORY_NAMES = "categoryNames";
    public static final String EXTRA_BUNDLE = "extraBundle";

    /**
     * Backs the list. It is either replaced by the intent's list or filled by
     * getGradingCategories, and a tapped item's position indexes it directly.
     */
    ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * Set only in the fetch branch, so the result's course extra is null when the names were
     * passed in.
     */
    AbstractCourse course = null;
    /**
     * Marking period kept from the server reply; it stays -1 when the extra is absent.
     */
    int mp = -1;

    /**
     * Returned as-is in the result; it is null if the caller sent none.
     */
    private Bundle extraBundle;

    /**
     * The four views are assigned by ButterKnife.bind through the generated binding class, then
     * hidden or set up in onCreate.
     */
    @BindView(R.id.search_view) EditText searchView;
    @BindView(R.id.search_holder) LinearLayout searchHolder;
    @BindView(R.id.main_list) StaggeredGridView gridView;
    @BindView(R.id.loading) ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        setContentView(R.layout.activity_search); //Use search activity for list of grading categories
        // Must follow setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);

        ((MainApp) this.getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);

        Intent intent = getIntent();

        String title = intent.getExtras().getString(TITLE);

        //If categories there, use them, else retrieve them from the server
        if (intent.hasExtra(CATEGORY_NAMES)){
            categoryNames = intent.getStringArrayListExtra(CATEGORY_NAMES);
        }else{
            // Both values must be read before getGradingCategories, which builds the URL from
            // course and filters by mp.
            course = intent.getParcelableExtra("course");
            mp = intent.getIntExtra("markingPeriod", -1);
            getGradingCategories();
        }

        extraBundle = intent.getBundleExtra(EXTRA_BUNDLE);

        ab.setTitle(title);
        gridView.setColumnCount(1);

        //Disable search functionality
        searchView.setVisibility(View.GONE);
        searchHolder.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);

        GradingCategoryAdapter adapter = new GradingCategoryAdapter(this, categoryNames);

        this.gridView.setAdapter(adapter);
        // The position indexes categoryNames directly, so the list must keep the order the adapter
        // shows.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent returnIntent = new Intent();
            Bundle extras = new Bundle();
            extras.putString("category", categoryNames.get(position));
            extras.putParcelable("course", course);
            extras.putBundle(EXTRA_BUNDLE, extraBundle);
            returnIntent.putExtras(extras);

            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop(){
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    /**
     * Returns true without inflating a menu, which leaves only the Up button in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //Home button
        if (id == android.R.id.home){
            // After finishing as cancelled, control still falls through to the superclass handler.
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the endpoint by course type. A Classroom uses its classroom id under /classrooms, and
     * any other course uses its id under /courses; for example, id 42 gives
     * /courses/42/gradingcategories. With a null course neither branch runs and the template stays
     * empty.
     */
    private void getGradingCategories(){
        String urlTemplate = "";
        String id = "";
        if(course instanceof Classroom){
            id = ((Classroom)course).getClassroomId();
            urlTemplate = "/classrooms/%1$s/gradingcategories";
        }else if(course != null){
            id = course.getId();
            urlTemplate = "/courses/%1$s/gradingcategories";
        }

        String endpoint = String.format(urlTemplate, id);

        NetworkClient.get(this, endpoint, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the list stays empty.
                Log.e("Categories", e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status is only logged; nothing is shown to the user.
                if (!response.isSuccessful()) {
                    Log.e("Categories", "error retrieving");
                } else {
                    ResponseBody body = response.body();

                    //Get category union response
                    Gson gson = new Gson();
                    // body.string() reads the whole reply, which Gson parses as a
                    // CategoryUnionResponse.
                    CategoryUnionResponse res = gson.fromJson(body.string(), CategoryUnionResponse.class);
                    for (GradingCategory category : res.getCategories()){
                        // Keeps only exact matches. For example, mp 2 keeps a period-2 category
                        // but drops periods 0 and 3; unlike
                        // AssignmentCourse.getGradingCategoryNames, period 0 is not treated as
                        // matching every period.
                        if (category.getMarkingPeriod() == mp){
                            categoryNames.add(category.getCategory());
                        }
                    }
                    // A new adapter over the now-filled list makes the grid show the fetched
                    // names.
                    GradingCategoryAdapter adapter = new GradingCategoryAdapter(GradingCategoryPickerActivity.this, categoryNames);
                    gridView.setAdapter(adapter);
                }
            }
        });
    }
}
