/*
 * Edits one anecdotal held in the anecdotal field, which every screen action reads or changes and
 * which save sends to the server. onCreate either parses the record passed in or builds a new one
 * dated now and fetches the opening student. It then shows type, date, text and students; the
 * student list object is shared with the adapter, so each change to it is followed by
 * notifyDataSetChanged. Type and extra students come back through onActivityResult, the date
 * through a picker, and the text is read from its field only at save time.
 */
package com.eldadex.skedula.ui.student.anecdotals;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.student.anecdotals.models.Anecdotal;
import com.eldadex.skedula.ui.student.anecdotals.models.Student;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.RequestParams;
import com.eldadex.skedula.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Creates (extra "id", the student's id) or edits (extras "data", the anecdotal's JSON, and "id")
 * an anecdotal: its type from AnecdotalTypePickerActivity, its students from
 * StudentPickerActivity, its date and text. A new one starts with the student it was opened from.
 * Saved with POST /students/{id}/anecdotals or PUT /anecdotals/{anecdotalId}.
 */
public class AnecdotalsDetailActivity extends BaseActivity
        implements AnecdotalStudentAdapter.AnecdotalStudentAdapterClick {

    /**
     * Request codes that tell onActivityResult which picker answered.
     */
    private static final int PICK_TYPE = 1;
    private static final int PICK_STUDENT = 2;

    /**
     * Used both to write and to parse dt, so a dt that does not match this pattern leaves the date
     * picker on today.
     */
    private final SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    private TextView typeView;
    private TextView dateView;
    private EditText textView;
    private AnecdotalStudentAdapter adapter;
    private Anecdotal anecdotal;
    private String studentId;
    private ErrorHandler errorHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorHandler = new ErrorHandler(this);
        setContentView(R.layout.activity_anecdotals_detail);
        typeView = findViewById(R.id.anecdotal_type);
        dateView = findViewById(R.id.anecdotal_date);
        textView = findViewById(R.id.anecdotal_text);
        RecyclerView studentsView = findViewById(R.id.anecdotal_students);

        studentId = getIntent().getStringExtra("id");
        String data = getIntent().getStringExtra("data");
        // Passed-in JSON means edit mode; an id carried in it makes save use PUT instead of POST.
        if (data != null) {
            anecdotal = new Gson().fromJson(data, Anecdotal.class);
        } else {
            anecdotal = new Anecdotal();
            // A new record has no id, so save will POST it under the student from extra id.
            anecdotal.setDt(dtFormat.format(new Date()));
            // The fetched student goes through addStudent, so if the user picks the same student
            // first it is still listed once.
            getStudent();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(data != null ? R.string.ab_anecdotal_edit : R.string.ab_anecdotal_new);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        typeView.setText(anecdotal.getType());
        dateView.setText(Utils.dateStringDisplayFormatForAnecdotals(anecdotal.getDt()));
        textView.setText(anecdotal.getText());
        // The adapter gets the record's own list, so addStudent and onDeleteButtonClick change
        // what it shows by editing that list.
        adapter = new AnecdotalStudentAdapter(anecdotal.getStudents(), this);
        studentsView.setLayoutManager(new LinearLayoutManager(this));
        studentsView.setAdapter(adapter);

        typeView.setOnClickListener(v ->
                startActivityForResult(new Intent(this, AnecdotalTypePickerActivity.class), PICK_TYPE));
        findViewById(R.id.anecdotal_add_student).setOnClickListener(v ->
                startActivityForResult(new Intent(this, StudentPickerActivity.class), PICK_STUDENT));
        dateView.setOnClickListener(v -> pickDate());
        findViewById(R.id.anecdotal_save).setOnClickListener(v -> save());
    }

    /** Fills in the name of the student the new anecdotal is opened from. */
    private void getStudent() {
        // Asynchronous; a connection failure becomes a network error toast and a non-2xx reply an
        // HTTP error toast with the status code attached.
        NetworkClient.get(this, "/students/" + studentId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    addStudent(new Gson().fromJson(response.body().string(), Student.class));
                } else {
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getString(R.string.error_network_student_details),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                }
            }
        });
    }

    /**
     * Compares ids with the null-tolerant TextUtils.equals; picking a student whose id is already
     * listed returns before anything is added.
     */
    private void addStudent(Student student) {
        for (Student s : anecdotal.getStudents()) {
            if (TextUtils.equals(s.getStudentId(), student.getStudentId())) return;
        }
        anecdotal.getStudents().add(student);
        adapter.notifyDataSetChanged();
    }

    private void pickDate() {
        Calendar calendar = Calendar.getInstance();
        try {
            // Seeds the dialog from the stored dt; if parsing fails, calendar keeps the current
            // moment.
            calendar.setTime(dtFormat.parse(anecdotal.getDt()));
        } catch (ParseException e) {
            // keeps today
        }
        new DatePickerDialog(this, (picker, year, month, day) -> {
            // Only the date is replaced; the hour, minutes and seconds of the parsed dt, or of
            // now, stay, and the result is stored back in dt's pattern before display.
            calendar.set(year, month, day);
            anecdotal.setDt(dtFormat.format(calendar.getTime()));
            dateView.setText(Utils.dateStringDisplayFormatForAnecdotals(anecdotal.getDt()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The text is taken from its field here and never copied into anecdotal, so the record only
     * holds the text it was opened with.
     */
    private void save() {
        List<String> ids = new ArrayList<>();
        // Students are sent as a comma-joined id list, e.g. ids 3 and 5 become "3,5"; an empty
        // list gives an empty string.
        for (Student s : anecdotal.getStudents()) ids.add(s.getStudentId());
        RequestParams params = new RequestParams();
        params.add("type", Uri.encode(anecdotal.getType()));
        params.add("dt", Uri.encode(anecdotal.getDt()));
        params.add("text", Uri.encode(textView.getText().toString()));
        params.add("students", Uri.encode(TextUtils.join(",", ids)));
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // RESULT_OK lets the opening screen know a save succeeded.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getString(R.string.error_network_anecdotal_save),
                            Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                }
            }
        };
        // A null id means the record was never stored: POST under the student, otherwise PUT to
        // the record itself.
        if (anecdotal.getId() == null) {
            NetworkClient.post(this, "/students/" + studentId + "/anecdotals", params, callback);
        } else {
            NetworkClient.put(this, "/anecdotals/" + anecdotal.getId(), params, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data changes nothing.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == PICK_TYPE) {
            anecdotal.setType(data.getStringExtra("anecdotal_type"));
            typeView.setText(anecdotal.getType());
        } else if (requestCode == PICK_STUDENT) {
            // The picked student is rebuilt from the extras id, firstName and lastName, then
            // deduplicated like the fetched one.
            Student student = new Student();
            student.setStudentId(data.getStringExtra("id"));
            student.setFirstName(data.getStringExtra("firstName"));
            student.setLastName(data.getStringExtra("lastName"));
            addStudent(student);
        }
    }

    @Override
    public void onDeleteButtonClick(int position) {
        // position indexes the shared list directly, so the removed entry is the row the adapter
        // showed at that position.
        anecdotal.getStudents().remove(position);
        adapter.notifyDataSetChanged();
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
        // While paused, ErrorHandler drops queued messages and only logs new ones; this restores
        // the toasts.
        errorHandler.enableHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        errorHandler.cancelHandler();
    }
}
