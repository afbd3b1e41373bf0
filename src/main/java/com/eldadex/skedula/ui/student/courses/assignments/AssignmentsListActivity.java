/*
 * Lists one student's assignments for a course and opens a tapped one in the viewer. onCreate
 * reads the ids, sets the course name as title, builds an adapter over an empty list and asks the
 * repository for the assignments. Results arrive through the listener methods, each of which hides
 * the progress view. The adapter's data list is cleared and refilled on each result, and onDestroy
 * cancels the repository.
 */
package com.eldadex.skedula.ui.student.courses.assignments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.student.courses.model.AssignmentRepository;
import com.eldadex.skedula.ui.student.courses.model.StudentAssignment;
import com.eldadex.skedula.utils.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * A student's assignments in one course (extras "courseId", "courseName", "studentId"); a tap
 * opens the assignment in AssignmentViewerActivity.
 */
public class AssignmentsListActivity extends BaseActivity implements AssignmentRepository.AssignmentListListener {

    private final AssignmentRepository repository = AssignmentRepository.Factory.create();
    private StudentAssignmentAdapter adapter;
    private ErrorHandler errorHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorHandler = new ErrorHandler(this);
        setContentView(R.layout.simple_recycler);
        String studentId = getIntent().getStringExtra("studentId");
        String courseName = getIntent().getStringExtra("courseName");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(courseName);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The lambda returns Unit.INSTANCE because the adapter takes a Kotlin function; studentId
        // and courseName are captured from onCreate for every tap.
        adapter = new StudentAssignmentAdapter(new ArrayList<>(), assignment -> {
            Intent intent = new Intent(this, AssignmentViewerActivity.class);
            intent.putExtra(AssignmentViewerActivity.ASSIGNMENT, assignment);
            intent.putExtra("studentId", studentId);
            intent.putExtra("courseName", courseName);
            startActivity(intent);
            return Unit.INSTANCE;
        });
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        repository.getAssignmentList(studentId, getIntent().getStringExtra("courseId"), this);
    }

    @Override
    public void onAssignmentListRetrieval(List<StudentAssignment> list) {
        findViewById(R.id.progress).setVisibility(View.GONE);
        // Clearing before addAll keeps a repeated result from doubling the rows.
        adapter.getData().clear();
        adapter.getData().addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNoData() {
        // With no data the list stays empty and only the no-data text is filled.
        findViewById(R.id.progress).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.no_data)).setText(R.string.no_assignments);
    }

    @Override
    public void updateUIOnCallFailure() {
        // A failure only stops the spinner; a message, if any, is shown through
        // triggerErrorMessage.
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    public void triggerErrorMessage(int errorConst, @Nullable String errorMessage, @Nullable Throwable t) {
        // ErrorHandler runs on the main looper, so this may be called from any thread.
        errorHandler.obtainMessage(errorConst, errorMessage, t).sendToTarget();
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
        // Paired with onPause, where ErrorHandler drops queued messages and only logs new ones
        // until this re-enables it.
        errorHandler.enableHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        errorHandler.cancelHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the repository so the list request does not outlive the screen.
        repository.cancel();
    }
}
