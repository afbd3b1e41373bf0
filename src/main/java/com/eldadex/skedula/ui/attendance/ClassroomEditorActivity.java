package com.eldadex.skedula.ui.attendance;

import android.content.Context;
import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.utils.Utils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class ClassroomEditorActivity extends AppCompatActivity {
    public static final String TITLE = "title";
    public static final String COURSE = "course";
    //Tag used for logging
    private static final String TAG = "ClassroomEditorActivity";
    //Fragments shown in the tabs
    private ArrayList<Fragment> mFragments;

    /**
     * Given a savedInstanceState, create this ClassroomEditorActivity from scratch
     * Create the views, read the course, and initialize all the UI values
     *
     * @param savedInstanceState - the previously saved data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Lock the orientation to the current one, following the sensor within it
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        //Set the resourceView to activity_test_edit and load our UI
        setContentView(R.layout.activity_test_edit);

        //Set the title in the toolbar to Edit Seating Chart and show up affordance
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitle(R.string.ab_edit_seating_chart);

        //Create data structures for the tabs
        mFragments = new ArrayList<>();
        ArrayList<String> mTitles = new ArrayList<>();

        //Recover the course from the intent
        AbstractCourse course = getIntent().getParcelableExtra(COURSE);

        //Create the fragment for editing the course
        AttendanceEditCourseFragment tab1 = new AttendanceEditCourseFragment();
        // The course is passed on unchanged, so a missing intent extra reaches the fragment as
        // null.
        Bundle arg = new Bundle();
        arg.putParcelable(COURSE, course);
        tab1.setArguments(arg);

        //Add the fragment to the collection
        mFragments.add(tab1);
        // Titles and fragments are matched by index, so each fragment added needs exactly one
        // title added right after it.
        mTitles.add(getResources().getString(R.string.ab_edit_seating_chart));

        //Check if the mTitles and mFragments sizes are equal
        if (mTitles.size() != mFragments.size()) {
            // The adapter counts pages by titles but fetches fragments by the same index, so
            // unequal lists would make paging throw IndexOutOfBoundsException.
            Toast.makeText(this, "Error creating seating charts!", Toast.LENGTH_LONG).show();
            //Kill the activity
            finish();
        } else {
            //Initialize ViewPager
            ViewPager viewPager = findViewById(R.id.pager);
            //Initialize SmartTabLayout
            SmartTabLayout viewPagerTab = findViewById(R.id.tabs);

            //Link the adapter to the fragments and titles
            viewPager.setAdapter(new ClassAdapter(ClassroomEditorActivity.this, mTitles, mFragments));
            //Keep all tabs in memory
            viewPager.setOffscreenPageLimit(mTitles.size());
            //Link viewPagerTab to viewPager
            viewPagerTab.setViewPager(viewPager);

            //Set the OnPageChangeListener
            viewPagerTab.setOnPageChangeListener(classOPCL);
        }
    }

    /**
     * Whenever an Item is selected, check it's itemID and respond accordingly
     *
     * @param item - the MenuItem that was selected
     * @return - if the item was correctly handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Check if the item selected was back button, if so activate the previous activity
        if (item.getItemId() == android.R.id.home) {
            // Home is routed through the same back handling, so it is ignored whenever back is.
            onBackPressed();
        }
        // The result of super is returned even after home was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back only leaves this screen when no tab fragments are held; otherwise the press is
        // consumed and nothing happens.
        if (mFragments.size() == 0) {
            super.onBackPressed();

            //Lollipop and above finish with the transition
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Runs after super.onBackPressed(), which may already have started finishing the
                // activity.
                finishAfterTransition();
            } else {
                finish();
            }
        }
    }

    /**
     * The ClassAdapter supplies the tab titles and fragments to the view pager
     */
    class ClassAdapter extends FragmentPagerAdapter {
        Context context;
        private ArrayList<String> titles;
        private ArrayList<Fragment> mFragments;

        /**
         * Constructor for ClassAdapter that saves the parameters for later user
         *
         * @param c    Context from the parent activity
         * @param data The tab titles
         * @param list The collection of fragments
         */
        ClassAdapter(Context c, ArrayList<String> data, ArrayList<Fragment> list) {
            // The inner class uses the enclosing activity's fragment manager, so this adapter only
            // works inside this activity.
            super(getSupportFragmentManager());
            this.context = c;
            this.titles = data;
            this.mFragments = list;
        }

        /**
         * @return - amount of pages
         */
        @Override
        public int getCount() {
            // The adapter keeps references to the activity's lists rather than copies. After
            // changing either list, call notifyDataSetChanged before the pager reads it again.
            return titles.size();
        }

        /**
         * @param pos - The requested page title
         * @return - The title of the page
         */
        @Override
        public CharSequence getPageTitle(int pos) {
            return titles.get(pos);
        }

        /**
         * @param pos - The page fragment requested
         * @return - The fragment requested
         */
        @Override
        public Fragment getItem(int pos) {
            // Returns the prebuilt instance. The fragment manager asks for it only when no
            // fragment for this position is already attached.
            return mFragments.get(pos);
        }
    }

    //Page Change listener to assure the keyboard is put away when user paginates
    private ViewPager.OnPageChangeListener classOPCL = new ViewPager.OnPageChangeListener() {
        // Called repeatedly during every swipe, so hiding the keyboard here runs many times per
        // page change.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //When the page is scrolled, put the keyboard away
            Utils.hideKeyboard(ClassroomEditorActivity.this);
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
