/*
 * Turns off the shifting layout of a BottomNavigationView so every item keeps its label, by
 * reaching into the inner menu view through reflection. disableShiftMode first clears the private
 * mShiftingMode flag and then updates each item so its layout reflects the change.
 */
package com.eldadex.skedula.utils;

import android.util.Log;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

public class BottomNavigationShiftHelper {

    private static final String TAG = "DEBUG_BOTTOM_NAV_UTIL";

    /**
     * Disable shifting bottom navigation to show all
     * labels
     */
    public static void disableShiftMode(BottomNavigationView view) {
        // Assumes the first child is the menu view. Any other child type throws
        // ClassCastException, which the handlers below do not catch.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // If the library has no field with this name, NoSuchFieldException skips the rest of
            // the try block, so the items also keep their shifting state.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Resets accessibility only on the Field object; the false already written stays on
            // menuView.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // set once again checked value, so item layout will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.d(TAG, "Unable to get shift mode field");
        } catch (IllegalAccessException e) {
            Log.d(TAG, "Unable to change value of shift mode");
        }
    }
}
