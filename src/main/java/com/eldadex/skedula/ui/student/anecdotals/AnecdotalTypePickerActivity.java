/*
 * Lets the user pick an anecdotal type and returns the choice to the calling activity. onCreate
 * sets up the action bar and an empty list, then requests /anecdotals/types from the server. A
 * successful reply is parsed from JSON into AnecdotalType objects, reduced to their type strings,
 * and shown through a new AnecdotalTypePickerAdapter. Tapping a row calls selectAnecdotalType,
 * which finishes with RESULT_OK, while the home button finishes with RESULT_CANCELED. Request
 * failures go to an ErrorHandler that is enabled in onResume and cancelled in onPause.
 */
package com.eldadex.skedula.ui.student.anecdotals;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.ui.BaseActivity;
import com.eldadex.skedula.ui.student.anecdotals.models.AnecdotalType;
import com.eldadex.skedula.utils.ErrorHandler;
import com.eldadex.skedula.utils.NetworkClient;
import com.eldadex.skedula.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AnecdotalTypePickerActivity extends BaseActivity implements AnecdotalTypePickerAdapter.AnecdotalTypePickerClickListener{

    @BindView(R.id.recycler_anecdotal_type_list)
    RecyclerView recyclerView;
    @BindView(R.id.anecdotal_type_progressbar)
    ProgressBar progressBar;

    /**
     * Replaced by a fresh adapter when the server list arrives, rather than updated in place.
     */
    private AnecdotalTypePickerAdapter anecTypeAdapter;

    private ErrorHandler errorHandler;

    private final static String TAG = "StudentPickerAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the request starts, so both network callbacks can use it.
        errorHandler = new ErrorHandler(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.anecdotal_type_picker_activity_title));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        setContentView(R.layout.activity_anecdotal_type_picker);
        // Binding must follow setContentView so the ids exist; recyclerView and progressBar stay
        // null before this call.
        ButterKnife.bind(this);
        ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list so the RecyclerView has an adapter while the request is still
        // in flight.
        anecTypeAdapter = new AnecdotalTypePickerAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(anecTypeAdapter);
        getAnecdotalTypes();
    }

    private void getAnecdotalTypes() {
        NetworkClient.get(this, "/anecdotals/types", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection failure sends no message text, only the exception.
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                if (response.isSuccessful()) {
                    // The TypeToken keeps the generic element type that erasure would otherwise
                    // lose, so Gson builds AnecdotalType elements instead of plain maps.
                    Type listType = new TypeToken<ArrayList<AnecdotalType>>() {}.getType();
                    ArrayList<AnecdotalType> anecdotalTypes = new Gson().fromJson(response.body().string(), listType);

                    final List<String> types = new ArrayList<>();
                    // The type strings keep the server's order; for example, three objects with
                    // types X, Y and Z become the list X, Y, Z.
                    for (int i = 0, length = anecdotalTypes.size(); i < length; i++) {
                        types.add(anecdotalTypes.get(i).getType());
                    }

                    anecTypeAdapter = new AnecdotalTypePickerAdapter(types, AnecdotalTypePickerActivity.this);

                    recyclerView.setAdapter(anecTypeAdapter);
                } else {
                    // A non-success HTTP status reports a fixed message, a throwable built from
                    // the response, and the status code.
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, getResources().getString(R.string.error_network_student_anecdotal_types), Utils.generateAPIThrowable(response), response.code()).sendToTarget();
                    Log.e(TAG, response.body().string());
                }
            }
        });
    }

    @Override
    public void selectAnecdotalType(String anecdotalType) {
        Intent data = new Intent();
        // The chosen type travels back under the "anecdotal_type" key, together with RESULT_OK.
        data.putExtra("anecdotal_type", anecdotalType);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Get an instance of the Google Analytics tracker and report
        // that the Activity was started.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Works together with enableHandler in onResume, so the error handler is switched off
        // whenever the activity is not in the foreground.
        errorHandler.cancelHandler();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        errorHandler.enableHandler();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home returns RESULT_CANCELED with an empty intent, so no type is sent back.
        if (item.getItemId() == android.R.id.home) {

            Intent data = new Intent();
            setResult(RESULT_CANCELED, data);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }
}
