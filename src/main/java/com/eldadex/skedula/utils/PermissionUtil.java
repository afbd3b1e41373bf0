/*
 * Reports whether a permission request was fully granted: true only when there is at least one
 * result and every result is PackageManager.PERMISSION_GRANTED.
 */
package com.eldadex.skedula.utils;

import android.content.pm.PackageManager;

/**
 * Util class for permission.
 *
 */

class PermissionUtil {

    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array counts as not granted; without this check the loop would report success
        // for no results.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
