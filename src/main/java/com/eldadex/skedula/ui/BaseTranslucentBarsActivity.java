package com.eldadex.skedula.ui;

import android.os.Bundle;

import com.eldadex.skedula.utils.Utils;

/**
 * Base of the student screens: lays the window under translucent status and navigation bars.
 */
public class BaseTranslucentBarsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Utils().setTranslucentStatusNav(this, true);
    }
}
