/*
 * Static helpers for an Android app: connectivity checks, snackbar and toast feedback, date
 * parsing and formatting, dp-to-pixel conversion, HTML tweaks, initials, analytics and error
 * reporting, and a Realm-backed attendance queue. In that queue, storeOrUpdateAttendancesInRealmDB
 * merges records into one AttendanceToSendModel row per course id. postAttendance decodes that row
 * and posts the records to every course it covers. On success it sends messenger notifications and
 * deletes the row; on failure it retries with a falling counter, and the shared static callsMade
 * list stops duplicate retries. checkIfAttendanceSavedAndSend replays every stored row, so records
 * saved while offline are sent later.
 */
package com.eldadex.skedula.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.ui.attendance.AttendanceToSendModel;
import com.eldadex.skedula.ui.attendance.SubmitAttendance;
import com.eldadex.skedula.ui.classroom.AbstractCourse;
import com.eldadex.skedula.ui.classroom.Classroom;
import com.eldadex.skedula.ui.classroom.Course;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import main.java.com.mindscapehq.android.raygun4android.RaygunClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Utilities CLASS
 */
@SuppressWarnings({"SameParameterValue", "unused"})
public class Utils {

    private final static String TAG = "Utils";

    private static HashMap<String, Typeface> mFontMap;
    // Retry counters already scheduled by postAttendance failure callbacks, shared by every
    // pending post; any response, or a final failure, empties it.
    private static ArrayList<Integer> callsMade = new ArrayList<>();

    // The body is empty, so calls have no effect.
    public static void longInfo(String str) {}

    // Counts CONNECTING as available, so this returns true before the link is fully up; it returns
    // false when there is no active network at all.
    public static boolean isNetworkConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        NetworkInfo.State network = info.getState();
        return (network == NetworkInfo.State.CONNECTED || network == NetworkInfo.State.CONNECTING);

    }

    // Builds a multi-line snackbar whose action button only dismisses it. colorResource goes
    // straight to color(), so callers pass an already resolved color int (showConnectionStatus
    // passes getColor(...) or Color.RED), not a resource id.
    public static void showErrorSnack(Context context, String message, String buttonText, Snackbar.SnackbarDuration duration, int colorResource, boolean swipeToDismiss) {
        Snackbar snackbar = Snackbar.with(context)
                .type(SnackbarType.MULTI_LINE)
                .swipeToDismiss(swipeToDismiss)
                .color(colorResource)
                .textColor(Color.WHITE)
                .actionColor(Color.WHITE)
                .text(message)
                .actionLabel(buttonText)
                .actionListener(Snackbar::dismiss)
                .duration(duration)
                .animation(true);
        SnackbarManager.show(snackbar);
    }

    // Same as the String overload but takes the message as a string resource id; buttonText may be
    // null, as showConnectionStatus passes.
    public static void showErrorSnack(Context context, int message, String buttonText, Snackbar.SnackbarDuration duration, int colorResource, boolean swipeToDismiss) {
        Snackbar snackbar = Snackbar.with(context)
                .type(SnackbarType.MULTI_LINE)
                .swipeToDismiss(swipeToDismiss)
                .color(colorResource)
                .textColor(Color.WHITE)
                .actionColor(Color.WHITE)
                .text(message)
                .actionLabel(buttonText)
                .actionListener(Snackbar::dismiss)
                .duration(duration)
                .animation(true);
        SnackbarManager.show(snackbar);
    }

    // Sets or clears both translucent flags together. The edited params only take effect once
    // written back by setAttributes. Unlike the other helpers this is an instance method, so it
    // needs a Utils object.
    public void setTranslucentStatusNav(Activity activity, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();

        if(on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        window.setAttributes(winParams);
    }

    // Parses in the device's default time zone, so a trailing zone marker is ignored:
    // "2020-03-05T14:30:00.000Z" becomes "2020-03-05T14:30" read as local 14:30. Returns 0L when
    // parsing fails. Input must be at least 16 characters long and non-null, because substring
    // runs before any check.
    @SuppressWarnings("ConstantConditions")
    public static Long dateStringToLong(String modelDate) {
        // Only the date, hours and minutes (first 16 characters) are parsed
        Long resultTime = 0L;
        try {
            SimpleDateFormat fullSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
            String shortenedDate = modelDate.substring(0, 16);
            Log.d("date", shortenedDate);
            resultTime = fullSdf.parse(shortenedDate).getTime();
        } catch (ParseException exception) {
            Log.e("date", exception.toString());
        }
        return resultTime;
    }

    // Input must match the full pattern, with milliseconds and a literal Z; the Z is matched as
    // text, so the time is read in the default zone. On a ParseException, date keeps its initial
    // value of now, so a bad string displays today. Example: "2021-07-04T09:15:00.000Z" gives
    // "07/04/2021".
    public static String dateStringDisplayFormat(String dateString) {
        SimpleDateFormat fullSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        SimpleDateFormat formatSdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Date date = new Date();
        try {
            date = fullSdf.parse(dateString);
        } catch (ParseException exception) {
            Log.e("date", exception.toString());
        }
        return formatSdf.format(date);

    }

    // Same parsing and fallback to the current time as dateStringDisplayFormat, but the output
    // keeps a 12-hour time: "2021-07-04T09:15:00.000Z" gives "07/04/2021 09:15 AM".
    public static String dateStringDisplayFormatForAnecdotals(String dateString) {
        SimpleDateFormat fullSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        SimpleDateFormat formatSdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        Date date = new Date();
        try {
            date = fullSdf.parse(dateString);
        } catch (ParseException exception) {
            Log.e("date", exception.toString());
        }
        return formatSdf.format(date);

    }

    // Rounds up from the default display's density, so 10 dp at density 2.625 gives 26.25,
    // returned as 27.
    public static int getPixelsFromDP(WindowManager windowManager, int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return (int) Math.ceil(dp*metrics.density);
    }

    // Every event gets the session's user type, the current local time from
    // getDateStringForFirebase and the versionName.versionCode string, in that order of keys.
    public static void logFirebaseEvent(FirebaseAnalytics firebaseAnalytics, String event, Session session, Context context) {
        Bundle params = new Bundle();
        String accountType = session.getUserType();
        String date = Utils.getDateStringForFirebase(Calendar.getInstance().getTime());
        String appVersion = Utils.getVersionNumber(context);

        params.putString("user_type", accountType);
        params.putString("date", date);
        params.putString("app_version", appVersion);

        firebaseAnalytics.logEvent(event, params);
    }
    // A null birthday gives false. Otherwise the birthday goes through dateStringToLong, so only
    // its first 16 characters count, and a string that fails to parse becomes 0 ms, the epoch.
    // Only month and day are compared, in the default zone, so the year is ignored: a birthday of
    // 2010-07-04 matches every 4 July.
    public static Boolean isStudentBirthday(String studentBirthday) {
        boolean isStudentBirthday = false;
        if (studentBirthday != null) {
            long millis = Utils.dateStringToLong(studentBirthday);
            Date studentDate = new Date(millis);
            Calendar cal = Calendar.getInstance();
            cal.setTime(studentDate);
            int birthMonth = cal.get(Calendar.MONTH);
            int birthDay = cal.get(Calendar.DAY_OF_MONTH);

            Date date = new Date();
            cal = Calendar.getInstance();
            cal.setTime(date);
            int currentMonth = cal.get(Calendar.MONTH);
            int currentDay = cal.get(Calendar.DAY_OF_MONTH);

            isStudentBirthday = (birthMonth == currentMonth && birthDay == currentDay);
        }
        return isStudentBirthday;
    }

    // Hides the soft keyboard
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    // Absence is detected only through NameNotFoundException; any other outcome of the lookup
    // counts as installed.
    public static boolean isSkdMsgInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            packageManager.getPackageInfo("com.eldadex.skedula.messaging", PackageManager.GET_ACTIVITIES);
            installed = true;
        }catch (PackageManager.NameNotFoundException e){
            installed = false;
        }
        return installed;
    }
    // Same check as isSkdMsgInstalled but for the separate package name used on the Amazon build.
    public static boolean isSkdMsgAmazonInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            packageManager.getPackageInfo("com.eldadex.skedula.amazon.messaging", PackageManager.GET_ACTIVITIES);
            installed = true;
        }catch (PackageManager.NameNotFoundException e){
            installed = false;
        }
        return installed;
    }
    // If no installed activity handles the URI, startActivity throws ActivityNotFoundException,
    // which is not caught here.
    public static void urlIntent(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);

    }
    // getLaunchIntentForPackage returns null when the package is absent or has no launch activity.
    // That null goes straight to startActivity, so callers first confirm the package is installed,
    // for example with isSkdMsgInstalled.
    public static void launchForPackage(String pkg, Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkg);
        context.startActivity(intent);
    }

    // Matching is exact and case-sensitive; "f", null or any other value gives the unknown image.
    public static int studentImageFromGender(String gender) {
        int drawableID;
        if (TextUtils.equals(gender, "F")) {
            drawableID = R.drawable.student_female;
        } else if (TextUtils.equals(gender, "M")) {
            drawableID = R.drawable.student_male;
        } else {
            drawableID = R.drawable.student_unknown;
        }
        return drawableID;
    }

    // Scales by the system's physical horizontal dpi (xdpi) divided by 160, not by the density
    // bucket, so results can differ from getPixelsFromDP and convertDpToPixel. Example: xdpi 403.4
    // and 10 dp give 25.2125, rounded to 25.
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    // Returns a color resource id, not a color int, so callers must resolve it. Labels are matched
    // case-sensitively; anything else, including null, maps to white.
    public static int gradeTypeToColor(String gradeType) {
        int gradeColor;
        if (TextUtils.equals(gradeType, "Honors"))
            gradeColor = R.color.custom_blue;
        else if (TextUtils.equals(gradeType, "Passing"))
            gradeColor = R.color.custom_green;
        else if (TextUtils.equals(gradeType, "Borderline"))
            gradeColor = R.color.custom_yellow;
        else if (TextUtils.equals(gradeType, "Failing"))
            gradeColor = R.color.custom_red;
        else
            gradeColor = R.color.white;
        return  gradeColor;
    }

    // Same labels as gradeTypeToColor but with the pp_ palette, and unknown or null labels fall
    // back to gray instead of white.
    public static int ppGradeTypeToColor(String gradeType) {
        int gradeColor;
        if (TextUtils.equals(gradeType, "Honors"))
            gradeColor = R.color.pp_custom_blue;
        else if (TextUtils.equals(gradeType, "Passing"))
            gradeColor = R.color.pp_custom_green;
        else if (TextUtils.equals(gradeType, "Borderline"))
            gradeColor = R.color.pp_custom_yellow;
        else if (TextUtils.equals(gradeType, "Failing"))
            gradeColor = R.color.pp_custom_red;
        else
            gradeColor = R.color.gray;
        return  gradeColor;
    }

    public static String getVersionNumber(Context context) {
        String version = "Version not accessible due to null context";
        if (context != null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName + "." + pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                version = "Version Not Accessible";
            }
        }
        return version;
    }

    // Sends a Google Analytics event in category "App Error" with the message as label. value is
    // unboxed by setValue, so it must be non-null. The throwable is also sent to Raygun, but only
    // when present.
    public static void sendAppErrorEvent(Tracker googleTracker, String message, Throwable throwable, Long value) {
        googleTracker.send(new HitBuilders.EventBuilder()
                .setCategory("App Error")
                .setAction("error")
                .setLabel(message)
                .setValue(value)
                .build());
        if (throwable != null) {
            RaygunClient.Send(throwable);
        }
    }
    // Analytics-only variant: passes a null throwable, so nothing reaches Raygun.
    public static void sendAppErrorEvent(Tracker googleTracker, String message, Long value) {
        sendAppErrorEvent(googleTracker, message, null, value);
    }

    // Fixed red background; swipe-to-dismiss is left at the library default because it is not set
    // here.
    public static void showErrorSnack(Context context, String message, String buttonText, Snackbar.SnackbarDuration duration) {
        Snackbar snackbar = Snackbar.with(context)
                .type(SnackbarType.MULTI_LINE)
                .color(Color.RED)
                .textColor(Color.WHITE)
                .actionColor(Color.WHITE)
                .text(message)
                .actionLabel(buttonText)
                .actionListener(Snackbar::dismiss)
                .duration(duration)
                .animation(true);
        SnackbarManager.show(snackbar);
    }

    public static void networkErrorToast(Context context) {
        Toast.makeText(context, R.string.network_error_title, Toast.LENGTH_LONG).show();
    }

    // While online, a green short snackbar appears only when restored is true, and the receiver is
    // told the connection is back; restored is unboxed only on this branch, so it must be non-null
    // while online. While offline, a red indefinite snackbar that cannot be swiped away stays
    // until its action dismisses it, and the loss is recorded.
    public static void showConnectionStatus(Context context, Boolean restored) {
        if (Utils.isNetworkConnectionAvailable(context)) {
            if (restored) {
                Utils.showErrorSnack(context,
                        R.string.network_connectivity_ok_snackbar,
                        null,
                        Snackbar.SnackbarDuration.LENGTH_SHORT,
                        context.getResources().getColor(R.color.green_complete),
                        true);
                ConnectivityBroadcastReceiver.connectionWasLost(false);
            }
        } else {
            Utils.showErrorSnack(context,
                    R.string.network_connectivity_lost_main_snackbar,
                    null,
                    Snackbar.SnackbarDuration.LENGTH_INDEFINITE,
                    Color.RED,
                    false);
            ConnectivityBroadcastReceiver.connectionWasLost(true);
        }
    }

    // Replaces each "<hr>" with a dashed line followed by "<p>" before parsing, e.g. "a<hr>b"
    // becomes "a-------------------------------<p>b". The loop tests source, which is refreshed
    // from sb after each replacement, so it stops once no tag remains. On API 24+ the legacy mode
    // flag keeps the same parsing as the one-argument call used on older versions.
    public static Spanned fromHtml(String source) {
        String hrStr = "<hr>";
        StringBuilder sb = new StringBuilder(source);
        while(source.contains(hrStr)) {
            int idx = sb.indexOf(hrStr);
            sb.replace(idx, idx+hrStr.length(), "-------------------------------<p>");
            source = sb.toString();
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(source);
    }

    // Reverses fromHtml's substitution. Each 31-dash token becomes a closed paragraph, an hr and a
    // reopened paragraph, and the whole text is wrapped in <p>...</p>. Example:
    // "x-------------------------------y" gives "<p>x</p>\n<hr>\n<p>y</p>". The opening <p> is
    // added only when the text does not already start with one.
    public static String fixTagsForWeb(String htmlString) {
        String token = "-------------------------------";
        String hrTag = "</p>\n<hr>\n<p>";
        StringBuilder sb = new StringBuilder(htmlString);
        final String P_TAG = "<p>";
        if (htmlString.length() < 3 || !htmlString.substring(0, 3).equals(P_TAG)) {
            sb.insert(0, P_TAG);
        }
        // As in fromHtml, the condition reads htmlString, refreshed from sb each pass. The
        // inserted "<p>" prefix contains no dashes, so indexOf on sb finds the same token.
        while(htmlString.contains(token)) {
            int idx = sb.indexOf(token);
            sb.replace(idx, idx+token.length(), hrTag);
            htmlString = sb.toString();
        }
        return sb.append("</p>").toString();
    }

    private static String getNameFromEmailNameString(String emailNameString) {
        if (emailNameString.contains("(")) {
            int nameStartIdx = emailNameString.indexOf("(") + 1;
            int nameEndIdx = emailNameString.indexOf(")");
            return emailNameString.substring(nameStartIdx, nameEndIdx);
        }
        return emailNameString;
    }

    public static String getInitials(String string) {
        String initials = "";
        try {
            if (string != null && string.length() > 0) {
                if (string.length() > 1 && string.substring(0, 1).equals("-")) {
                    string = string.substring(1, string.length());
                }
                if (string.contains("@")) {
                    string = getNameFromEmailNameString(string);
                    if (string.contains("@")) {
                        return string.substring(0, 1).toUpperCase();
                    }
                }
                if (string.contains(" ")) {
                    String[] s = string.split(" ");
                    if (s.length > 1) {
                        initials = s[0].substring(0, 1) + s[1].substring(0, 1);
                        initials = initials.toUpperCase();
                    } else {
                        initials = string.substring(0, 1).toUpperCase();
                    }
                } else {
                    initials = string.substring(0, 1).toUpperCase();
                }
            }
        } catch (Exception e) {
            Log.e("Utils Get Initials", "Problem parsing initials", e);
            e.printStackTrace();
        }
        return initials;
    }

    // Uses the default locale and zone; null gives "". Example output: "3/5/2020".
    public static String getDateString(Date date) {
        SimpleDateFormat sdf;
        String dateString = "";
        if (date != null) {
            sdf = new SimpleDateFormat("M/d/yyyy");
            dateString = sdf.format(date);
        }
        return dateString;
    }
    // Combines a 24-hour hour with an AM/PM marker, so 14:30 formats as "03/05/2020 - 14:30 PM".
    private static String getDateStringForFirebase(Date date) {
        SimpleDateFormat sdf;
        String dateString = "";
        if (date != null) {
            sdf = new SimpleDateFormat("MM/dd/yyyy - HH:mm a");
            dateString = sdf.format(date);
        }
        return dateString;
    }

    // 12-hour clock without a leading zero, e.g. "2:30 PM"; null gives "".
    public static String getTimeString(Date date) {
        SimpleDateFormat sdf;
        String timeString = "";
        if (date != null) {
            sdf = new SimpleDateFormat("h:mm a");
            timeString = sdf.format(date);
        }
        return timeString;
    }

    // Joins the getDateString and getTimeString formats, e.g. "3/5/2020 at 2:30 PM"; null gives
    // "".
    public static String getDateTimeString(Date date) {
        SimpleDateFormat sdf;
        String dateString;
        String timeString;
        if (date != null) {
            sdf = new SimpleDateFormat("M/d/yyyy");
            dateString = sdf.format(date);
            sdf = new SimpleDateFormat("h:mm a");
            timeString = sdf.format(date);
            return dateString + " at " + timeString;
        }
        return "";
    }

    // Each dp value is converted, then truncated by the int cast: 5 dp at 420 dpi is 13.125 px,
    // applied as 13. When the view's params are not MarginLayoutParams, nothing changes and no
    // error is raised.
    public static void setMarginsDp(View v, int dpLeft, int dpTop, int dpRight, int dpBottom) {
        Context context = v.getContext();
        int pxLeft = (int)convertDpToPixel((float)dpLeft, context);
        int pxRight = (int)convertDpToPixel((float)dpRight, context);
        int pxBottom = (int)convertDpToPixel((float)dpBottom, context);
        int pxTop = (int)convertDpToPixel((float)dpTop, context);

        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(pxLeft, pxTop, pxRight, pxBottom);
            // Margins changed in place on the params take effect only after a new layout pass.
            v.requestLayout();
        }
    }

    // Scales by the density bucket, densityDpi divided by 160.
    private static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    // When the fade ends, the view is set to GONE, so it no longer takes layout space. The
    // listener stays on the view's animator for later animations, which is why fadeInAnimation
    // clears it.
    public static void fadeOutAnimation(final View out, int durationMillis) {
        out.animate().alpha(0f).setDuration(durationMillis).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                out.setVisibility(View.GONE);
            }
        });
    }

    public static void fadeInAnimation(View in, int durationMillis) {
        // Starting from fully transparent before making the view visible avoids a one-frame flash
        // at full opacity.
        in.setAlpha(0f);
        in.setVisibility(View.VISIBLE);
        // A null listener removes any end listener left by fadeOutAnimation; without this, a
        // fade-in would end by hiding the view again.
        in.animate().alpha(1f).setDuration(durationMillis).setListener(null);
    }

    // A Date is an instant, so setting the calendar zone and reading getTime back returns the same
    // milliseconds as the input.
    public static Date convertDateToUTC(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        return calendar.getTime();
    }

    // Formats in UTC whatever the device zone is: an instant at 14:30 UTC prints as "... 02:30 PM"
    // on every device.
    public static String convertUTCDateToLocale(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    // Example message: "API Error: 500 Internal Server Error"; the status text part may be empty.
    public static Throwable generateAPIThrowable(Response response) {
        return new Throwable("API Error: " + response.code() + " " + response.message());
    }

    // Replays every stored row with a non-null courseId, each with a budget of 5 retries. Every
    // post is asynchronous, so this returns before any result arrives.
    public static void checkIfAttendanceSavedAndSend(Context context, Tracker mTracker, Realm realm, ErrorHandler errorHandler) {
        RealmResults<AttendanceToSendModel> attendances = realm.where(AttendanceToSendModel.class).isNotNull("courseId").findAll();
        if (attendances != null && attendances.size() > 0) {
            for (int i = 0; i < attendances.size(); i++) {
                if (attendances.get(i) != null) {

                    if (mTracker != null) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Classroom")
                                .setAction("Attendance Save Retry After Failure")
                                .setLabel("Attendance")
                                .build());
                    }

                    postAttendance(attendances.get(i), context, 5, mTracker, realm, errorHandler);
                }
            }
        }
    }

    // The stored row holds either classroom JSON or course JSON. A classroom takes precedence and
    // expands to all its courses, each sent the same records, while a course posts alone.
    // finalCourseId is the id the row was stored under, so the success path can delete it.
    public static void postAttendance(final AttendanceToSendModel attendance, final Context context, final int numberTries, final Tracker mTracker, final Realm realm, final ErrorHandler errorHandler) {
        if (attendance == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.add("attendanceRecords", attendance.getAttendancesToSendJson());
        Gson gson = new Gson();
        final Classroom classroom = gson.fromJson(attendance.getCourseClassroomJson(), Classroom.class);
        final Course course = gson.fromJson(attendance.getCourseJson(), Course.class);
        // A notifyType stored as null was written as "null" and decodes back to null, which later
        // skips the messenger step.
        final String[] notifyType = gson.fromJson(attendance.getNotifyTypeJson(), new TypeToken<String[]>(){}.getType());

        List<Course> courses = new ArrayList<>();
        String courseId = "";
        if (classroom != null) {
            courseId = classroom.getId();
            courses.addAll(classroom.getCourses());
        } else if (course != null) {
            courseId = course.getId();
            courses.add(course);
        }
        final String finalCourseId = courseId;

        for (Course nextCourse : courses) {
            NetworkClient.post(context, String.format("/courses/%1$s/attendance", nextCourse.getId()), params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A retry is scheduled only while tries remain and no other callback has
                    // already queued the same counter. When several courses of one classroom fail
                    // at the same level, only the first one re-posts, and it re-posts all courses.
                    // From a budget of 5, retries run with 4, 3, 2, 1 and 0. A failure at 0 clears
                    // the list and shows the toast; the stored row stays for the next replay.
                    if (numberTries > 0 && !callsMade.contains(numberTries - 1)) {
                        if (mTracker != null) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Classroom")
                                    .setAction("Attendance Save Retry")
                                    .setLabel("Attendance")
                                    .setValue(numberTries)
                                    .build());
                        }
                        callsMade.add(numberTries - 1);
                        postAttendance(attendance, context, numberTries - 1, mTracker, realm, errorHandler);
                    } else if (numberTries <= 0){
                        if (mTracker != null) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Classroom")
                                    .setAction("Attendance Save Failure")
                                    .setLabel("Attendance")
                                    .build());
                        }
                        callsMade.clear();
                        Toast.makeText(context, "Couldn't save attendance. We will try again when network connectivity is back.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any HTTP response, even an error, resets the retry guard so later failures
                    // can retry again.
                    callsMade.clear();
                    if (response.isSuccessful()) {
                        // Only the status code is needed on success, so the body is closed right
                        // away.
                        response.close();
                        Toast.makeText(context, R.string.msg_attend_saved, Toast.LENGTH_SHORT).show();
                        if (notifyType != null) {
                            // Notification goes to the classroom when one was stored, otherwise to
                            // the single course.
                            messengerNotify(notifyType, classroom != null ? classroom : course, context, attendance.getNotifyDate(), errorHandler) ;
                        }
                        // The stored row is removed only after a successful post. With a
                        // multi-course classroom, the first success already deletes it.
                        deleteAttendancesFromRealmDB(finalCourseId, realm);

                    } else {
                        Throwable throwable = generateAPIThrowable(response);
                        // The response code goes into the message's arg1 next to the localized
                        // error text and the built throwable.
                        errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, context.getResources().getString(R.string.error_network_attendance_post), throwable, response.code()).sendToTarget();
                        // Reading the body with string() consumes and closes it.
                        Log.e(TAG, response.body().string());
                    }
                }
            });
        }
    }

    // Runs inside one Realm transaction. An existing row is found with contains(), a substring
    // match, so the first row whose courseId includes this id is taken. Incoming records replace
    // comment, courseId, date and mark of stored records with the same studentId, and unmatched
    // ones are appended. Example: stored [s1:P], incoming [s1:A, s2:L] gives [s1:A, s2:L]. On that
    // path notifyType and notifyDate keep their first stored values.
    public static AttendanceToSendModel storeOrUpdateAttendancesInRealmDB(String attendanceRecordsJson, AbstractCourse course, String[] notifyType, String notifyDate, Realm realm) {
        realm.beginTransaction();

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<SubmitAttendance>>(){}.getType();
        ArrayList<SubmitAttendance> submitAttendanceArrayList;
        AttendanceToSendModel attendance = realm.where(AttendanceToSendModel.class).contains("courseId", course.getId()).findFirst();
        if (attendance != null) {
            submitAttendanceArrayList = gson.fromJson(attendance.getAttendancesToSendJson(), listType);
            ArrayList<SubmitAttendance> newSubmitAttendanceArrayList = gson.fromJson(attendanceRecordsJson, listType);
            ArrayList<SubmitAttendance> stuIdNotFound = new ArrayList<>();

            for (SubmitAttendance newSubmitAttendance : newSubmitAttendanceArrayList) {
                boolean stuIdFound = false;
                for (int i = 0; i < submitAttendanceArrayList.size(); i++) {
                    if (submitAttendanceArrayList.get(i).getStudentId().equals(newSubmitAttendance.getStudentId())) {
                        submitAttendanceArrayList.get(i).setComment(newSubmitAttendance.getComment());
                        submitAttendanceArrayList.get(i).setCourseId(newSubmitAttendance.getCourseId());
                        submitAttendanceArrayList.get(i).setDate(newSubmitAttendance.getDate());
                        submitAttendanceArrayList.get(i).setMark(newSubmitAttendance.getMark());
                        stuIdFound = true;
                        break;
                    }
                }
                if (!stuIdFound) {
                    stuIdNotFound.add(newSubmitAttendance);
                }
            }
            submitAttendanceArrayList.addAll(stuIdNotFound);
            String attendanceString = gson.toJsonTree(submitAttendanceArrayList).getAsJsonArray().toString();
            attendance.setAttendancesToSendJson(attendanceString);
            realm.commitTransaction();
        } else {
            // The course id becomes the row's primary key. Which JSON field is filled decides
            // whether postAttendance later treats it as a classroom or a single course.
            attendance = realm.createObject(AttendanceToSendModel.class, course.getId());
            if (course instanceof Classroom) {
                attendance.setCourseClassroomJson(gson.toJson(course));
            } else {
                attendance.setCourseJson(gson.toJson(course));
            }
            attendance.setAttendancesToSendJson(attendanceRecordsJson);
            attendance.setNotifyTypeJson(gson.toJson(notifyType));
            attendance.setNotifyDate(notifyDate);
            realm.commitTransaction();
        }
        return attendance;
    }

    // Uses the same substring lookup as storeOrUpdateAttendancesInRealmDB. The transaction is
    // opened only when a row exists.
    private static void deleteAttendancesFromRealmDB(String courseId, Realm realm) {
        AttendanceToSendModel attendance = realm.where(AttendanceToSendModel.class).contains("courseId", courseId).findFirst();
        if (attendance != null) {
            realm.beginTransaction();
            attendance.deleteFromRealm();
            realm.commitTransaction();
        }
    }

    // Picks the classroom or course messenger endpoint by runtime type and posts the date with the
    // absence types as a JSON array. Network failures and non-success responses both go to
    // errorHandler, followed by cancelHandler.
    public static void messengerNotify(String[] notifyType, AbstractCourse course, Context context, String date, ErrorHandler errorHandler) {
        Gson gson = new Gson();
        String endPoint = (course instanceof Classroom) ? "/classrooms/%1$s/attendance/messenger/send" : "/courses/%1$s/attendance/messenger/send";
        RequestParams params = new RequestParams();
        params.add("date", date);
        params.add("absTypes", gson.toJson(notifyType));
        NetworkClient.post(context, String.format(endPoint, course.getId()), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorHandler.obtainMessage(ErrorHandler.NETWORK_ERROR, null, e).sendToTarget();
                errorHandler.cancelHandler();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing first is fine: isSuccessful depends only on the status code, not the
                // body.
                response.close();
                if (!response.isSuccessful()) {
                    Throwable throwable = generateAPIThrowable(response);
                    errorHandler.obtainMessage(ErrorHandler.HTTP_ERROR, context.getString(R.string.attend_notify_error), throwable, response.code()).sendToTarget();
                    errorHandler.cancelHandler();
                } else {
                    Toast.makeText(context, context.getString(R.string.attend_notify_success), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Codes are matched exactly. "E" and "R" share the excused circle, and any other value,
    // including null, gets the plain circle background.
    public static Drawable getDrawableForAttendanceString(Context context, String attendance) {
        if (TextUtils.equals(attendance, "P")) {
            return ContextCompat.getDrawable(context, R.drawable.attend_present_circle);

        } else if (TextUtils.equals(attendance, "E")) {
            return ContextCompat.getDrawable(context, R.drawable.attend_excused_circle);

        } else if (TextUtils.equals(attendance, "A")) {
            return ContextCompat.getDrawable(context, R.drawable.attend_absent_circle);

        } else if (TextUtils.equals(attendance, "L")) {
            return ContextCompat.getDrawable(context, R.drawable.attend_late_circle);

        } else if (TextUtils.equals(attendance, "R")) {
            return ContextCompat.getDrawable(context, R.drawable.attend_excused_circle);

        } else {
            return ContextCompat.getDrawable(context, R.drawable.ic_circle_bg);
        }
    }
}
