/*
 * Renders one schedule entry, with period, course, room and teacher texts, over a background image
 * that starts tinted darkest gray. The four setters only write text. setBackgroundColor is the one
 * call that recolors: it tints the image and switches all four texts to a fixed pair of colors.
 * init must complete before any setter, since it looks up the child views.
 */
package com.eldadex.skedula.viewcomponents.badges;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldadex.skedula.R;

public class ScheduleCourseView extends RelativeLayout {

    private ImageView background;
    private TextView period;
    private TextView course;
    private TextView room;
    private TextView teacher;

    public ScheduleCourseView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ScheduleCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ScheduleCourseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ScheduleCourseView, defStyle, 0);

        // The children come from the layout, so the lookups below depend on this inflate having
        // run.
        inflate(getContext(), R.layout.view_schedule_course, this);

        period = findViewById(R.id.period);
        room = findViewById(R.id.room);
        course = findViewById(R.id.course);
        background = findViewById(R.id.background);
        teacher = findViewById(R.id.teacher);

        // This default tint stays until setBackgroundColor is called.
        background.setColorFilter(ContextCompat.getColor(getContext(), R.color.darkest_gray));
        a.recycle();
    }

    public void setTeacher(String teacherString){
        teacher.setText(teacherString);
    }

    public void setPeriod(String periodString){
        period.setText(periodString);
    }

    public void setCourse(String courseString){
        course.setText(courseString);
    }

    public void setRoom(String roomString){
        room.setText(roomString);
    }

    /**
     * Overrides the View method but never sets the view's own background; the color goes to the
     * child image's filter instead.
     */
    @Override
    public void setBackgroundColor(int color){
        Context ctx = getContext();
        int darkestGray = ContextCompat.getColor(ctx, R.color.darkest_gray);

        background.clearColorFilter();
        background.setColorFilter(color);

        // The text colors are fixed whatever color is passed: the period becomes
        // translucent_white_dark and the other three darkest_gray.
        period.setTextColor(ContextCompat.getColor(ctx, R.color.translucent_white_dark));
        course.setTextColor(darkestGray);
        room.setTextColor(darkestGray);
        teacher.setTextColor(darkestGray);
    }
}
