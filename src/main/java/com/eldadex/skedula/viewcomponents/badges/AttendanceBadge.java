/*
 * Shows an attendance status as a colored badge, mapping the one-letter codes P, A, E and L to a
 * localized label and a background tint. The badge starts hidden after inflation and becomes
 * visible only when setAttendance receives a non-empty code.
 */
package com.eldadex.skedula.viewcomponents.badges;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.eldadex.skedula.R;

public class AttendanceBadge extends ConstraintLayout {

    /**
     * These are the codes setAttendance accepts; matching is exact and case-sensitive.
     */
    public static final String ATTEND_PRESENT_SHORT = "P";
    public static final String ATTEND_EXCUSED_SHORT = "E";
    public static final String ATTEND_ABSENT_SHORT = "A";
    public static final String ATTEND_LATE_SHORT = "L";

    private ImageView mBackground;
    private TextView mAttendanceText;

    public AttendanceBadge(Context context) {
        super(context);
        init(null, 0);
    }

    public AttendanceBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AttendanceBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AttendanceBadge, defStyle, 0);

        inflate(getContext(), R.layout.view_attendance_badge, this);

        mBackground = findViewById(R.id.background);
        mAttendanceText = findViewById(R.id.attendance_text);

        // The badge stays GONE, taking no layout space, until setAttendance is given a non-empty
        // code.
        setVisibility(GONE);
        a.recycle();
    }

    public void setAttendance(String attendance) {
        int color = 0;
        String attendanceString = "";

        // An empty code hides the whole badge and returns before any text or tint is touched.
        if(attendance.isEmpty()){
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // A non-empty code outside the four constants, such as "X", matches no branch, so the
        // label is set to empty text and color stays 0.
        if(TextUtils.equals(ATTEND_PRESENT_SHORT, attendance)){
            color = R.color.pp_custom_green;
            attendanceString = getContext().getString(R.string.attend_present);
        } else if (TextUtils.equals(ATTEND_ABSENT_SHORT, attendance)) {
            color = R.color.pp_custom_red;
            attendanceString = getContext().getString(R.string.attend_absent);
        } else if (TextUtils.equals(ATTEND_EXCUSED_SHORT, attendance)) {
            color = R.color.pp_custom_blue;
            attendanceString = getContext().getString(R.string.attend_excused);
        } else if (TextUtils.equals(ATTEND_LATE_SHORT, attendance)) {
            color = R.color.pp_custom_yellow;
            attendanceString = getContext().getString(R.string.attend_late);
        }

        mAttendanceText.setText(attendanceString);

        // 0 is never a valid resource id, so it marks an unmatched code, and the background then
        // keeps its previous tint.
        if(color != 0){
            mBackground.clearColorFilter();
            mBackground.setColorFilter(ContextCompat.getColor(getContext(), color));
        }
    }

    /**
     * Takes a resolved color int, not a resource id, and replaces the current tint directly.
     */
    public void setColor(int color){
        mBackground.setColorFilter(color);
    }
}
