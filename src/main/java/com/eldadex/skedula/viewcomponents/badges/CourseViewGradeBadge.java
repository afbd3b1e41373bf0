/*
 * Displays a course grade as a large value text plus a description line over a tinted background,
 * starting in a neutral gray state with both texts set to the na string. Callers pick one of two
 * modes. Letter-grade mode takes its tint from the letter grade and shows the letter as the
 * description. Pass/fail mode tints green, red or gray. Every value-text write goes through
 * setGradeText so the font size follows the text length, and clear returns the badge to its
 * initial neutral look.
 */
package com.eldadex.skedula.viewcomponents.badges;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.eldadex.skedula.R;
import com.eldadex.skedula.utils.Utils;

public class CourseViewGradeBadge extends ConstraintLayout {
    private ImageView mBackground;
    private TextView mGradeText;
    private TextView mGradeDescText;

    public CourseViewGradeBadge(Context context) {
        super(context);
        init(null, 0);
    }

    public CourseViewGradeBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CourseViewGradeBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CourseViewGradeBadge, defStyle, 0);

        // Index 0 is the first attribute of the styleable, read as a color and defaulting to gray.
        final int color = a.getColor(
                0,
                ContextCompat.getColor(getContext(), R.color.gray));

        inflate(getContext(), R.layout.view_course_view_grade_badge, this);

        mBackground = findViewById(R.id.background);
        mGradeText = findViewById(R.id.grade_text);
        mGradeDescText = findViewById(R.id.grade_desc_text);

        mBackground.setColorFilter(color);
        // Sets the initial neutral state through setGradeText so the na text also gets its
        // length-based sizing.
        setGradeText(getResources().getString(R.string.na));
        mGradeDescText.setText(getResources().getString(R.string.na));
        a.recycle();
    }

    public void setGrade(String letterGrade, String gradeText) {
        mBackground.clearColorFilter();
        // A null value shows the na text on gray; only the value and tint change, and the
        // description keeps whatever it showed before.
        if(gradeText != null){
            setGradeText(gradeText);
            // Used as a color resource id and resolved through ContextCompat.
            int color = Utils.ppGradeTypeToColor(letterGrade);
            mBackground.setColorFilter(ContextCompat.getColor(getContext(), color));
            mGradeDescText.setText(letterGrade);
        } else {
            setGradeText(getContext().getString(R.string.na));
            mBackground.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
        }
    }

    private void setGradeText(String gradeText){

        mGradeText.setText(gradeText);
        // Lengths 4 to 7 get 24dip and 8 or more get 20dip, so "87.25%" (6 chars) becomes 24dip
        // and "100.000%" (8) becomes 20dip; 3 characters or fewer keep the current size.
        int textLength = gradeText.length();

        if (textLength > 3 && gradeText.length() < 8) {
            mGradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else if (textLength > 7) {
            mGradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
    }

    /**
     * Takes a boxed Boolean so callers can pass null for an unknown state: null gives a gray tint
     * and the na description, while true and false give green with the passing string or red with
     * the failing string.
     */
    public void setGrade(Boolean passing, String gradeText) {
        int color;

        mBackground.clearColorFilter();
        if(passing != null){

            if(passing){
                color = R.color.pp_custom_green;
                mGradeDescText.setText(R.string.passing);
            } else {
                color = R.color.pp_custom_red;
                mGradeDescText.setText(R.string.failing);
            }
        } else {
            color = R.color.gray;
            mGradeDescText.setText(R.string.na);
        }

        mBackground.setColorFilter(ContextCompat.getColor(getContext(), color));

        // The value text is handled apart from the pass state, so a null value shows the na string
        // whatever passing is.
        if(gradeText != null) {
            setGradeText(gradeText);
        } else {
            setGradeText(getContext().getString(R.string.na));
        }
    }

    public void clear(){
        mBackground.clearColorFilter();
        setGradeText(getResources().getString(R.string.na));
        mGradeDescText.setText(getResources().getString(R.string.na));
        mBackground.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
    }

    /**
     * Expects a resolved color int, not a resource id.
     */
    public void setColor(int color){
        mBackground.setColorFilter(color);
    }
}
