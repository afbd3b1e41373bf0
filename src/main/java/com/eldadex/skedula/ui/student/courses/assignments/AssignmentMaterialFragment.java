/*
 * Shows an assignment's files in three four-column grids (required, supplemental and student
 * uploads) and opens a file when it is tapped. The tapped file's url goes to
 * AssignmentRepository.getFileUrl with this fragment as the listener. The repository answers
 * through onFileURLRetrieval, which opens the url via Utils.urlIntent, or through one of three
 * failure callbacks, each of which shows a toast. onDestroy unbinds the views and cancels pending
 * repository work.
 */
package com.eldadex.skedula.ui.student.courses.assignments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.student.courses.model.AssignmentRepository;
import com.eldadex.skedula.ui.student.courses.model.File;
import com.eldadex.skedula.ui.student.courses.model.StudentAssignment;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.Utils;

public class AssignmentMaterialFragment extends Fragment implements
        AssignmentRepository.FileURLListener {

    private StudentAssignment assignment;

    @BindView(R.id.required_list)
    RecyclerView requiredList;
    @BindView(R.id.supplemental_list)
    RecyclerView supplementalList;
    @BindView(R.id.student_uploads_list)
    RecyclerView studentUploadsList;
    private Unbinder unbinder;

    /**
     * There is one repository per fragment, and both the click listener and onDestroy use this
     * instance.
     */
    private AssignmentRepository repository = AssignmentRepository.Factory.create();
    private ErrorHandler errorHandler = new ErrorHandler(getContext());

    //Listener for the item click
    private FilesAdapter.FileClickListener listener =
            (File file) -> {
                // Files without a url are ignored. Otherwise the repository resolves the url and
                // calls this fragment back.
                if (file.getUrl() != null) {
                    repository.getFileUrl(file.getUrl(), this);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                assignment = bundle.getParcelable(AssignmentViewerActivity.ASSIGNMENT);
            }
        } catch (ClassCastException ex) {
            if (getContext() != null) {
                errorHandler.obtainMessage(ErrorHandler.ARGUMENT_ERROR,
                        null,
                        ex);
            }
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_assignment_materials, container, false);
        unbinder = ButterKnife.bind(this, root);


        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each list gets its own four-span GridLayoutManager, because one layout manager cannot be
        // attached to two RecyclerViews.
        requiredList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        supplementalList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        studentUploadsList.setLayoutManager(new GridLayoutManager(getContext(), 4));

        // Inside a non-null files object, all three lists are expected to be non-null. An empty
        // list leaves its grid without an adapter.
        if (assignment != null && assignment.getFiles() != null) {

            if (!assignment.getFiles().getRequired().isEmpty() && assignment.getFiles().getRequired().size() > 0) {
                // All three adapters share one click listener, so a tap in any grid triggers the
                // same url lookup.
                FilesAdapter requiredAdapter = new FilesAdapter(assignment.getFiles().getRequired(), listener);
                requiredList.setAdapter(requiredAdapter);
            }

            if (!assignment.getFiles().getSupplemental().isEmpty() && assignment.getFiles().getSupplemental().size() > 0) {
                FilesAdapter supplementalAdapter = new FilesAdapter(assignment.getFiles().getSupplemental(), listener);
                supplementalList.setAdapter(supplementalAdapter);
            }

            if (!assignment.getFiles().getStudentUploads().isEmpty() && assignment.getFiles().getStudentUploads().size() > 0) {

                FilesAdapter uploadsAdapter = new FilesAdapter(assignment.getFiles().getStudentUploads(), listener);
                studentUploadsList.setAdapter(uploadsAdapter);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding runs when any of the three lists is still bound.
        if (requiredList != null || supplementalList != null || studentUploadsList != null) {
            unbinder.unbind();
        }
        repository.cancel();
    }


    @Override
    public void onFileURLRetrieval(String fileUrl) {
        // The callback can arrive after the fragment has detached. getContext() is then null and
        // the url is dropped.
        if (getContext() != null)

            Utils.urlIntent(fileUrl, getContext());

    }

    @Override
    public void triggerErrorMessage(int errorCode, String message, Throwable throwable) {
        // The repository's message is shown as it is, and the error code and throwable are not
        // used.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void updateUIOnCallFailure() {
        // A failed call and a missing url each show a fixed string resource instead of a
        // repository message.
        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNoData() {
        Toast.makeText(getContext(), R.string.no_file_url, Toast.LENGTH_SHORT).show();
    }
}
