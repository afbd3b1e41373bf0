/*
 * Reports connectivity changes by passing a shared lost-connection flag to
 * Utils.showConnectionStatus on each broadcast. connectionWasLost sets that flag for every
 * receiver instance, since the field is static.
 */
package com.eldadex.skedula.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver {

    private static Boolean connectionHasBeenLost = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        Utils.showConnectionStatus(context, connectionHasBeenLost);

    }

    public static void connectionWasLost(Boolean isLost){
        connectionHasBeenLost = isLost;
    }
}
