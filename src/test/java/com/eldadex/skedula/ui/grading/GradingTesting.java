package com.eldadex.skedula.ui.grading;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.ColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.session.AuthSessionPref;
import com.eldadex.skedula.ui.assignment.model.Assignment;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Course;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The grading screens and the server's grades, at Lincoln High School (S01). */
public final class GradingTesting {

    private GradingTesting() {
    }
    /** A course as the home screen hands it on, with every permission. */
    public static Course course(String id, String title) {
        return new Gson().fromJson("{\"courseId\":\"" + id + "\",\"title\":\"" + title + "\",\"gradebookMarkingPeriod\":\"2\","
                + "\"markingPeriodCount\":4,\"permissions\":{\"grade\":1,\"assignment\":1,\"attendance\":1}}", Course.class);
    }

    /** An assignment as the assignments list reads it from the server. */
    static Assignment assignment(String id) {
        return new Gson().fromJson(api("GET", "assignments/" + id), Assignment.class);
    }

    /** The grading screen of an assignment, started as the assignments list starts it. */
    static GradingHolderActivity open(AbstractCourse course, Assignment assignment) {
        return start(course, assignment).get();
    }

    /** Starts the grading screen of an assignment; its controller follows it when it starts again. */
    static ActivityController<GradingHolderActivity> start(AbstractCourse course, Assignment assignment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GradingHolderActivity.class)
                .putExtra("assignment", assignment).putExtra("course", course);
        return Robolectric.buildActivity(GradingHolderActivity.class, intent).setup();
    }

    /** Waits for the holder to show a fragment of that type, done loading. */
    static <F extends Fragment> F shown(GradingHolderActivity holder, Class<F> type) {
        Wait.until(() -> {
            Fragment fragment = holder.getSupportFragmentManager().findFragmentById(R.id.fragment);
            return type.isInstance(fragment) && fragment.getView() != null
                    && fragment.getView().findViewById(R.id.loading).getVisibility() == View.GONE;
        });
        settle();
        return type.cast(holder.getSupportFragmentManager().findFragmentById(R.id.fragment));
    }

    /** The child of a list or chart that shows the student with this first name, or null. */
    static View student(ViewGroup container, String firstName) {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView name = container.getChildAt(i).findViewById(R.id.first_name);
            if (name != null && firstName.equals(name.getText().toString())) return container.getChildAt(i);
        }
        return null;
    }

    /** The text of a view below the student's row or cell, trimmed. */
    static String text(ViewGroup container, String firstName, int id) {
        return ((TextView) student(container, firstName).findViewById(id)).getText().toString().trim();
    }

    static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    /** The colour that tints the badge of a view below the student's row or cell. */
    static int badge(ViewGroup container, String firstName, int id) {
        ColorFilter filter = student(container, firstName).findViewById(id).getBackground().getColorFilter();
        return ReflectionHelpers.callInstanceMethod(filter, "getColor");
    }

    /** Starts the activity of an intent the app started, and waits for its calls. */
    static AssignmentGradeActivity openGrading(Intent intent) {
        AssignmentGradeActivity grading = Robolectric.buildActivity(AssignmentGradeActivity.class, intent).setup().get();
        Wait.until(() -> grading.gradeSpinner.getAdapter() != null && grading.studentAvgContainer != null);
        settle();
        return grading;
    }

    /** Lets the main looper run, with the clock moving so that lists lay out again, until the condition holds. */
    static void until(java.util.function.BooleanSupplier condition) {
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Lets the main looper run with the clock moving, so that layouts and delayed posts happen. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The server's grade of a student for an assignment of a course, as the app reads it; null when none. */
    static JsonObject storedGrade(String courseId, String assignmentId, String studentId) {
        JsonElement grade = api("GET", "students/" + studentId + "/courses/" + courseId + "/assignments/" + assignmentId + "?grade=true")
                .getAsJsonObject().get("grade");
        return grade.isJsonNull() ? null : grade.getAsJsonObject();
    }

    /** A call to the school's API as the signed-in user. */
    public static JsonElement api(String method, String path) {
        return call(method, "api/schools/S01/terms/T1/" + path);
    }

    private static JsonElement call(String method, String url) {
        Request.Builder request = new Request.Builder().url(System.getProperty("skedula.server") + url);
        String token = AuthSessionPref.INSTANCE.getAuthToken();
        if (token != null) request.header("authToken", token);
        if (!method.equals("GET")) request.method(method, RequestBody.create(MediaType.parse("application/json"), ""));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) throw new AssertionError(method + " " + url + ": " + response.code() + " " + body);
            return JsonParser.parseString(body);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
