package com.eldadex.skedula.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.eldadex.skedula.R;

/**
 * Shows the user the errors that network callbacks report from any thread. Codes: 146 an HTTP
 * error (the message, or a generic one with the status code), 147 no connection, 1000 an error
 * from an IOCallback, 1001 a screen opened with the wrong arguments. While cancelled (the screen
 * is paused) messages are dropped.
 */
public class ErrorHandler extends Handler {

    public static final int HTTP_ERROR = 146;
    public static final int NETWORK_ERROR = 147;
    public static final int CALL_ERROR = 1000;
    public static final int ARGUMENT_ERROR = 1001;

    private static final String TAG = "ErrorHandler";
    private final Context context;
    private boolean enabled = true;

    public ErrorHandler(Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    public Message obtainMessage(int what, String message, Throwable throwable) {
        return obtainMessage(what, message, throwable, 0);
    }

    public Message obtainMessage(int what, String message, Throwable throwable, int httpCode) {
        Message msg = obtainMessage(what, httpCode, 0, throwable);
        msg.getData().putString("message", message);
        return msg;
    }

    public void enableHandler() {
        enabled = true;
    }

    public void cancelHandler() {
        enabled = false;
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        String message = msg.getData().getString("message");
        Log.e(TAG, msg.what + " " + message, (Throwable) msg.obj);
        if (!enabled) {
            return;
        }
        String text;
        switch (msg.what) {
            case HTTP_ERROR:
                text = TextUtils.isEmpty(message) ? context.getString(R.string.error_http, msg.arg1) : message;
                break;
            case NETWORK_ERROR:
                text = context.getString(R.string.network_error);
                break;
            case ARGUMENT_ERROR:
                text = context.getString(R.string.error_unexpected);
                break;
            default:
                text = TextUtils.isEmpty(message) ? context.getString(R.string.error_unexpected) : message;
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
