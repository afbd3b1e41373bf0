package com.eldadex.skedula.ui.mail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Wait;
import com.eldadex.skedula.ui.mail.model.Recipient;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** Works the mail screens' lists and pickers. */
final class MailTestSupport {

    private MailTestSupport() {
    }
    static final Recipient ADA = new Recipient().setUserName("Ada Lovelace").setEmail("ada@school.example").setDescription("teacher");
    static final Recipient GRACE = new Recipient().setUserName("Grace Hopper").setEmail("grace@school.example").setDescription("Super Admin");

    /** Opens the To picker from the recipient field and hands back its answer: these staff members. */
    static void pickStaff(ComposeActivity compose, Recipient... staff) {
        compose.findViewById(R.id.recipient_layout).performClick();
        Intent picker = shadowOf(compose).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putParcelableArrayListExtra("staffList", new ArrayList<>(Arrays.asList(staff)))
                .putParcelableArrayListExtra("studentList", new ArrayList<Recipient>())
                .putParcelableArrayListExtra("parentList", new ArrayList<Recipient>());
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, result);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills in the subject and the body (unless null) and sends; waits until the screen closes. */
    static void send(ComposeActivity compose, String subject, String body) {
        ((EditText) compose.findViewById(R.id.subject_edittext)).setText(subject);
        if (body != null) ((EditText) compose.findViewById(R.id.rich_editor)).setText(body);
        shadowOf(compose).clickMenuItem(R.id.action_send);
        Wait.until(compose::isFinishing);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen of the given type that the app opens next, with the intent it used. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, started(from, type));
    }

    /** Waits for the app to open a screen of the given type; returns the intent. */
    static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            found[0] = intent;
            return intent != null;
        });
        return found[0];
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static void waitForRows(RecyclerView list, int rows) {
        Wait.until(() -> count(list) == rows);
    }

    /** A finger tap on a row, as the lists' RecyclerItemTouchListener sees it. */
    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a pull on the list does. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
