package com.eldadex.skedula.ui.assignment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.session.AuthSessionPref;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Courses as the home screen hands them on, and the stand-in server, for the assignment tests. */
final class AssignmentTestSupport {

    private static final String COURSE = "{\"courseId\":\"%s\",\"title\":\"%s\",\"gradebookMarkingPeriod\":\"2\","
            + "\"markingPeriodCount\":4,\"permissions\":{\"grade\":1,\"assignment\":1,\"attendance\":1}}";

    private AssignmentTestSupport() {
    }

    static Course course(String id, String title) {
        return new Gson().fromJson(String.format(COURSE, id, title), Course.class);
    }

    static Classroom homeroom() {
        return new Gson().fromJson("{\"classroomId\":\"HR9A\",\"title\":\"Homeroom 9A\",\"courses\":["
                + String.format(COURSE, "ENG9-01", "English 9") + "," + String.format(COURSE, "MATH9-02", "Algebra I")
                + "]}", Classroom.class);
    }

    static AssignmentsListActivity openList(AbstractCourse course) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignmentsListActivity.class).putExtra("course", course);
        AssignmentsListActivity list = Robolectric.buildActivity(AssignmentsListActivity.class, intent).setup().get();
        Wait.until(() -> list.loading.getVisibility() != android.view.View.VISIBLE);
        return list;
    }

    /** Starts the activity of an intent the app started. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started, after its opening animations ran. */
    static Intent next(Activity from) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("Nothing started from " + from);
        return intent;
    }

    /** Picks the row of the picker that shows the text and hands its answer back to the caller. */
    static <T extends Activity> void pick(Activity caller, Intent started, Class<T> type, String text) {
        T picker = open(type, started);
        com.etsy.android.grid.StaggeredGridView grid = picker.findViewById(R.id.main_list);
        Wait.until(() -> indexOf(grid, text) >= 0);
        int index = indexOf(grid, text);
        // The class picker's rows take their own taps; the category picker listens on the list.
        android.view.View row = grid.getAdapter().getView(index, null, grid).findViewById(R.id.item_class_layout);
        if (row != null) row.performClick();
        else grid.performItemClick(null, index, index);
        shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static int indexOf(android.widget.AdapterView<?> list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(text)) return i;
        }
        return -1;
    }

    /** Lets the main looper run with the clock moving, so that layouts and animations happen. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A GET of the stand-in server below the school and term: the status code, and the body when 200. */
    static JsonObject serverGet(String path) throws IOException {
        Request request = new Request.Builder()
                .url(Session.getSession(RuntimeEnvironment.getApplication()).getServer() + "api/schools/S01/terms/T1" + path)
                .header("authToken", AuthSessionPref.INSTANCE.getAuthToken())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (response.code() != 200) {
                JsonObject failed = new JsonObject();
                failed.addProperty("code", response.code());
                return failed;
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
