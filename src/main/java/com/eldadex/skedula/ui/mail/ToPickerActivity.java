/*
 * Builds a message's recipient list, kept in three lists for parents, students and staff, each
 * shown in its own list view. Recipients come from a picker screen, from a chosen group, from a
 * student's parents or teachers fetched over the network, or from the starting intent. All of them
 * pass through addList, which drops duplicates and sorts each recipient by user type. Every add or
 * removal refreshes the adapters and, unless marked NONE, shows a snackbar whose undo runs the
 * opposite change. Pressing home returns the three lists as the result, and parent and student
 * users get only the staff list and no group option.
 */
package com.eldadex.skedula.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.mail.model.Recipient;
import com.eldadex.skedula.utils.ModelCreator;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.RequestParams;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ToPickerActivity extends AppCompatActivity implements RecipientMasterListAdapter.ChangeListener {

    /**
     * Selected recipients by user type. The adapters render these same lists, so every change is
     * followed by notifyAllAdapters.
     */
    private ArrayList<Recipient> parentRecipients;
    private ArrayList<Recipient> staffRecipients;
    private ArrayList<Recipient> studentRecipients;

    @BindView(R.id.picker_add_group)
    Button addGroup;
    @BindView(R.id.student_recipient_list)
    RecyclerView studentList;
    @BindView(R.id.parent_recipient_list)
    RecyclerView parentList;
    @BindView(R.id.staff_recipient_list)
    RecyclerView staffList;

    private RecipientMasterListAdapter staffAdapter;
    private RecipientMasterListAdapter studentAdapter;
    private RecipientMasterListAdapter parentAdapter;

    /**
     * Request code for the group picker. It differs from the codes 1 to 3 used by goAddRecipients,
     * which lets onActivityResult tell a group result from a recipient list.
     */
    private final int GROUP_CODE = 4;
    /**
     * Read from the session. It decides which adapters are created and is checked again in
     * notifyAllAdapters.
     */
    private String userType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_picker);
        ButterKnife.bind(this);

        // Action bar set up.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Subject");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        userType = Session.getSession(this).getUserType();
        staffRecipients = new ArrayList<>();
        studentRecipients = new ArrayList<>();
        parentRecipients = new ArrayList<>();

        staffList.setLayoutManager(new LinearLayoutManager(this));
        staffAdapter = new RecipientMasterListAdapter(staffRecipients, ToPickerActivity.this);
        staffList.setAdapter(staffAdapter);

        Log.d("USER TYPE: ", userType);

        // For parent and student users the student and parent adapters are never created, so each
        // later use of them needs the same check.
        if (userType.equalsIgnoreCase("Parent") || userType.equalsIgnoreCase("Student") ) {
            View groups = findViewById(R.id.picker_add_group);
            groups.setVisibility(View.GONE);
            View optionsItems = findViewById(R.id.teacher_only_options);
            optionsItems.setVisibility(View.GONE);
        }
        else {
            studentList.setLayoutManager(new LinearLayoutManager(this));
            parentList.setLayoutManager(new LinearLayoutManager(this));
            studentAdapter = new RecipientMasterListAdapter(studentRecipients, ToPickerActivity.this);
            parentAdapter = new RecipientMasterListAdapter(parentRecipients, ToPickerActivity.this);
            studentList.setAdapter(studentAdapter);
            parentList.setAdapter(parentAdapter);
            addGroup.setOnClickListener(view ->
                    startActivityForResult(new Intent(ToPickerActivity.this, GroupPickerActivity.class),
                            GROUP_CODE));
        }

        // Recipients preloaded by the caller are added without a snackbar. An extra that is
        // present but holds null is skipped.
        if (getIntent().hasExtra("recipient_list")) {
            ArrayList<Recipient> r = getIntent().getParcelableArrayListExtra("recipient_list");
            if(r != null) {
                // If true, the parent activity preloaded recipients to this intent to display.
                addList(r, Action.NONE); // set action to none so no snackbar is created
            }
        }
    }

    /**
     * Opens the recipient picker for the kind named by the tapped button: parents 1, students 2,
     * staff 3. The same number is both the extra and the request code, and any other view sends
     * -1.
     */
    public void goAddRecipients(View view) {
        Intent recipientPickerIntent;
        recipientPickerIntent = new Intent(ToPickerActivity.this, RecipientPickerActivity.class);

        int requestType = -1;

        switch (view.getId()) {
            case R.id.picker_add_student:
                requestType = 2;
                break;
            case R.id.picker_add_staff:
                requestType = 3;
                break;
            case R.id.picker_add_parent:
                requestType = 1;
                break;
        }

        // Pass the request code so the RecipientPickerActivity knows what types of results to return.
        recipientPickerIntent.putExtra("requestType", requestType);
        startActivityForResult(recipientPickerIntent, requestType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns all three lists with RESULT_OK, so leaving by the up button always counts
        // as a confirmed choice. super still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            Intent returnIntent = new Intent();
            returnIntent.putParcelableArrayListExtra("studentList", studentRecipients);
            returnIntent.putParcelableArrayListExtra("parentList", parentRecipients);
            returnIntent.putParcelableArrayListExtra("staffList", staffRecipients);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        return super.onOptionsItemSelected(item);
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

    private void chooseGroup(String groupId, String groupType) {
        // Request the recipients of the chosen group; the callback adds them to the matching lists.
        String url = String.format("/emailThreads/recipients/groupTypes/%1$s/groups/%2$s", groupType, groupId);
        Log.d("url: ", url);
        NetworkClient.get(this, url, new RecipientCallback());
    }

    /**
     * Adds an item to the appropriate list based on its user type.
     * @param recipient object to add to a list.
     * @return boolean value that is true if the item was added, false if not.
     */
    private boolean addRecipient(Recipient recipient) {
        // Recipients are routed by the exact, case-sensitive user type. "Parent" and "Student"
        // have their own lists, and every other value, including other casings, goes to staff. A
        // null user type throws, as switching on a null String does. Duplicates are found with
        // contains, so they depend on Recipient's equals.
        String group = recipient.getUserType();
        switch(group) {
            case "Parent":
                if (!parentRecipients.contains(recipient)) {
                    parentRecipients.add(recipient);
                    return true;
                }
                break;
            case "Student":
                if (!studentRecipients.contains(recipient)) {
                    studentRecipients.add(recipient);
                    return true;
                }
                break;
            default: // Any other user type goes to the staff list.
                if (!staffRecipients.contains(recipient)) {
                    staffRecipients.add(recipient);
                    return true;
                }
        }
        return false;
    }

    private void addList(List<Recipient> recipients) {
        addList(recipients, Action.ADD);
    }

    /**
     * Only recipients actually added are passed on. Adding three, one of which is already listed,
     * reports two, and undo removes just those two.
     */
    private void addList(List<Recipient> recipients, Action action) {
        List<Recipient> newRecipients = new ArrayList<>();
        for (Recipient r : recipients) {
            if (addRecipient(r)) {
                newRecipients.add(r);
            }
        }
        notifyAllAdapters(newRecipients, action);
    }

    /**
     * Mirror of addList: only recipients actually found and removed are counted and offered for
     * undo.
     */
    private void removeList(List<Recipient> recipients) {
        List<Recipient> removedRecipients = new ArrayList<>();
        for (Recipient r : recipients) {
            if (removeRecipient(r)) {
                removedRecipients.add(r);
            }
        }
        notifyAllAdapters(removedRecipients, Action.REMOVE);
    }

    private boolean removeRecipient(Recipient recipient) {
        String group = recipient.getUserType();
        switch (group) {
            case "Parent":
                if (parentRecipients.contains(recipient)) {
                    parentRecipients.remove(recipient);
                    return true;
                }
                break;
            case "Student":
                if (studentRecipients.contains(recipient)) {
                    studentRecipients.remove(recipient);
                    return true;
                }
                break;
            default:
                if (staffRecipients.contains(recipient)) {
                    staffRecipients.remove(recipient);
                    return true;
                }
        }
        return false;
    }

    /**
     * Undoing a removal is an ordinary add, so it shows its own snackbar, whose undo removes them
     * again.
     */
    private void undoRemove(List<Recipient> recipients) {
        addList(recipients);
    }

    private void notifyAllAdapters(List<Recipient> recipients, Action action) {
        View parentLayout = findViewById(R.id.coordinator);
        // The transition starts before the adapters are notified so that the list changes animate.
        TransitionManager.beginDelayedTransition((ViewGroup) parentLayout);

        staffAdapter.notifyDataSetChanged();
        // Parent and student adapters exist only for other user types, so they are refreshed only
        // then.
        if (!userType.equalsIgnoreCase("Student") && !userType.equalsIgnoreCase("Parent")) {
            parentAdapter.notifyDataSetChanged();
            studentAdapter.notifyDataSetChanged();
        }

        if (action == Action.ADD) {
            // The count both picks the plural form and fills the text. An empty list still shows a
            // snackbar reporting zero.
            String string = getResources().getQuantityString(R.plurals.recipients_added, recipients.size(), recipients.size());
            Snackbar
                    .make(findViewById(R.id.coordinator), string, Snackbar.LENGTH_LONG)
                    .setAction(getText(R.string.undo), view -> removeList(recipients))
                    .show();

        }
        else if (action == Action.REMOVE) {
            String string = getResources().getQuantityString(R.plurals.recipients_removed, recipients.size(), recipients.size());
            Snackbar
                    .make(findViewById(R.id.coordinator), string, Snackbar.LENGTH_LONG)
                    .setAction(getText(R.string.undo), view -> undoRemove(recipients))
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored. Any OK result other than GROUP_CODE is read as a recipient
        // list, whatever its request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == GROUP_CODE) {
                chooseGroup(data.getStringExtra("groupId"), data.getStringExtra("groupType"));
            }
            else {
                addList(data.getParcelableArrayListExtra("recipient_list"));
            }
        }
    }
    @Override
    public void onItemDelete(String userType, int position) {
        Recipient removedRecipient;
        switch(userType) {
            case "Parent":
                removedRecipient = parentRecipients.get(position); break;
            case "Student":
                removedRecipient = studentRecipients.get(position); break;
            default: // Any other user type is in the staff list.
                removedRecipient =  staffRecipients.get(position);
        }
        ArrayList<Recipient> recipients = new ArrayList<>();
        recipients.add(removedRecipient);
        removeList(recipients);
    }

    @Override
    public void getParents(Recipient r) {
        JsonArray emails =  new JsonArray();
        emails.add(r.getEmail());
        NetworkClient.post(
                ToPickerActivity.this,
                "/emailThreads/recipients/parents",
                new RequestParams("studentEmails", emails.toString()),
                new RecipientCallback());
    }

    @Override
    public void getTeachers(Recipient r) {
        JsonArray emails =  new JsonArray();
        emails.add(r.getEmail());
        RequestParams params = new RequestParams("studentEmails", emails.toString());
        NetworkClient.post(
                ToPickerActivity.this,
                "/emailThreads/recipients/teachers",
                params,
                new RecipientCallback());
        params.add("studentEmails", emails.toString());
    }

    /**
     * Network callback that deserializes the response into a list of recipients
     * and adds them to the associated views.
     */
    private class RecipientCallback implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            Utils.networkErrorToast(ToPickerActivity.this);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String jsonResponse = "";
            if (response.body() != null) {
                jsonResponse = response.body().string();
            }

            // A failed status shows the same error toast as a transport failure. A successful
            // reply with no recipients changes nothing and shows no snackbar.
            if (response.isSuccessful()) {
                ArrayList<Recipient> recipients = ModelCreator.<Recipient>getListResponse(
                        jsonResponse,
                        new TypeToken<List<Recipient>>(){}.getType());

                if (!recipients.isEmpty()) {
                    addList(recipients, Action.ADD);
                }
            }
            else {
                Utils.networkErrorToast(ToPickerActivity.this);
            }
        }
    }
}
