/*
 * Keeps app settings in two private SharedPreferences files and in the UserPrefs, StaticPref and
 * AuthSessionPref singletons, behind one process-wide instance returned by getSession. The
 * "skedula_prefs" file holds per-login data and is wiped by logout and clear; the static file
 * survives logout and is wiped only by clearStatic. Many setters write to several stores at once,
 * while most user, school and term getters read only from UserPrefs or AuthSessionPref rather than
 * from the keys this class writes. Feedback prompting keeps counters, flags and timestamps in the
 * static file, and shouldTriggerFeedback combines them into one decision.
 */
package com.eldadex.skedula;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldadex.skedula.session.AuthSessionPref;
import com.eldadex.skedula.session.StaticPref;
import com.eldadex.skedula.session.UserPrefs;
import com.eldadex.skedula.ui.launch.old.UserProfile;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The constructor is private, so getSession is the only way to get an instance, and every caller
 * shares the same two preference files.
 */
public class Session {

    /**
     * Per-login file, cleared by logout() and clear().
     */
    private static final String PREFS_FILE_NAME = "skedula_prefs";
    /**
     * File that outlives logout; only clearStatic() empties it, so device-level choices such as
     * fingerprint, PIN lock, server and feedback state persist across users.
     */
    private static final String PREFS_STATIC_FILE = "skedula_prefs_static";

    private static final String USER_EMAIL = "userEmail";
    private static final String SCHOOL = "school_name";
    private static final String STATE = "state";
    private static final String TERM = "term_id";
    private static final String SCHOOL_ID = "schoolId";
    private static final String SCHOOL_POSITION = "school_num";
    private static final String USER_FIRST_NAME = "userFirstName";
    private static final String USER_LAST_NAME = "userLastName";
    private static final String USER_TYPE = "user_type";
    private static final String VERSION = "version";
    private static final String SERVER_POINTER = "server";
    private static final String COURSE_PERMISSIONS = "course_permissions";
    /**
     * Filled with the current school id and then the course, with no separator; school "12" and
     * course "MATH" give "grade_view_12MATH".
     */
    private static final String GRADE_VIEW_TYPE = "grade_view_%s%s";
    private static final String ATTENDANCE_VIEW_TYPE = "attend_view_%s%s";
    private static final String APP_HEADER = "app_header";
    private static final String MOBILE_GRADE = "mobil_grade";
    private static final String YEAR_CLASS = "year_class";
    private static final String MOBILE_ATTEND = "mobil_attend";
    private static final String PROFILE_DIALOG_SEEN = "profile_dialog_seen";
    private static final String SWIPE_DELETE_DIALOG_SEEN = "swipe_delete_dialog_seen";
    private static final String STAR_RATING = "star_rating";
    private static final String FEEDBACK_NAG_DISABLED = "feedback_nag_disabled";
    private static final String FEEDBACK_NAG_WAIT = "feedback_nag_wait";
    private static final String FEEDBACK_MILESTONE_REACHED = "feedback_milestone_reached";
    private static final String FIRST_TIME_PINLOCK_USE = "firstTimePinLock";
    private static final String PINLOCK_FIRST_TIME_USER = "pinlock_first_time_user";
    private static final String FEEDBACK_TIMESTAMP = "feedback_timestamp";
    private static final String FEEDBACK_DONT_ASK = "feedback_don't_ask";
    /**
     * Used under the same name in both files: a String in the per-login file (setMessages) and an
     * int counter in the static file (incrementMessageCount); the files are separate, so the types
     * never meet.
     */
    private static final String MESSAGES = "messages";
    private static final String APP_OPEN_COUNT = "app_open_count";
    private static final String USERNAME = "username";
    private static final String AUTH_TOKEN = "authToken";
    private static final String AUTH_TIMESTAMP = "authTimestamp";
    private static final String CLIENT_ID = "client_id";
    private static final String AUTH_SERVER = "auth_server";
    private static final String USER_SESSION = "session";
    private static final String USER_AUTH_ID = "user_auth_id";
    private static final String SEND_MESSAGES_COUNT = "send_message_count";
    private static final String OPEN_MESSAGE_COUNT = "open_message_count";
    private static final String NEW_TO_ME = "new_to_me";
    /**
     * A course id is appended to form a per-course key, e.g. "attendance_chart_pref_42".
     */
    private static final String SEAT_CHART = "attendance_chart_pref_";
    private static final String UNSEATED_NOTIFY = "notified_of_unseated_";
    private static final String MASS_EMAIL_PERMISSION = "mass_email_permission";
    private static final String USE_FINGERPRINT = "useFingerprint";
    private static final String USE_PINLOCK = "usePinLock";
    private static final String FINGERPRINT_USER = "fingerprint_user";
    private static final String PINLOCK_USER = "pinlock_user";

    /**
     * Stores the current epoch milliseconds; setAuthToken writes the same key, so calling this
     * separately only refreshes the time.
     */
    public void setAuthTimestamp() {
        sharedPreferences.edit().putLong(AUTH_TIMESTAMP, new Date().getTime()).apply();
    }

    public enum SERVER {dev, prod, staging}

    public enum SEAT_CHART_PREF {seating, a_z}

    private SharedPreferences sharedPreferences;
    private SharedPreferences staticPreferences;
    /**
     * Created lazily on the first getSession call and reused for the life of the process.
     */
    private static Session session = null;

    /**
     * The third counted message sets the feedback milestone flag in incrementMessageCount.
     */
    private static final int MIN_MESSAGES_MILESTONE = 3;
    /**
     * App opens must exceed this, so at least five opens are needed before a prompt.
     */
    private static final int MIN_SESSIONS_BEFORE_PROMPT = 4;
    /**
     * Converted to 604,800,000 ms in isFeedbackWaitOver.
     */
    private static final int MIN_DAYS_BETWEEN_NAG = 7;



    private Session(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        staticPreferences = context.getSharedPreferences(PREFS_STATIC_FILE, Context.MODE_PRIVATE);

    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances; the
     * application context is passed so the singleton never holds an Activity.
     */
    public static synchronized Session getSession(Context context) {
        if (session == null) {
            session = new Session(context.getApplicationContext());

        }
        return session;
    }

    public void setStarRating(float rating) {
        staticPreferences.edit().putFloat(STAR_RATING, rating).apply();
    }

    /**
     * -1 is used as the "absent" default, whereas getStarRating defaults to 0, so an unrated app
     * reads as 0 there.
     */
    public boolean hasStarRating() {
        float rating = staticPreferences.getFloat(STAR_RATING, -1f);
        return rating != -1f;
    }

    /**
     * Makes shouldTriggerFeedback return false until clearFeedbackSettings removes the flag.
     */
    public void disableFeedbackNag() {
        staticPreferences.edit().putBoolean(FEEDBACK_NAG_DISABLED, true).apply();

    }

    public void setFeedbackNagWait() {
        staticPreferences.edit().putLong(FEEDBACK_NAG_WAIT, new Date().getTime()).apply();
    }

    /**
     * clearFeedbackSettings does not remove this flag, so it lasts until clearStatic.
     */
    public void dontAskFeedbackAgain() {
        staticPreferences.edit().putBoolean(FEEDBACK_DONT_ASK, true).apply();
    }

    public boolean isFeedbackDontAsk() {
        return staticPreferences.getBoolean(FEEDBACK_DONT_ASK, false);
    }

    /**
     * Returns -1 when no version has been stored.
     */
    public int getVersion() {
        return staticPreferences.getInt(VERSION, -1);
    }

    public void setVersion(int version) {
        staticPreferences.edit().putInt(VERSION, version).apply();
    }

    /**
     * The boolean is stored as a string so "never set" (absent) can be told apart from false, and
     * the username is stored with it so the choice applies only to that user.
     */
    public void setUseFingerprint(boolean useFingerprint, String username) {
        putStaticString(USE_FINGERPRINT, Boolean.toString(useFingerprint));
        putStaticString(FINGERPRINT_USER, username);
    }

    public void setUsePinLock(boolean usePinLock, String username) {
        putStaticString(USE_PINLOCK, Boolean.toString(usePinLock));
        putStaticString(PINLOCK_USER, username);
    }

    /**
     * Returns null when nothing is stored or it was stored for another user; after
     * setUseFingerprint(true, "ann"), this gives TRUE while the current username is "ann" and null
     * when it is "bob".
     */
    public Boolean isUseFingerprint() {
        String boolString = staticPreferences.getString(USE_FINGERPRINT, null);
        if (boolString == null || !getUsername().equals(staticPreferences.getString(FINGERPRINT_USER, ""))) {
            return null;
        }
        return Boolean.valueOf(boolString);
    }

    public Boolean isUsePinLock() {
        String boolString = staticPreferences.getString(USE_PINLOCK, null);
        if (boolString == null || !getUsername().equals(staticPreferences.getString(PINLOCK_USER, ""))) {
            return null;
        }
        return Boolean.valueOf(boolString);
    }

    /**
     * Same three-state, per-user pattern as isUseFingerprint, keyed to the user passed to
     * setFirstTimePinlockUse.
     */
    public Boolean isFirstTimePinLockUse() {
        String boolString = staticPreferences.getString(FIRST_TIME_PINLOCK_USE, null);
        if (boolString == null || !getUsername().equals(staticPreferences.getString(PINLOCK_FIRST_TIME_USER, ""))) {
            return null;
        }
        return Boolean.valueOf(boolString);
    }

    public void setFirstTimePinlockUse(boolean firstTime, String username) {
        putStaticString(FIRST_TIME_PINLOCK_USE, Boolean.toString(firstTime));
        putStaticString(PINLOCK_FIRST_TIME_USER, username);
    }

    /**
     * Writes the token and its time to the per-login file, while getAuthToken reads from
     * AuthSessionPref, so that store must be filled for getAuthToken to succeed.
     */
    public void setAuthToken(String authToken) {
        putString(AUTH_TOKEN, authToken);
        sharedPreferences.edit().putLong(AUTH_TIMESTAMP, new Date().getTime()).apply();
    }

    /**
     * Throws instead of returning null, so callers get a token or an exception and need no null
     * check.
     */
    public String getAuthToken() {
        String authToken = AuthSessionPref.INSTANCE.getAuthToken();
        if (authToken == null) {
            throw new NullPointerException("AuthToken not found");
        }
        return authToken;
    }

    /**
     * Clears the per-login file and UserPrefs only; the static file, StaticPref and
     * AuthSessionPref are left as they are, so device settings and feedback counters survive.
     */
    public void logout() {
        sharedPreferences.edit().clear().apply();
        UserPrefs.INSTANCE.clear();
    }

    public int getUserAuthId() {
        return UserPrefs.INSTANCE.getAuthId();
    }

    public void setUserAuthId(int authId) {
        UserPrefs.INSTANCE.setAuthId(authId);
    }

    public void setServer(SERVER server) {
        staticPreferences.edit().putString(SERVER_POINTER, server.name()).apply();
    }

    /**
     * Resolution order is the system property first, then the stored enum name, then prod when the
     * name is absent or unknown.
     */
    public String getServer() {
        // The system property skedula.server points the app at another server, such as a test server
        // on this machine.
        String testServer = System.getProperty("skedula.server");
        if (testServer != null) {
            return testServer;
        }
        SERVER s;
        try {
            // Absent keys default to prod; a stored name that is not a SERVER constant makes
            // valueOf throw IllegalArgumentException, which the catch turns into prod.
            s = SERVER.valueOf(staticPreferences.getString(SERVER_POINTER, SERVER.prod.name()));
        } catch (IllegalArgumentException ex) {
            s = SERVER.prod;
        }

        switch (s) {
            case prod:
                return "https://api-prod.example/";
            case dev:
                return "https://api-dev.example/";
            case staging:
                // Choosing staging also records the pointer in StaticPref, as a side effect of a
                // getter.
                StaticPref.INSTANCE.setServerPointer(SERVER.staging);
                return "https://api-staging.example/";
            default:
                return "https://api-prod.example/";
        }
    }

    /**
     * Same parsing and fallback as getServer, without the system-property override or the
     * StaticPref side effect.
     */
    public SERVER whichServer() {
        try {
            return SERVER.valueOf(staticPreferences.getString(SERVER_POINTER, SERVER.prod.name()));
        } catch (IllegalArgumentException ex) {
            return SERVER.prod;
        }
    }

    public String getUserEmail() {
        return UserPrefs.INSTANCE.getEmail();
    }

    /**
     * The email becomes the UserPrefs username and StaticPref's last-used username, and is also
     * kept in the per-login file; getUserEmail reads UserPrefs.getEmail, which this method does
     * not set.
     */
    public void setUserEmail(String userEmail) {
        UserPrefs.INSTANCE.setUsername(userEmail);
        StaticPref.INSTANCE.setLastUsernameUsed(userEmail);
        putString(USER_EMAIL, userEmail);
    }

    public String getUserFirstName() {
        return UserPrefs.INSTANCE.getFirstName();
    }

    public void setUserFirstName(String firstName) {
        UserPrefs.INSTANCE.setFirstName(firstName);
    }

    public String getUserLastName() {
        return UserPrefs.INSTANCE.getLastName();
    }

    public void setUserLastName(String lastName) {
        UserPrefs.INSTANCE.setLastName(lastName);
    }

    public String getUserType() {
        return UserPrefs.INSTANCE.getUserType().name();
    }

    /**
     * valueOf is case-sensitive and throws IllegalArgumentException unless the string exactly
     * matches a USERTYPE constant name.
     */
    public void setUserType(String userType) {
        UserPrefs.INSTANCE.setUserType(UserProfile.USERTYPE.valueOf(userType));
    }

    public String getUsername() {
        return UserPrefs.INSTANCE.getUsername();
    }

    public void setUsername(String username) {
        UserPrefs.INSTANCE.setUsername(username);
    }

    /**
     * Stored as a string; "false" is returned when unset.
     */
    public String getMassEmailPermission() {
        return staticPreferences.getString(MASS_EMAIL_PERMISSION, "false");
    }

    public void setMassEmailPermission(String massEmailPermission) {
        putStaticString(MASS_EMAIL_PERMISSION, massEmailPermission);
    }

    /**
     * Writes to the per-login file, while getUserFullName and the name getters read UserPrefs.
     */
    public void setUserFullName(String firstName, String lastName) {
        putString(USER_FIRST_NAME, firstName);
        putString(USER_LAST_NAME, lastName);
    }

    /**
     * First and last names are joined by one space, e.g. "Ann" and "Lee" give "Ann Lee".
     */
    public String getUserFullName() {
        return String.format("%s %s",
                UserPrefs.INSTANCE.getFirstName(),
                UserPrefs.INSTANCE.getLastName());
    }

    /**
     * Takes the first character of each non-empty name: "Ann" and "Lee" give "AL", an empty first
     * name and "Lee" give "L", and two empty names give "".
     */
    public String getUserInitials() {
        String initials = "";
        String firstName = UserPrefs.INSTANCE.getFirstName();
        if (!firstName.isEmpty()) {
            initials += firstName.substring(0, 1);
        }
        String lastName = UserPrefs.INSTANCE.getLastName();
        if (!lastName.isEmpty()) {
            initials += lastName.substring(0, 1);
        }
        return initials;
    }

    public void setSchool(String school) {
        UserPrefs.INSTANCE.setSchoolName(school);
    }

    public String getSchool() {
        return UserPrefs.INSTANCE.getSchoolName();
    }

    public String getTerm() {
        return UserPrefs.INSTANCE.getTermId();
    }

    /**
     * Writes the term to four places: UserPrefs (current), StaticPref (last selected),
     * AuthSessionPref, and the static file, so the static copy survives logout.
     */
    public void setTerm(String term) {
        UserPrefs.INSTANCE.setTermId(term);
        StaticPref.INSTANCE.setLastTermSelected(term);
        AuthSessionPref.INSTANCE.setTerm(term);
        putStaticString(TERM, term);
    }

    /**
     * Fans out to UserPrefs, StaticPref and AuthSessionPref, like setTerm but without a copy in
     * this class's files.
     */
    public void setSchoolId(String schoolId) {
        UserPrefs.INSTANCE.setSchoolId(schoolId);
        StaticPref.INSTANCE.setLastSchoolSelected(schoolId);
        AuthSessionPref.INSTANCE.setSchoolId(schoolId);
    }

    public String getSchoolId() {
        return UserPrefs.INSTANCE.getSchoolId();
    }

    public void setSchoolPosition(int position) {
        sharedPreferences.edit().putInt(SCHOOL_POSITION, position).apply();
    }

    /**
     * The key includes the current school id, so the same course id under another school keeps its
     * own setting; the school id should be set before this is called.
     */
    public void setGradeViewType(String course, String viewType) {
        putString(String.format(GRADE_VIEW_TYPE, getSchoolId(), course), viewType);
    }

    /**
     * Returns "" when no view type was saved for this school and course.
     */
    public String getGradeViewType(String course) {
        return sharedPreferences.getString(String.format(GRADE_VIEW_TYPE, getSchoolId(), course), "");
    }

    public String getAppHeader(){
        return sharedPreferences.getString(APP_HEADER, "Classroom.Android");
    }

    public void setAppHeader(String app_header){
        putString(APP_HEADER, app_header);
    }

    public String getCoursePermissions() {
        return sharedPreferences.getString(COURSE_PERMISSIONS, null);
    }

    public void setCoursePermissions(String courseList) {
        putString(COURSE_PERMISSIONS, courseList);
    }

    public boolean mobileGrade() {
        return staticPreferences.getBoolean(MOBILE_GRADE, false);
    }

    public void setMobileGrade(boolean mobileGrade) {
        staticPreferences.edit().putBoolean(MOBILE_GRADE, mobileGrade).apply();
    }

    /**
     * Returns 0 when unset.
     */
    public int getYearClass() {
        return sharedPreferences.getInt(YEAR_CLASS, 0);
    }

    public void setYearClass(int year) {
        sharedPreferences.edit().putInt(YEAR_CLASS, year).apply();
    }

    public boolean profileDialogSeen() {
        return staticPreferences.getBoolean(PROFILE_DIALOG_SEEN, false);
    }

    public void setProfileDialogSeen(boolean profileDialogSeen) {
        staticPreferences.edit().putBoolean(PROFILE_DIALOG_SEEN, profileDialogSeen).apply();
    }

    public boolean swipeDeleteDialogSeen() {
        return staticPreferences.getBoolean(SWIPE_DELETE_DIALOG_SEEN, false);
    }

    public void setSwipeDeleteDialogSeen(boolean swipeDeleteDialogSeen) {
        staticPreferences.edit().putBoolean(SWIPE_DELETE_DIALOG_SEEN, swipeDeleteDialogSeen).apply();
    }

    public String getMessages(){
        return sharedPreferences.getString(MESSAGES, null);
    }
    public void setMessages(String message){
        putString(MESSAGES, message);
    }

    public String getAuthState() {
        return sharedPreferences.getString(STATE, null);
    }

    public void setAuthState(String state) {
        putString(STATE, state);
    }

    public String getClientId() {
        return sharedPreferences.getString(CLIENT_ID, null);
    }

    public void setClientId(String clientId) {
        putString(CLIENT_ID, clientId);
    }

    public String getAuthServer() {
        return sharedPreferences.getString(AUTH_SERVER, null);
    }

    public void setAuthServer(String authServer) {
        putString(AUTH_SERVER, authServer);
    }

    public String getUserSession() {
        return sharedPreferences.getString(USER_SESSION, null);
    }

    public void setUserSession(String userSession) {
        putString(USER_SESSION, userSession);
    }

    public int getSendMessagesCount() {
        // Counters here default to 0 and live in the static file, so they survive logout.
        return staticPreferences.getInt(SEND_MESSAGES_COUNT, 0);
    }

    public void setSendMessagesCount(int sendMessagesCount) {
        staticPreferences.edit().putInt(SEND_MESSAGES_COUNT, sendMessagesCount).apply();
    }

    public int getOpenMessageCount() {
        return staticPreferences.getInt(OPEN_MESSAGE_COUNT, 0);
    }

    public void setOpenMessageCount(int openMessageCount) {
        staticPreferences.edit().putInt(OPEN_MESSAGE_COUNT, openMessageCount).apply();
    }

    public String getNewToMe() {
        return sharedPreferences.getString(NEW_TO_ME, "");
    }

    public void setNewToMe(String newToMe) {
        putString(NEW_TO_ME, newToMe);
    }

    /**
     * Unlike logout, leaves UserPrefs untouched.
     */
    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Wipes every device-level setting, including fingerprint, PIN lock, server choice and all
     * feedback state.
     */
    public void clearStatic() {
        staticPreferences.edit().clear().apply();
    }

    private void putStaticString(String key, String string) {
        staticPreferences.edit().putString(key, string).apply();
    }

    private void putString(String key, String string) {
        sharedPreferences.edit().putString(key, string).apply();
    }

    public float getStarRating() {
        return staticPreferences.getFloat(STAR_RATING, 0f);
    }

    public void setFeedbackMilestoneReached() {
        staticPreferences.edit().putBoolean(FEEDBACK_MILESTONE_REACHED, true).apply();
    }

    /**
     * Read by shouldTriggerFeedback and reset by clearFeedbackSettings.
     */
    public void incrementAppOpenCount() {
        int openCount = staticPreferences.getInt(APP_OPEN_COUNT, 0);
        openCount++;
        staticPreferences.edit().putInt(APP_OPEN_COUNT, openCount).apply();
    }

    /**
     * A stored 0 counts as "never set".
     */
    public boolean hasFeedbackTimestamp() {
        return staticPreferences.getLong(FEEDBACK_TIMESTAMP, 0) != 0;
    }

    public void setFeedbackTimestamp() {
        staticPreferences.edit().putLong(FEEDBACK_TIMESTAMP, new Date().getTime()).apply();
    }

    /**
     * The count and the milestone flag go through one editor, so they are applied together; going
     * from 2 to 3 sets the flag, and later increments only set it true again.
     */
    public void incrementMessageCount() {
        int messageCount = staticPreferences.getInt(MESSAGES, 0);
        messageCount++;
        SharedPreferences.Editor editor = staticPreferences.edit();
        if (messageCount >= MIN_MESSAGES_MILESTONE) {
            editor.putBoolean(FEEDBACK_MILESTONE_REACHED, true);
        }
        editor.putInt(MESSAGES, messageCount).apply();
    }

    /**
     * Every check must pass: the nag is not disabled, opens exceed 4, "don't ask" is unset, the
     * 7-day wait is over, and the message milestone is reached. With 4 opens this returns false;
     * at 5 it goes on to the remaining checks.
     */
    public boolean shouldTriggerFeedback() {
        if (staticPreferences.getBoolean(FEEDBACK_NAG_DISABLED, false)) {
            return false;
        } else if (staticPreferences.getInt(APP_OPEN_COUNT, 0) <= MIN_SESSIONS_BEFORE_PROMPT) {
            return false;
        } else if (staticPreferences.getBoolean(FEEDBACK_DONT_ASK, false)) {
            return false;
        } else if (!isFeedbackWaitOver()) {
            return false;
        } else if (!staticPreferences.getBoolean(FEEDBACK_MILESTONE_REACHED, false)) {
            return false;
        }
        return true;
    }

    /**
     * A missing timestamp counts as "not over", so no prompt can appear until setFeedbackTimestamp
     * or clearFeedbackSettings stores a time; the gap must be strictly over 7 days, so exactly 7
     * days later it is still false.
     */
    private boolean isFeedbackWaitOver() {
        Long feedbackTimestamp = staticPreferences.getLong(FEEDBACK_TIMESTAMP, 0);
        Long nowTimestamp = new Date().getTime();
        if (feedbackTimestamp == 0 || (nowTimestamp - feedbackTimestamp) <= TimeUnit.DAYS.toMillis(MIN_DAYS_BETWEEN_NAG)) {
            return false;
        }
        return true;
    }

    /**
     * Restarts the cycle by removing the milestone, disable flag, open count and open-message
     * count and stamping now, which begins a fresh 7-day wait. The MESSAGES counter and the
     * don't-ask flag stay, so if the counter is already 3 or more, the next incrementMessageCount
     * sets the milestone again at once.
     */
    public void clearFeedbackSettings() {
        staticPreferences.edit()
                .remove(FEEDBACK_MILESTONE_REACHED)
                .remove(FEEDBACK_NAG_DISABLED)
                .putLong(FEEDBACK_TIMESTAMP, new Date().getTime())
                .remove(APP_OPEN_COUNT)
                .remove(OPEN_MESSAGE_COUNT)
                .apply();
    }

    /**
     * Stored per course under the SEAT_CHART prefix, as the enum constant's name.
     */
    public void setAttendPref(SEAT_CHART_PREF pref, String course_id) {
        staticPreferences.edit().putString(SEAT_CHART + course_id, pref.name()).apply();
    }

    /**
     * Defaults to a_z for courses with no saved choice; valueOf would throw on a value that is not
     * a constant name, but setAttendPref only ever writes pref.name().
     */
    public SEAT_CHART_PREF getAttendPref(String course_id) {
        String attendPref = staticPreferences.getString(SEAT_CHART + course_id, SEAT_CHART_PREF.a_z.name());
        return SEAT_CHART_PREF.valueOf(attendPref);
    }

    /**
     * Per-course flag under the UNSEATED_NOTIFY prefix, kept in the static file so it survives
     * logout.
     */
    public void setUnseatedNotified(boolean notified, String course_id) {
        staticPreferences.edit().putBoolean(UNSEATED_NOTIFY + course_id, notified).apply();
    }

    /**
     * Returns false for a course that has never been flagged.
     */
    public boolean isUnseatedNotified(String course_id) {
        return staticPreferences.getBoolean(UNSEATED_NOTIFY + course_id, false);
    }

}
