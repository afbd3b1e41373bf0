package com.eldadex.skedula.viewcomponents.badges;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.eldadex.skedula.R;
import com.eldadex.skedula.utils.Utils;

/**
 * Small text badge whose background drawable is tinted by grade. Text is black, with 4dp padding
 * on the sides and 2dp top and bottom.
 */
public class MiniGradeBadge extends AppCompatTextView {

    private Drawable background;

    public MiniGradeBadge(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MiniGradeBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MiniGradeBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context ctx, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.MiniGradeBadge, defStyle, 0);

        // This one drawable instance is kept, so later calls can clear it and tint it again.
        background = ContextCompat.getDrawable(ctx, R.drawable.grade_badge);

        setBackground(background);

        setTextColor(ContextCompat.getColor(getContext(), R.color.black));

        int verticalPadding = Utils.dpToPx(2);
        int horizontalPadding = Utils.dpToPx(4);
        setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);

        a.recycle();
    }

    public void setGrade(String letterGrade, String gradeText) {
        background.clearColorFilter();
        int color;
        // A null letterGrade falls back to gray, and a null gradeText shows N/A.
        if(letterGrade != null) {
            color = Utils.ppGradeTypeToColor(letterGrade);
            color = ContextCompat.getColor(getContext(), color);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.gray);
        }

        // MULTIPLY scales the drawable's colors by the tint: white areas take the grade color, and
        // darker areas stay darker.
        background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        setBackground(background);

        if(gradeText != null){
            setText(gradeText);
        } else {
            setText(getContext().getString(R.string.na));
        }
    }

    /**
     * This takes a primitive boolean, so there is no neutral state: the badge is always green or
     * red.
     */
    public void setGrade(boolean passing, String gradeText) {
        background.clearColorFilter();

        int color;
        if(passing){
            color = ContextCompat.getColor(getContext(), R.color.pp_custom_green);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.pp_custom_red);
        }

        background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        setBackground(background);

        if(gradeText != null){
            setText(gradeText);
        } else {
            setText(getContext().getString(R.string.na));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
