package com.eldadex.skedula.ui.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.session.AuthSessionPref;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Course;
import com.eldadex.skedula.ui.student.Student;
import com.etsy.android.grid.HeaderViewListAdapter;
import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.StandInServer;

/** The screens and the stand-in server's state for the attendance tests. */
public final class AttendanceTesting {

    static final String TODAY = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
    private static final OkHttpClient HTTP = new OkHttpClient();

    private AttendanceTesting() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }
    /** A course as the home screen hands it on. */
    public static Course course(String id, String title, int attendancePermission) {
        return new Gson().fromJson("{\"courseId\":\"" + id + "\",\"title\":\"" + title
                + "\",\"permissions\":{\"attendance\":" + attendancePermission + "}}", Course.class);
    }

    public static ActivityController<AttendanceHolderActivity> open(AbstractCourse course) {
        Intent intent = new Intent(context(), AttendanceHolderActivity.class).putExtra("course", course);
        return Robolectric.buildActivity(AttendanceHolderActivity.class, intent).setup();
    }

    /** Waits for the holder to show a fragment of that type. */
    static <F extends Fragment> F shown(AttendanceHolderActivity holder, Class<F> type) {
        Wait.until(() -> type.isInstance(holder.getSupportFragmentManager().findFragmentById(R.id.fragment)));
        return type.cast(holder.getSupportFragmentManager().findFragmentById(R.id.fragment));
    }

    /** The list of the holder once its students and the day's marks are shown. */
    public static StaggeredGridView loadedList(AttendanceHolderActivity holder) {
        MobileAttendanceFragment list = shown(holder, MobileAttendanceFragment.class);
        Wait.until(() -> list.loading.getVisibility() == View.GONE && list.staggeredGridView.getChildCount() > 1);
        return list.staggeredGridView;
    }

    /** The photos that the list's students have by now, by first name. */
    static Map<String, Bitmap> photos(StaggeredGridView grid) {
        Map<String, Bitmap> photos = new HashMap<>();
        ListAdapter students = ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < students.getCount(); i++) {
            Student student = (Student) students.getItem(i);
            if (student.getImage() != null) photos.put(student.getFirstName(), student.getImage());
        }
        return photos;
    }

    /** The child of a student grid or seating chart that shows the student with this name. */
    public static View student(ViewGroup container, String firstName) {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView name = container.getChildAt(i).findViewById(R.id.first_name);
            if (name != null && firstName.equals(name.getText().toString())) return container.getChildAt(i);
        }
        return null;
    }

    /** The mark badge's text of the student, or null when it is hidden. */
    static String mark(ViewGroup container, String firstName) {
        View student = student(container, firstName);
        if (student == null) return null;
        TextView badge = student.findViewById(R.id.attendance);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /** The seat editor that an edit button of the activity opens, once its chart is shown. */
    public static AttendanceEditCourseFragment openSeatEditor(Activity activity, View editButton) {
        editButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ClassroomEditorActivity editor = Robolectric.buildActivity(ClassroomEditorActivity.class, intent).setup().get();
        Wait.until(() -> !editor.getSupportFragmentManager().getFragments().isEmpty());
        AttendanceEditCourseFragment fragment = (AttendanceEditCourseFragment) editor.getSupportFragmentManager().getFragments().get(0);
        Wait.until(() -> fragment.seatingChart != null && student(fragment.seatingChart, "Maya") != null
                && fragment.seatingChart.getWidth() > 0);
        return fragment;
    }

    /** How many students the editor lists as unseated. */
    public static int unseated(AttendanceEditCourseFragment editor) {
        return ((ViewGroup) editor.studentList.getChildAt(0)).getChildCount();
    }

    /** Taps the editor's first unseated student, which seats them in the first empty seat. */
    public static void seatFirstUnseated(AttendanceEditCourseFragment editor) {
        ((ViewGroup) editor.studentList.getChildAt(0)).getChildAt(0).performClick();
    }

    /**
     * Presses Done in the editor, saying yes when asked, waits until it has closed and hands its
     * result back to the activity that opened it; returns the result code.
     */
    public static int seatEditorDone(AttendanceEditCourseFragment editor, Activity opener, boolean confirm) {
        Activity activity = editor.getActivity();
        shadowOf(activity).clickMenuItem(R.id.menu_seating_done);
        if (confirm) confirm();
        Wait.until(activity::isFinishing);
        int result = shadowOf(activity).getResultCode();
        shadowOf(opener).receiveResult(activity.getIntent(), result, null);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** Answers yes to the dialog shown. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar that the action shows. */
    static String snackbarOf(Runnable action) {
        Snackbar before = SnackbarManager.getCurrentSnackbar();
        action.run();
        Wait.until(() -> SnackbarManager.getCurrentSnackbar() != null && SnackbarManager.getCurrentSnackbar() != before);
        return SnackbarManager.getCurrentSnackbar().getText().toString();
    }

    /** A call to the school's API as the signed-in user, e.g. ("GET", "courses/X/attendance", "startDate", d). */
    static JsonElement api(String method, String path, String... query) {
        HttpUrl.Builder url = HttpUrl.parse(System.getProperty("skedula.server") + "api/schools/S01/terms/T1/" + path)
                .newBuilder();
        for (int i = 0; i < query.length; i += 2) url.addQueryParameter(query[i], query[i + 1]);
        return call(method, url.build().toString());
    }

    /** The day's marks of a course on the server, as JSON text. */
    static String marksOn(String courseId, String day) {
        return api("GET", "courses/" + courseId + "/attendance", "startDate", day, "endDate", day).toString();
    }

    /** One top-level array of the server's state, read under the server's lock that its calls hold. */
    static JsonElement serverState(String array) {
        try {
            java.lang.reflect.Field data = StandInServer.class.getDeclaredField("data");
            data.setAccessible(true);
            StandInServer server = StandInServer.get();
            String state;
            synchronized (server) {
                state = data.get(server).toString();
            }
            return JsonParser.parseString(state).getAsJsonObject().get(array);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonElement call(String method, String url) {
        if (!url.startsWith("http")) url = System.getProperty("skedula.server") + url;
        Request.Builder request = new Request.Builder().url(url);
        String token = AuthSessionPref.INSTANCE.getAuthToken();
        if (token != null) request.header("authToken", token);
        if (!method.equals("GET")) request.method(method, RequestBody.create(MediaType.parse("application/json"), ""));
        try (Response response = HTTP.newCall(request.build()).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) throw new AssertionError(method + " " + url + ": " + response.code() + " " + body);
            return JsonParser.parseString(body);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
