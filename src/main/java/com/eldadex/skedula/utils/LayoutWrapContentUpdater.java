package com.eldadex.skedula.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a wrap_content view tree again after its content changed (such as a mark badge's text),
 * where no new layout pass would come by itself: measures it unbounded and lays it out again at
 * its place.
 */
public class LayoutWrapContentUpdater {

    public static void wrapContentAgain(ViewGroup subTreeRoot) {
        int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        subTreeRoot.measure(unbounded, unbounded);
        subTreeRoot.layout(subTreeRoot.getLeft(), subTreeRoot.getTop(),
                subTreeRoot.getLeft() + subTreeRoot.getMeasuredWidth(),
                subTreeRoot.getTop() + subTreeRoot.getMeasuredHeight());
    }
}
