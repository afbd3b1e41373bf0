package com.eldadex.skedula.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eldadex.skedula.BuildConfig;
import com.eldadex.skedula.MainApp;
import com.eldadex.skedula.R;
import com.eldadex.skedula.Session;
import com.eldadex.skedula.session.AuthSessionPref;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.ByteString;

/**
 * This class controls all the requests to the server.
 */
public class NetworkClient {

    private static final String URL_KEY = "api_url";
    private static final String TAG = "NetworkClient";
    private static StringBuilder stringBuilder = new StringBuilder();
    private static OkHttpClient okHttpClient;
    private static boolean tryAgain;
    private static Snackbar networkSnackbar;
    private static String userAgent = System.getProperty("http.agent");

    static {
        // One shared client serves every request, so cancelAllRequests reaches them all; connect,
        // write and read each time out after 60 seconds.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(
                        new HttpLoggingInterceptor().setLevel(BuildConfig.DEBUG
                                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();


    }

    /**
     * This method is a get method to the server.
     *
     * @param context          -Current activity context
     * @param relativeUrl      - relative url is the url without base url of the server
     * @param responseCallback - response callback is to get the response from the server
     * @return - whether the request was sent or not.
     */
    public static boolean get(final Context context, final String relativeUrl,
                              final Callback responseCallback) {

        // The URL is built and recorded before the connectivity check, so the crash key is set
        // even when nothing is sent.
        String absoluteUrl = getAbsoluteUrl(context, relativeUrl);
        Crashlytics.setString(URL_KEY, absoluteUrl);

        // When offline this returns false without calling the callback; only an invalid URL
        // reaches onFailure.
        if (isNetworkAvailable(context, false)) {
            try {
                Request request = new Request.Builder()
                        .url(absoluteUrl)
                        .addHeader("app", AuthSessionPref.INSTANCE.getAppId())
                        .addHeader("authToken", AuthSessionPref.INSTANCE.getAuthToken())
                        .addHeader("version", Utils.getVersionNumber(context))
                        .build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new WrappedCallback(context, responseCallback));

                return true;
            } catch (IllegalArgumentException e) {
                Log.e("Unexpected URL", e.getMessage());
                Call call = createEmptyCall();
                responseCallback.onFailure(call, new IOException());
                return false;
            }
        }

        return false;
    }

    /**
     * This method is a get method to the server with request params.
     *
     * @param context          -Current activity context
     * @param relativeUrl      - relative url is the url without base url of the server
     * @param requestParams    - request params is the query parameters sent to the server.
     * @param responseCallback - response callback is to get the response from the server
     * @return - whether the network is available or not.
     */
    public static boolean get(final Context context, final String relativeUrl, final RequestParams requestParams,
                              final Callback responseCallback) {
        if (isNetworkAvailable(context, false)) {
            // HttpUrl.parse yields null for a malformed URL, so here it surfaces as a
            // NullPointerException rather than as onFailure.
            HttpUrl httpUrl = addParamsToURL(getAbsoluteUrl(context, relativeUrl), requestParams);
            Crashlytics.setString(URL_KEY, httpUrl.toString());
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .addHeader("app", AuthSessionPref.INSTANCE.getAppId())
                    .addHeader("authToken", AuthSessionPref.INSTANCE.getAuthToken())
                    .addHeader("version", Utils.getVersionNumber(context))
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new WrappedCallback(context, responseCallback));

            return true;
        }

        return false;
    }

    /**
     * This method is a put method to the server with request params.
     *
     * @param context          -Current activity context
     * @param relativeUrl      - relative url is the url without base url of the server
     * @param requestBody      - request params, to add queries to the request url.
     * @param responseCallback - response callback is to get the response from the server
     */
    public static void put(final Context context, final String relativeUrl, final RequestParams requestBody,
                           final Callback responseCallback) {
        if (isNetworkAvailable(context, false)) {
            HttpUrl httpUrl = addParamsToURL(getAbsoluteUrl(context, relativeUrl), requestBody);
            Crashlytics.setString(URL_KEY, httpUrl.toString());
            // Parameters go into the query string; the empty JSON body is sent only because OkHttp
            // requires a body for PUT.
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .addHeader("app", AuthSessionPref.INSTANCE.getAppId())
                    .addHeader("authToken", AuthSessionPref.INSTANCE.getAuthToken())
                    .addHeader("version", Utils.getVersionNumber(context))
                    .put(RequestBody.create(MediaType.parse("application/json"), ""))
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new WrappedCallback(context, responseCallback));
        }
    }

    /**
     * This method is a post method to the server with request params.
     *
     * @param context          -Current activity context
     * @param relativeUrl      - relative url is the url without base url of the server
     * @param requestParams    - requests params, to add queries to the request url.
     * @param responseCallback - response callback is to get the response from the server
     */
    public static void post(final Context context, final String relativeUrl, final RequestParams requestParams,
                            final Callback responseCallback) {
        if (isNetworkAvailable(context, false)) {
            HttpUrl httpUrl = addParamsToURL(getAbsoluteUrl(context, relativeUrl), requestParams);
            Crashlytics.setString(URL_KEY, httpUrl.toString());
            // Same shape as put: query parameters in the URL and an empty JSON body, since OkHttp
            // rejects POST without a body.
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .addHeader("app", AuthSessionPref.INSTANCE.getAppId())
                    .addHeader("authToken", AuthSessionPref.INSTANCE.getAuthToken())
                    .addHeader("version", Utils.getVersionNumber(context))
                    .post(RequestBody.create(MediaType.parse("application/json"), ""))
                    .build();

            Log.d("URL  ", request.url().toString());

            Call call = okHttpClient.newCall(request);
            call.enqueue(new WrappedCallback(context, responseCallback));
        }
    }

    /**
     * This method is a post method to the server with request body.
     *
     * @param context          -Current activity context
     * @param relativeUrl      - relative url is the url without base url of the server
     * @param requestBody      - request body is json string
     * @param responseCallback - response callback is to get the response from the server
     */
    public static void postBody(final Context context, final String relativeUrl, final String requestBody,
                                final Callback responseCallback) {
        if (isNetworkAvailable(context, false)) {
            String urlString = getAbsoluteUrl(context, relativeUrl);
            Crashlytics.setString(URL_KEY, urlString);
            // The caller's string is sent unchanged as the JSON body, and the URL carries no query
            // parameters.
            Request request = new Request.Builder()
                    .url(urlString)
                    .addHeader("app", AuthSessionPref.INSTANCE.getAppId())
                    .addHeader("authToken", AuthSessionPref.INSTANCE.getAuthToken())
                    .addHeader("version", Utils.getVersionNumber(context))
                    .post(RequestBody.create(MediaType.parse("application/json"), requestBody))
                    .build();

            Log.d("URL  ", request.url().toString());

            Call call = okHttpClient.newCall(request);
            call.enqueue(new WrappedCallback(context, responseCallback));
        }
    }

    /**
     * Values are added as already percent-encoded, so callers must encode them; order and
     * duplicate keys are kept. queryParams must not be null, and a malformed baseUrl makes parse
     * return null.
     */
    private static HttpUrl addParamsToURL(String baseUrl, RequestParams queryParams) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(baseUrl).newBuilder();

        for (Pair<String, String> queryParam : queryParams) {
            urlBuilder.addEncodedQueryParameter(queryParam.first, queryParam.second);
        }

        return urlBuilder.build();
    }

    /**
     * This method is a get method to the server.
     * The url pattern is formatted with the server address instead of using the base url.
     *
     * @param urlPattern       - url pattern to be formatted with the server address
     * @param responseCallback - response callback is to get the response from the server
     */
    public static void getNoBase(final Context context, final String urlPattern, final Callback responseCallback) {
        // Same as the private overload, with no query parameters.
        getNoBase(context, urlPattern, null, responseCallback);
    }

    /**
     * This method is a get method to the server.
     * The url pattern is formatted with the server address instead of using the base url.
     *
     * @param urlPattern       - url pattern to be formatted with the server address
     * @param requestParams    - request params, to add queries to the request url.
     * @param responseCallback - response callback is to get the response from the server
     */
    private static void getNoBase(final Context context, final String urlPattern, final RequestParams requestParams,
                                  final Callback responseCallback) {

        // Unlike most methods here, the callback is not wrapped: it runs on an OkHttp worker
        // thread, even if the activity has gone.
        HttpUrl url;
        // urlPattern must contain %s (or %1$s) for the server address; any other percent sign must
        // be written as %%.
        String absoluteURL = getLoginAbsoluteUrl(context, urlPattern);

        if (requestParams == null) {
            url = HttpUrl.parse(absoluteURL);
        } else {
            url = addParamsToURL(absoluteURL, requestParams);
        }

        // The URL is recorded before the connectivity check.
        Crashlytics.setString(URL_KEY, url.toString());

        if (isNetworkAvailable(context, false)) {
            Request request = new Request.Builder()
                    .addHeader("app", AuthSessionPref.INSTANCE.getAppId())
                    .addHeader("authToken", AuthSessionPref.INSTANCE.getAuthToken())
                    .addHeader("version", Utils.getVersionNumber(context))
                    .url(url)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(responseCallback);
        }
    }

    /**
     * This method is used to make a get call to the server, without the server base url.
     */
    public static void getWithoutBaseUrl(final Context context, final String urlString, final Callback responseCallback) {
        // Sent without the app, authToken and version headers.
        Crashlytics.setString(URL_KEY, urlString);

        if (isNetworkAvailable(context, false)) {
            Request request = new Request.Builder()
                    .url(urlString)
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new WrappedCallback(context, responseCallback));
        }
    }

    /**
     * urlPattern is used as the full URL without formatting, and no app headers are added; returns
     * false only when offline.
     */
    public static boolean postAuth(final Context context, final String urlPattern,
                                   final RequestParams params, final Callback responseCallback) {
        if (isNetworkAvailable(context, false)) {
            Log.d(TAG, String.format("POST %s", urlPattern));

            HttpUrl httpUrl = addParamsToURL(urlPattern, params);
            Crashlytics.setString(URL_KEY, httpUrl.toString());

            // OkHttp requires a body for POST, so an empty one with no media type is sent.
            final Request request = new Request.Builder()
                    .post(RequestBody.create(null, ByteString.EMPTY))
                    .url(httpUrl)
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new WrappedCallback(context, responseCallback));

            return true;
        }

        return false;
    }

    /**
     * Formats relativeUrl as a pattern with the server address, like getNoBase, but sends no app
     * headers.
     */
    public static void getAuth(final Context context, final String relativeUrl,
                               final Callback responseCallback) {
        String absoluteURL = getLoginAbsoluteUrl(context, relativeUrl);
        Crashlytics.setString(URL_KEY, absoluteURL);

        if (isNetworkAvailable(context, false)) {
            Log.d(TAG, String.format("POST %s", absoluteURL));
            final Request request = new Request.Builder()
                    .url(absoluteURL)
                    .get()
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new WrappedCallback(context, responseCallback));
        }
    }

    /**
     * This method sends the post request to the server without base url.
     *
     * @param urlString        - url string of the request url
     * @param requestParams    - Query params of the request.
     * @param responseCallback - Callback to get the response.
     */
    public static void postNoBase(final Context context, final String urlString, final RequestParams requestParams,
                                  final Callback responseCallback) {
        if (isNetworkAvailable(context, false)) {
            HttpUrl httpUrl = addParamsToURL(urlString, requestParams);

            Crashlytics.setString(URL_KEY, urlString);

            Request request = new Request.Builder()
                    .addHeader("app", AuthSessionPref.INSTANCE.getAppId())
                    .addHeader("authToken", AuthSessionPref.INSTANCE.getAuthToken())
                    .addHeader("version", Utils.getVersionNumber(context))
                    .post(RequestBody.create(null, ByteString.EMPTY))
                    .url(httpUrl)
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new WrappedCallback(context, responseCallback));
        }
    }

    /**
     * Sends json as the body to urlString exactly as given, without the app headers; returns false
     * only when offline.
     */
    public static boolean postNoBaseJSON(final Context context, final String urlString, final String json,
                                         final Callback responseCallback) {
        if (isNetworkAvailable(context, false)) {
            final Request request = new Request.Builder()
                    .post(RequestBody.create(MediaType.parse("application/json"), json))
                    .url(urlString)
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new WrappedCallback(context, responseCallback));
            return true;
        }
        return false;
    }

    public static void delete(final Context context, final String relativeUrl,
                              final Callback responseCallback) {
        delete(context, relativeUrl, null, responseCallback);
    }

    /**
     * This method is used to handle all the delete request, which are needed to perform a 'DELETE'
     * from the server.
     *
     * @param context          - Context to provide UI level access using context.
     * @param relativeUrl      - relative url of the resource to be deleted in the server.
     * @param requestParams    - request param to send any query params for the server.
     * @param responseCallback - response callback
     */
    public static void delete(final Context context, final String relativeUrl, final RequestParams requestParams,
                              final Callback responseCallback) {
        if (isNetworkAvailable(context, false)) {
            HttpUrl httpUrl;

            // Without parameters the absolute URL is parsed as is; a malformed one makes the
            // request builder throw NullPointerException.
            if (requestParams == null) {
                httpUrl = HttpUrl.parse(getAbsoluteUrl(context, relativeUrl));
            } else {
                httpUrl = addParamsToURL(getAbsoluteUrl(context, relativeUrl), requestParams);
            }

            Crashlytics.setString(URL_KEY, httpUrl.toString());

            // An empty JSON body is attached to the DELETE.
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .addHeader("app", AuthSessionPref.INSTANCE.getAppId())
                    .addHeader("authToken", AuthSessionPref.INSTANCE.getAuthToken())
                    .addHeader("version", Utils.getVersionNumber(context))
                    .delete(RequestBody.create(MediaType.parse("application/json"), ""))
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new WrappedCallback(context, responseCallback));
        }
    }

    public static void deleteNoBaseJSON(final Context context, String urlString, String json, final Callback responseCallback) {
        if (isNetworkAvailable(context, false)) {
            // A malformed urlString makes parse return null, and the request build then throws.
            HttpUrl httpUrl = HttpUrl.parse(urlString);

            Request request = new Request.Builder()
                    .url(httpUrl)
                    .addHeader("app", AuthSessionPref.INSTANCE.getAppId())
                    .addHeader("authToken", AuthSessionPref.INSTANCE.getAuthToken())
                    .addHeader("version", Utils.getVersionNumber(context))
                    .delete(RequestBody.create(MediaType.parse("application/json"), json))
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new WrappedCallback(context, responseCallback));
        }
    }

    /**
     * Example: with schoolId 12, term 3 and relativeUrl "/courses", the result is the server
     * string followed by "api/schools/12/terms/3/courses". No separator is inserted, so the server
     * must end with "/" and relativeUrl must start with "/" or "?".
     */
    private static String getAbsoluteUrl(Context context, String relativeUrl) {
        StringBuilder urlBuilder = new StringBuilder();
        Session session = Session.getSession(context);
        String server = session.getServer();
        String term = session.getTerm();
        urlBuilder.append(String.format("%1$sapi/schools/%2$s/terms/%3$s", server,
                session.getSchoolId(), term));
        urlBuilder.append(relativeUrl);
        Log.d("url", urlBuilder.toString());
        return urlBuilder.toString();
    }

    /**
     * Example: pattern "%sapi/login" with server "S/" gives "S/api/login".
     */
    private static String getLoginAbsoluteUrl(Context context, String urlPattern) {
        Session session = Session.getSession(context);
        return String.format(urlPattern, session.getServer());
    }

    private static boolean isNetworkAvailable(Context context, boolean isSilent) {
        // A null context skips the check, so the request is sent and no toast is shown.
        if (context == null)
            return true;

        // When offline: a toast, an analytics error event stamped with the current time in
        // milliseconds, and false; no callback is called.
        if (!Utils.isNetworkConnectionAvailable(context.getApplicationContext())) {
            showNetworkError(context);
            // The application object must be MainApp, or this cast throws.
            MainApp mainApplication = (MainApp) context.getApplicationContext();
            Utils.sendAppErrorEvent(mainApplication.getTracker(MainApp.TrackerName.APP_TRACKER), "App Error",
                    Long.valueOf(new Date().getTime()));
            return false;
        }

        return true;
    }

    private static void showNetworkError(Context context) {
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
    }

    public static void cancelAllRequests() {
        // Cancels queued and running calls on the shared client; each one then reaches the
        // onFailure of its callback.
        okHttpClient.dispatcher().cancelAll();
    }

    private static SharedPreferences sharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Moves callbacks onto the activity's UI thread so they can touch views.
     */
    private static class WrappedCallback implements Callback {
        private Callback originalCallback;
        private Context context;

        WrappedCallback(final Context context, final Callback callback) {
            this.context = context;
            this.originalCallback = callback;
        }

        /**
         * Failures are always posted, even for a finishing activity; without an AppCompatActivity
         * they are posted to the main thread.
         */
        @Override
        public void onFailure(final Call call, final IOException e) {
            if (context instanceof AppCompatActivity) {
                ((AppCompatActivity) context).runOnUiThread(() -> originalCallback.onFailure(call, e));
            } else {
                new Handler(Looper.getMainLooper()).post(() -> originalCallback.onFailure(call, e));
            }
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            // Unsuccessful status codes are only logged; the callback still gets the response and
            // must check isSuccessful itself.
            if (!response.isSuccessful())
                Crashlytics.log(response.code() + " " + response.message());

            // If the context is not a live AppCompatActivity, the response is dropped and neither
            // callback method runs.
            if (context != null && context instanceof AppCompatActivity && !((AppCompatActivity) context).isDestroyed()
                    && !((AppCompatActivity) context).isFinishing()) {
                ((AppCompatActivity) context).runOnUiThread(() -> {

                    // An IOException thrown by the callback, for example while reading the body,
                    // is passed to that callback's own onFailure.
                    try {
                        originalCallback.onResponse(call, response);
                    } catch (IOException ie) {
                        originalCallback.onFailure(call, ie);
                    }

                });
            } else {
                response.close();
            }
        }
    }

    /**
     * Placeholder for a call that was never created: every method returns null or false or does
     * nothing, so onFailure handlers must not use it.
     */
    private static Call createEmptyCall() {
        return new Call() {
            @Override
            public Request request() {
                return null;
            }

            @Override
            public Response execute() throws IOException {
                return null;
            }

            @Override
            public void enqueue(Callback responseCallback) {

            }

            @Override
            public void cancel() {

            }

            @Override
            public boolean isExecuted() {
                return false;
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call clone() {
                return null;
            }

            @Override
            public okio.Timeout timeout() {
                return okio.Timeout.NONE;
            }
        };
    }
}
