/*
 * Shows a day label over a background image tinted medium gray. The label can come from the first
 * styleable attribute in XML, and setBackground(int) can change the tint later.
 */
package com.eldadex.skedula.viewcomponents.badges;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.eldadex.skedula.R;

public class ScheduleDayView extends ConstraintLayout {
    private ImageView background;
    private TextView day_text;

    public ScheduleDayView(Context context) {
        super(context);
        init(null, 0);
    }

    public ScheduleDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ScheduleDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ScheduleDayView, defStyle, 0);

        final int color = ContextCompat.getColor(getContext(), R.color.medium_gray);

        inflate(getContext(), R.layout.view_schedule_day, this);

        background = findViewById(R.id.background);
        day_text = findViewById(R.id.day_text);

        // Index 0 is the first attribute of the styleable, read as a string; when it is absent or
        // empty, the layout's own text is kept.
        String day = a.getString(0);
        if(day != null && !day.isEmpty())
            setDay(day);

        background.setColorFilter(color);
        a.recycle();
    }

    /**
     * An overload taking a color int, separate from View.setBackground(Drawable); it only retints
     * the child image and leaves the view's real background untouched.
     */
    public void setBackground(int color){
        background.clearColorFilter();
        background.setColorFilter(color);
    }

    /**
     * Private, so the label can only be set from the XML attribute at creation.
     */
    private void setDay(String day){
        day_text.setText(day);
    }
}
