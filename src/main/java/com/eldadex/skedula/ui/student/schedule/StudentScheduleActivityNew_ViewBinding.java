/*
 * Connects the activity's annotated view fields to the views in its layout, and clears them again.
 * The one-argument constructor uses the window's decor view as the lookup root. The two-argument
 * constructor fills each field by id, requires the view to exist with the given type, and keeps
 * the activity so that unbind can null the same fields. The field-name strings appear in the error
 * raised when a lookup fails.
 */
package com.eldadex.skedula.ui.student.schedule;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldadex.skedula.R;
import com.eldadex.skedula.viewcomponents.badges.ScheduleDayView;

public class StudentScheduleActivityNew_ViewBinding implements Unbinder {

    private StudentScheduleActivityNew target;

    public StudentScheduleActivityNew_ViewBinding(StudentScheduleActivityNew target) {
        // The decor view covers the whole window, so it holds the content set by setContentView,
        // which must run before this.
        this(target, target.getWindow().getDecorView());
    }

    public StudentScheduleActivityNew_ViewBinding(StudentScheduleActivityNew target, View source) {
        this.target = target;

        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        target.dayList = Utils.findRequiredViewAsType(source, R.id.day_list, "field 'dayList'", RecyclerView.class);
        target.baseScrollView = Utils.findRequiredViewAsType(source, R.id.base_scroll_view, "field 'baseScrollView'", HorizontalScrollView.class);
        target.mondayView = Utils.findRequiredViewAsType(source, R.id.monday, "field 'mondayView'", ScheduleDayView.class);
        target.tuesdayView = Utils.findRequiredViewAsType(source, R.id.tuesday, "field 'tuesdayView'", ScheduleDayView.class);
        target.wednesdayView = Utils.findRequiredViewAsType(source, R.id.wednesday, "field 'wednesdayView'", ScheduleDayView.class);
        target.thursdayView = Utils.findRequiredViewAsType(source, R.id.thursday, "field 'thursdayView'", ScheduleDayView.class);
        target.fridayView = Utils.findRequiredViewAsType(source, R.id.friday, "field 'fridayView'", ScheduleDayView.class);
        target.saturdayView = Utils.findRequiredViewAsType(source, R.id.saturday, "field 'saturdayView'", ScheduleDayView.class);
        target.sundayView = Utils.findRequiredViewAsType(source, R.id.sunday, "field 'sundayView'", ScheduleDayView.class);
        target.vScroll = Utils.findRequiredViewAsType(source, R.id.vScroll, "field 'vScroll'", ScrollView.class);
    }

    @Override
    public void unbind() {
        // Clearing target before the fields makes a second unbind throw instead of running twice.
        StudentScheduleActivityNew target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Each field filled by the constructor is nulled here, so the activity no longer
        // references its views.
        target.loading = null;
        target.dayList = null;
        target.baseScrollView = null;
        target.mondayView = null;
        target.tuesdayView = null;
        target.wednesdayView = null;
        target.thursdayView = null;
        target.fridayView = null;
        target.saturdayView = null;
        target.sundayView = null;
        target.vScroll = null;
    }
}
