/*
 * Displays a grade as a value text and a description over a tinted background image, starting with
 * a gray tint and the na string in both texts. setGrade with a letter grade tints by that grade
 * and shows the letter as the description. setGrade with a Boolean tints green or red and changes
 * only the parts it receives non-null values for. Value text always goes through setGradeText so
 * its size tracks its length, and clear resets everything to the initial gray na state.
 */
package com.eldadex.skedula.viewcomponents.badges;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldadex.skedula.R;
import com.eldadex.skedula.utils.Utils;

public class ProgressGradeBadge extends RelativeLayout {
    private ImageView mBackground;
    private TextView mGradeText;
    private TextView mGradeDescText;

    public ProgressGradeBadge(Context context) {
        super(context);
        init(null, 0);
    }

    public ProgressGradeBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ProgressGradeBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ProgressGradeBadge, defStyle, 0);

        // Index 0 is the first attribute of the styleable, read as a color and defaulting to gray.
        final int color = a.getColor(
                0,
                ContextCompat.getColor(getContext(), R.color.gray));

        inflate(getContext(), R.layout.view_progress_grade_badge, this);

        mBackground = findViewById(R.id.background);
        mGradeText = findViewById(R.id.grade_text);
        mGradeDescText = findViewById(R.id.grade_desc_text);

        mBackground.setColorFilter(color);
        // Goes through setGradeText so the initial text already has the length-based sizing
        // applied.
        setGradeText(getResources().getString(R.string.na));
        mGradeDescText.setText(getResources().getString(R.string.na));
        a.recycle();
    }

    public void setGrade(String letterGrade, String gradeText) {
        mBackground.clearColorFilter();
        // A null value resets all three parts, tint, description and value, to the neutral gray na
        // state.
        if(gradeText != null){
            setGradeText(gradeText);
            int color = Utils.ppGradeTypeToColor(letterGrade);
            mBackground.setColorFilter(ContextCompat.getColor(getContext(), color));
            mGradeDescText.setText(letterGrade);
        } else {
            mBackground.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
            mGradeDescText.setText(getResources().getString(R.string.na));
            setGradeText(getResources().getString(R.string.na));
        }
    }

    private void setGradeText(String gradeText){
        mGradeText.setText(gradeText);
        int textLength = gradeText.length();

        // Lengths 4 and 5 get 20dip, exactly 6 gets 18dip and 7 or more get 16dip, so "B+ 89" (5)
        // is 20dip and "89.50%" (6) is 18dip; 3 characters or fewer leave the size unchanged.
        if (textLength > 3 && gradeText.length() < 6) {
            mGradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else if (textLength == 6) {
            mGradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else if (textLength >= 7) {
            mGradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
    }

    public void setGrade(Boolean passing, String gradeText) {
        // A null passing leaves the tint and description as they were, so this call can update
        // only the value text.
        if(passing != null) {
            int color;
            if (passing) {
                color = R.color.pp_custom_green;
                mGradeDescText.setText(R.string.passing);
            } else {
                color = R.color.pp_custom_red;
                mGradeDescText.setText(R.string.failing);

            }
            mBackground.clearColorFilter();
            mBackground.setColorFilter(ContextCompat.getColor(getContext(), color));
        }

        // A null value text is skipped, keeping the value already shown.
        if(gradeText != null) {
            setGradeText(gradeText);
        }
    }

    public void clear(){
        mBackground.clearColorFilter();
        setGradeText(getResources().getString(R.string.na));
        mGradeDescText.setText(getResources().getString(R.string.na));
        mBackground.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
    }

    /**
     * Takes a resolved color int; the filter is replaced, not combined.
     */
    public void setColor(int color){
        mBackground.setColorFilter(color);
    }
}
