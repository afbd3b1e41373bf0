/*
 * Fetches the mail recipient groups from the server, shows them fully expanded, and returns the
 * picked member's groupId and its group's groupType to the calling activity. onCreate binds the
 * views, sets up the action bar and starts loadGroups. The response callback drops empty groups,
 * builds the adapter and installs the child click listener that sets the result and finishes. The
 * search action feeds onQueryTextChange, which filters the adapter and uses letterCount to tell
 * deletions from typing, while errorHandler reports failures and is toggled by onResume and
 * onPause.
 */
package com.eldadex.skedula.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.mail.model.Group;
import com.eldadex.skedula.ui.mail.model.GroupMember;
import com.eldadex.skedula.utils.Analytics;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.ModelCreator;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Group picker activity presents a list of groups
 * that the user can message.
 */
public class GroupPickerActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener {
    private static final String TAG = "GroupPickerActivity";

    @BindView(R.id.group_list) ExpandableListView groupListView;
    @BindView(R.id.loading_group) ProgressBar loading;

    /**
     * Null until a successful response arrives; onQueryTextChange checks this before filtering.
     */
    private GroupExpandListAdapter adapter;
    private ErrorHandler errorHandler;
    /**
     * Length of the previous search text, compared with the next one to detect deletions.
     */
    private int letterCount;
    /**
     * Holds the groups from the last successful response.
     */
    private List<Group> groups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_picker);
        ButterKnife.bind(this);

        errorHandler = new ErrorHandler(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Pick a Group");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        loadGroups();
    }

    private void loadGroups() {
        loading.setVisibility(View.VISIBLE);
        final String url = "/emailThreads/recipients/groupTypes";
        NetworkClient.get(this, url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request goes to errorHandler as NETWORK_ERROR with the exception
                // attached.
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                Log.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                if (response.isSuccessful()) {
                    // The TypeToken subclass keeps the List<Group> element type that erasure would
                    // drop, so the JSON can be parsed into Group objects.
                    Type listType = new TypeToken<List<Group>>() {}.getType();
                    groups = ModelCreator.<Group>getListResponse(json, listType);

                    // Removal goes through the iterator so the list can shrink while being walked;
                    // groups with a null or empty member list would otherwise show as headers with
                    // nothing under them.
                    Iterator iterator = groups.iterator();
                    while(iterator.hasNext()) {
                        Group g = (Group) iterator.next();
                        if(g.getGroupMembers() == null || g.getGroupMembers().size() <= 0) {
                            iterator.remove();
                            continue;
                        }
                        // Only the group titled "Classes" is logged, as one line listing each
                        // member's id and title.
                        if(g.getTitle().equals("Classes")) {
                            String ret = "";
                            for(GroupMember m : g.getGroupMembers()) {
                                ret += "ID: " + m.getGroupId() + " ; Name: " + m.getGroupTitle() + ";";
                            }
                            Log.d("Groups :", ret);
                        }
                    }

                    adapter = new GroupExpandListAdapter(GroupPickerActivity.this, groups);
                    groupListView.setAdapter(adapter);

                    // Every group starts expanded so members are visible without tapping headers.
                    int count = adapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        groupListView.expandGroup(i);
                    }

                    // Positions are resolved through the adapter, so after a search they refer to
                    // the filtered groups and members rather than the loaded list.
                    groupListView.setOnChildClickListener((expandableListView, view, group, child, l) -> {
                        GroupMember groupMember = (GroupMember) adapter.getChild(group, child);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("groupId", groupMember.getGroupId());
                        // groupType is taken from the parent Group of the tapped member.
                        resultIntent.putExtra("groupType", ((Group) adapter.getGroup(group)).getGroupType());
                        setResult(RESULT_OK, resultIntent);
                        finish();
                        return true;
                    });
                } else {
                    // A non-success status is reported as HTTP_ERROR with a readable message, a
                    // throwable built from the response and the status code.
                    String errorMessage = getResources().getString(R.string.error_network_mail_groups_list);
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, errorMessage, Utils.generateAPIThrowable(response), response.code())
                            .sendToTarget();
                }
                // Reached after both the success and HTTP error branches, but not after onFailure.
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with enableHandler in onResume, so the handler follows the activity's foreground
        // state.
        errorHandler.cancelHandler();

    }

    @Override
    protected void onResume() {
        super.onResume();

        errorHandler.enableHandler();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView)
                MenuItemCompat.getActionView(searchItem);

        // Each text change in the search field reaches onQueryTextChange.
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.action_search) {
            MenuItemCompat.expandActionView(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting does nothing extra, as filtering already happens on every text change.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are reported to Google Analytics as a pair for screen tracking.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Before the groups have loaded there is nothing to filter.
        if (adapter == null) {
            return true;
        }
    // True when the text got shorter: "mat" after "math" gives 3 < 4, so the adapter restarts from
    // the full list.
    boolean isDeleting = s.length() < letterCount;
        TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.coordinator));

        // The raw search text is sent as the event label.
        Analytics.sendEvent(GroupPickerActivity.this, "Compose Group Picker", "Search", s, new Date().getTime());
        adapter.filter(s, isDeleting);

        letterCount = s.length();
        // Groups are expanded again after each filter so matching members stay in view.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            groupListView.expandGroup(i);
        }
        return true;
    }
}
