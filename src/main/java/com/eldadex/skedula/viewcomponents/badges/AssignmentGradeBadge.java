/*
 * Shows one of two faces on a tinted background image inflated from a layout: a grade text colored
 * by its letter grade, or a due-date label and date on a gray background. setGrade and setDue each
 * toggle the visibility of the three text views so only the face they fill is shown. Each also
 * clears and reapplies the background tint, so whichever of the two is called last decides the
 * look. init must run first, since it looks up the child views both depend on.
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class AssignmentGradeBadge extends ConstraintLayout {
    private ImageView mBackground;
    private TextView mGradeText;
    private TextView mDueLabel;
    private TextView mDueText;

    public AssignmentGradeBadge(Context context) {
        super(context);
        init(null, 0);
    }

    public AssignmentGradeBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AssignmentGradeBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AssignmentGradeBadge, defStyle, 0);

        // Index 0 is the first attribute of the AssignmentGradeBadge styleable, read as a color;
        // when the layout does not set it, gray is used.
        final int color = a.getColor(
                0,
                ContextCompat.getColor(getContext(), R.color.gray));

        // Inflation attaches the layout's children to this view, so the findViewById lookups below
        // must come after it.
        inflate(getContext(), R.layout.view_assignment_grade_badge, this);

        mBackground = findViewById(R.id.background);
        mGradeText = findViewById(R.id.grade_text);
        mDueLabel = findViewById(R.id.due_label);
        mDueText = findViewById(R.id.due_text);

        mBackground.setColorFilter(color);
        a.recycle();
    }

    public void setGrade(String letterGrade, String gradeText) {
        mDueLabel.setVisibility(GONE);
        mDueText.setVisibility(GONE);
        mGradeText.setVisibility(VISIBLE);

        mGradeText.setText(gradeText);
        // Text size only changes for lengths above 3: for example "92.5" (4 chars) gets 20dip,
        // "100.0%" (6) gets 18dip and "100.00%" (7) gets 16dip; shorter text keeps whatever size
        // it already had.
        int textLength = gradeText.length();

        if (textLength > 3 && gradeText.length() < 6) {
            mGradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else if (textLength == 6) {
            mGradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else if (textLength >= 7) {
            mGradeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        mBackground.clearColorFilter();
        // The helper's result is used as a color resource id and resolved to a color int through
        // ContextCompat.
        int color = Utils.ppGradeTypeToColor(letterGrade);
        mBackground.setColorFilter(ContextCompat.getColor(getContext(), color));
    }

    public void setDue(String epochString) {
        Long dueEpoch;
        Date date;

        // The parsed value is used as milliseconds since the epoch to build the Date.
        dueEpoch  = Utils.dateStringToLong(epochString);
        date = new Date(dueEpoch);

        mGradeText.setVisibility(GONE);
        mDueLabel.setVisibility(VISIBLE);
        mDueText.setVisibility(VISIBLE);

        // "M/d" gives month and day without leading zeros, so March 5 becomes "3/5"; the formatter
        // uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("M/d");
        String formatted = formatter.format(date);

        mDueText.setText(formatted);

        mBackground.clearColorFilter();
        mBackground.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray));
    }

    /**
     * Takes an already resolved color int, unlike setGrade and setDue, which resolve resource ids;
     * the new filter replaces the current tint without clearing it first.
     */
    public void setColor(int color){
        mBackground.setColorFilter(color);
    }
}
