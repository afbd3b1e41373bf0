package com.eldadex.skedula.ui.gradebook;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.assignment.model.CategoryUnionResponse;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.GradingCategory;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import studio.carbonylgroup.textfieldboxes.ExtendedEditText;
import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

/**
 * The gradebook's filters (extra "course", and the filters in force under the names below): a
 * start and an end date (MM-dd-yyyy) of the assignments' due dates, and grading categories and
 * marking periods, each a comma-separated list picked from the course's grading categories. Clear
 * empties them; Apply returns all four as extras under the same names.
 */
public class GradebookSettingsActivity extends BaseActivity {

    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String CATEGORIES = "categories";
    public static final String MARKING_PERIODS = "markingPeriods";

    @BindView(R.id.edit_gradeFilter_startDate)
    ExtendedEditText editStartDate;
    @BindView(R.id.edit_gradeFilter_endDate)
    ExtendedEditText editEndDate;
    @BindView(R.id.edit_gradeFilter_categories)
    ExtendedEditText editCategories;
    @BindView(R.id.edit_gradeFilter_mps)
    ExtendedEditText editMps;
    @BindView(R.id.textFieldBox_gradeFilter_startDate)
    TextFieldBoxes textFieldStartDate;
    @BindView(R.id.textFieldBox_gradeFilter_endDate)
    TextFieldBoxes textFieldEndDate;
    @BindView(R.id.textFieldBox_gradeFilter_categories)
    TextFieldBoxes textFieldCategories;
    @BindView(R.id.textFieldBox_gradeFilter_mps)
    TextFieldBoxes textFieldMps;

    /** The course's category names and marking periods, once they have arrived. */
    final TreeSet<String> categoryNames = new TreeSet<>();
    private final List<String> markingPeriods = new ArrayList<>();
    private ErrorHandler errorHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorHandler = new ErrorHandler(this);
        setContentView(R.layout.activity_gradebook_settings);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.gradebook_filters);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        editStartDate.setText(intent.getStringExtra(START_DATE));
        editEndDate.setText(intent.getStringExtra(END_DATE));
        editCategories.setText(intent.getStringExtra(CATEGORIES));
        editMps.setText(intent.getStringExtra(MARKING_PERIODS));

        AbstractCourse course = intent.getParcelableExtra(GradeBookActivity.COURSE);
        String path = course instanceof Classroom ? "/classrooms/%s/gradingcategories" : "/courses/%s/gradingcategories";
        NetworkClient.get(this, String.format(path, course.getId()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    CategoryUnionResponse answer = new Gson().fromJson(response.body().string(), CategoryUnionResponse.class);
                    for (GradingCategory category : answer.getCategories()) categoryNames.add(category.getCategory());
                    for (int period : answer.getMarkingPeriods()) markingPeriods.add(String.valueOf(period));
                } else {
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getString(R.string.error_network_assignment_categories),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                }
            }
        });
    }

    void onDateClick(TextFieldBoxes box) {
        ExtendedEditText edit = box == textFieldStartDate ? editStartDate : editEndDate;
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(this, (picker, year, month, day) ->
                edit.setText(String.format(Locale.US, "%02d-%02d-%04d", month + 1, day, year)),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Lets the user tick categories or marking periods; the ticked ones replace the box's text. */
    void onSpinnerClick(TextFieldBoxes box) {
        ExtendedEditText edit = box == textFieldCategories ? editCategories : editMps;
        String[] items = (box == textFieldCategories ? new ArrayList<>(categoryNames) : markingPeriods).toArray(new String[0]);
        List<String> chosen = Arrays.asList(edit.getText().toString().split(","));
        boolean[] checked = new boolean[items.length];
        for (int i = 0; i < items.length; i++) checked[i] = chosen.contains(items[i]);
        new AlertDialog.Builder(this)
                .setTitle(edit.getHint())
                .setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.okay, (dialog, which) -> {
                    List<String> picked = new ArrayList<>();
                    for (int i = 0; i < items.length; i++) if (checked[i]) picked.add(items[i]);
                    edit.setText(TextUtils.join(",", picked));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    void onClear() {
        editStartDate.setText("");
        editEndDate.setText("");
        editCategories.setText("");
        editMps.setText("");
    }

    void onApply() {
        Intent result = new Intent();
        result.putExtra(START_DATE, editStartDate.getText().toString());
        result.putExtra(END_DATE, editEndDate.getText().toString());
        result.putExtra(CATEGORIES, editCategories.getText().toString());
        result.putExtra(MARKING_PERIODS, editMps.getText().toString());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        errorHandler.enableHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        errorHandler.cancelHandler();
    }
}
