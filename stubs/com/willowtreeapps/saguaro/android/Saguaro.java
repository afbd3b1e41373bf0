// Stand-in for Saguaro (com.willowtreeapps.saguaro), a small helper library that no registry
// serves: the app's version text from its package info.
package com.willowtreeapps.saguaro.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Saguaro {
    public static String getFullVersionString(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
