/*
 * Displays one contact read entirely from intent extras, with no network call. The views are bound
 * by ButterKnife after the layout is set, and each extra key fills exactly one text view.
 */
package com.eldadex.skedula.ui.student.contact;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseTranslucentBarsActivity;

/**
 * Shows one contact of a student, as ContactsAdapter passes it in the extras.
 */
public class StudentContactDetailActivity extends BaseTranslucentBarsActivity {

    /**
     * Package-visible rather than private so ButterKnife's binder can assign them.
     */
    @BindView(R.id.contact_name)
    TextView contactName;
    @BindView(R.id.contact_relation)
    TextView contactRelation;
    @BindView(R.id.contact_resides)
    TextView contactResides;
    @BindView(R.id.contact_home_phone)
    TextView contactHomePhone;
    @BindView(R.id.contact_work_phone)
    TextView contactWorkPhone;
    @BindView(R.id.contact_cell_phone)
    TextView contactCellPhone;
    @BindView(R.id.contact_email)
    TextView contactEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Contact");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.activity_student_contact_detail);
        // Must follow setContentView, since binding looks the ids up in the inflated layout.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        // Without extras the views keep their layout text; a missing key yields null, which
        // TextView shows as empty.
        if (extras != null) {
            contactName.setText(extras.getString("name"));
            contactRelation.setText(extras.getString("relation"));
            contactResides.setText(extras.getString("resides"));
            contactHomePhone.setText(extras.getString("home_phone"));
            contactWorkPhone.setText(extras.getString("work_phone"));
            contactCellPhone.setText(extras.getString("cell_phone"));
            contactEmail.setText(extras.getString("email"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finishAfterTransition plays the activity's enter transition in reverse, if it had
            // one, before closing.
            finishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
