package com.eldadex.skedula.ui.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;



import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.network.RetrofitInstance;
import com.eldadex.skedula.session.AuthSessionPref;
import com.eldadex.skedula.session.UserPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Sets up the signed-in, school-chosen session the student screens run in, and reads screens. */
final class StudentScreens {

    private StudentScreens() {
    }

    /** Signs teacher1 in on the stand-in server and chooses school S01 (term T1), as the app stores it. */
    static void signIn() {
        String server = System.getProperty("skedula.server");
        OkHttpClient http = new OkHttpClient();
        JsonObject login = call(http, server + "api/auth/login", null);
        String state = login.get("state").getAsString();
        JsonObject code = call(http, server + "api/v1/auth/authorize?username=teacher1&password=secret1&client_id="
                + login.get("clientId").getAsString() + "&state=" + state, "");
        JsonObject token = call(http, server + "api/auth/exchange?code=" + code.get("code").getAsString() + "&state=" + state, "");
        AuthSessionPref.INSTANCE.setAuthToken(token.get("authToken").getAsString());
        AuthSessionPref.INSTANCE.setUserId("teacher1");
        UserPrefs.INSTANCE.setEmail("ada@school.example");
        Session session = Session.getSession(RuntimeEnvironment.getApplication());
        session.setSchoolId("S01");
        session.setTerm("T1");
        RetrofitInstance.INSTANCE.setSchoolAndTerm("S01", "T1");
    }

    private static JsonObject call(OkHttpClient http, String url, String postBody) {
        Request.Builder request = new Request.Builder().url(url);
        if (postBody != null) request.post(RequestBody.create(null, postBody));
        try (okhttp3.Response response = http.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent intent(Class<?> type, String... keysAndValues) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < keysAndValues.length; i += 2) intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        return intent;
    }

    /** Lets a second of the app's clock pass, so layout passes and animations run. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An item of the menu the screen put in its action bar. */
    static MenuItem actionBarItem(Activity activity, int id) {
        settle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
