/*
 * Drives the app inside Robolectric from LaunchActivity through whatever screens it opens. One
 * loop polls up to 30 times, 100 ms apart, and runs the main looper each time. A poll may answer
 * the showing alert dialog, follow the next started activity, fill and submit the sign-in form, or
 * click the named school. Each such step resets the counter, so the run stops only after 30 polls
 * in a row with nothing to do.
 */
package com.eldadex.skedula;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eldadex.skedula.ui.app.School;
import com.eldadex.skedula.ui.app.SchoolsListActivity;
import com.eldadex.skedula.ui.launch.LaunchActivity;
import com.eldadex.skedula.ui.launch.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the app at LaunchActivity on the stand-in server, follows the
 * screens it opens, prints the texts of each screen it reaches and writes a picture of the last one
 * to target/start-screen.png. With -Dstart.user=... -Dstart.password=... it accepts the privacy
 * notice and signs in (declining secure mode); with -Dstart.school=NAME it picks that school. Not a
 * test of its own (surefire runs it only when asked for by name).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The app logs every request and answer (HttpLoggingInterceptor): keeps the screens readable. */
    private static final java.util.logging.Logger OKHTTP_LOG = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient");

    @Test
    public void start() throws Exception {
        // The level is set on the logger held in the static field; java.util.logging keeps loggers
        // only weakly, so without that reference the setting could be lost.
        OKHTTP_LOG.setLevel(java.util.logging.Level.WARNING);
        String user = System.getProperty("start.user");
        String school = System.getProperty("start.school");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        Activity screen = controller.get();
        for (int i = 0; i < 30; i++) {
            // The sleep gives other threads time to finish; idle() then runs everything posted to
            // the main looper.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // The latest dialog may already be dismissed, hence the isShowing check; dialogs are
            // answered only when start.user is set.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (user != null && dialog instanceof AlertDialog && dialog.isShowing()) {
                show(screen, false);
                ((AlertDialog) dialog).getButton(screen instanceof LaunchActivity
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                i = 0;
            }
            // Robolectric removes the intent it returns, so each started activity is followed
            // once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                show(screen, false);
                controller.pause().stop().destroy();
                controller = open(next);
                screen = controller.get();
                i = 0;
                if (user != null && screen instanceof LoginActivity) {
                    ((EditText) screen.findViewById(R.id.username_text)).setText(user);
                    ((EditText) screen.findViewById(R.id.password_text)).setText(System.getProperty("start.password", ""));
                    screen.findViewById(R.id.login_btn).performClick();
                }
            }
            // The adapter can still be null or empty on early polls, so the search repeats on each
            // poll; school becomes null after the click, so it is clicked once.
            if (school != null && screen instanceof SchoolsListActivity) {
                GridView grid = screen.findViewById(R.id.gridview);
                ListAdapter schools = grid.getAdapter();
                for (int s = 0; schools != null && s < schools.getCount(); s++) {
                    // The match is exact and case-sensitive, and every adapter item must be a
                    // School.
                    if (((School) schools.getItem(s)).getSchoolName().equals(school)) {
                        show(screen, false);
                        shadowOf(grid).performItemClick(s);
                        school = null;
                        i = 0;
                    }
                }
            }
        }
        // Only this last call writes the picture.
        show(screen, true);
    }

    static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        // Only an explicit intent can be followed: the class comes from its component name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent keeps its extras for the new screen.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Prints the texts of every window on the screen, top window last, and draws them to a PNG. */
    static void show(Activity activity, boolean picture) throws Exception {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Every attached root is listed, so open dialogs and popups are drawn and printed too.
        for (String name : windows.getViewRootNames()) roots.add(windows.getRootView(name));
        View content = activity.getWindow().getDecorView();
        roots.remove(content);
        // The activity's own window goes first and is drawn at the top, under the others.
        roots.add(0, content);
        // A window not laid out yet (width 0) still gives a 320×480 picture.
        int width = Math.max(content.getWidth(), 320);
        int height = Math.max(content.getHeight(), 480);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (View root : roots) {
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) continue;
            int save = canvas.save();
            // Other windows are centred like dialogs: a 900×600 dialog on a 1080×1920 screen is
            // drawn at (90, 660).
            canvas.translate((width - root.getWidth()) / 2f, root == content ? 0 : (height - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
            printTexts(root);
        }
        if (!picture) return;
        // The path is relative to the working directory; the target folder must exist or opening
        // the file fails.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Any password field prints as ****, even when empty, so the typed password never
            // reaches the output.
            if (((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod) text = "****";
            // The hint, in brackets, shows only when there is no text.
            if (text != null && text.length() > 0) System.out.println("  " + text);
            else if (hint != null && hint.length() > 0) System.out.println("  [" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
