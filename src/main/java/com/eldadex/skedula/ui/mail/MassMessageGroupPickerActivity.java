package com.eldadex.skedula.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;

/**
 * Picks the groups a mass message goes to: all staff, all students and all parents. It starts with
 * the choices under ComposeActivity's MASS_MESSAGE_* extras and, like the other pickers, returns
 * them under the same keys when the user goes up. Back returns nothing.
 */
public class MassMessageGroupPickerActivity extends AppCompatActivity {
    @BindView(R.id.all_parents)
    CheckBox allParents;
    @BindView(R.id.all_students)
    CheckBox allStudents;
    @BindView(R.id.all_staff)
    CheckBox allStaff;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mass_message_group_picker);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Pick Groups");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        Intent intent = getIntent();
        allStaff.setChecked(intent.getBooleanExtra(ComposeActivity.MASS_MESSAGE_STAFF, false));
        allStudents.setChecked(intent.getBooleanExtra(ComposeActivity.MASS_MESSAGE_STUDENTS, false));
        allParents.setChecked(intent.getBooleanExtra(ComposeActivity.MASS_MESSAGE_PARENTS, false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent result = new Intent();
            result.putExtra(ComposeActivity.MASS_MESSAGE_STAFF, allStaff.isChecked());
            result.putExtra(ComposeActivity.MASS_MESSAGE_STUDENTS, allStudents.isChecked());
            result.putExtra(ComposeActivity.MASS_MESSAGE_PARENTS, allParents.isChecked());
            setResult(RESULT_OK, result);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
