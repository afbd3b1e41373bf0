/*
 * Shows a search box over a list, loads the students once from the server and filters them by the
 * typed text. students keeps the full server list, and shown keeps the matches in the same order
 * as the adapter's names, so a row position indexes both. filter rebuilds shown and the adapter
 * together on every text change and again when the response arrives. Call failures reach
 * ErrorHandler as toasts, and the other failure callbacks do nothing.
 */
package com.eldadex.skedula.ui.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.eldadex.skedula.R;
import com.eldadex.skedula.network.NetworkCallListener;
import com.eldadex.skedula.network.RetrofitInstance;
import com.eldadex.skedula.ui.launch.LaunchService;
import com.eldadex.skedula.ui.student.Student;
import com.eldadex.skedula.utils.ErrorHandler;
import com.torvetro.messenger.network.IOCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * Student search: loads the students on the signed-in user's rosters (GET auth/profile/students),
 * lists those whose name holds the typed text and hands a tapped one to the listener.
 */
public class SearchFragment extends Fragment implements NetworkCallListener {

    /** Receives the student the user picked. */
    public interface StudentSearchListener {
        void selectStudent(Student student, View viewForTransition);
    }

    private StudentSearchListener listener;
    /**
     * Every student from the last successful response; empty until it arrives, so the list shows
     * no rows before then.
     */
    private final List<Student> students = new ArrayList<>();
    /**
     * Parallel to the adapter: the name at row i belongs to shown.get(i).
     */
    private final List<Student> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText searchText;

    public void setListener(StudentSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchText = view.findViewById(R.id.search_text);
        ListView list = view.findViewById(R.id.search_list);
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            // The row position can index shown directly because filter adds to shown and to the
            // adapter in the same step.
            if (listener != null) listener.selectStudent(shown.get(position), row);
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        // The call is started each time the view is created and can answer after the view is
        // destroyed; this fragment is passed as the NetworkCallListener for its failures.
        RetrofitInstance.INSTANCE.getCurrentRetrofit().create(LaunchService.class).getStudentList()
                .enqueue(new IOCallback<ArrayList<Student>>() {
                    @Override
                    public void success(@NonNull Response<ArrayList<Student>> response) {
                        // A null body keeps the students already loaded, while the filter still
                        // runs.
                        if (response.body() != null) {
                            students.clear();
                            students.addAll(response.body());
                        }
                        // onDestroyView sets the adapter to null, so a late response only stores
                        // the students.
                        if (adapter != null) filter();
                    }
                }, this);
    }

    private void filter() {
        // Both sides are lowercased with Locale.US, so matching does not change with the device
        // locale. Example: typing " ann " gives "ann", which matches "Joanne Smith"; an empty
        // query matches every name.
        String query = searchText.getText().toString().trim().toLowerCase(Locale.US);
        shown.clear();
        adapter.clear();
        for (Student student : students) {
            String name = student.getFirstName() + " " + student.getLastName();
            if (name.toLowerCase(Locale.US).contains(query)) {
                shown.add(student);
                adapter.add(name);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the view as gone for the network callback's check.
        adapter = null;
    }

    @Override
    public void updateUIOnCallFailure() {
    }

    @Override
    public void onNoData() {
    }

    @Override
    public void triggerErrorMessage(int errorConst, @Nullable String errorMessage, @Nullable Throwable t) {
        // getContext is null once the fragment is detached; ErrorHandler posts to the main looper,
        // so this may be called from any thread.
        if (getContext() != null) new ErrorHandler(getContext()).obtainMessage(errorConst, errorMessage, t).sendToTarget();
    }
}
