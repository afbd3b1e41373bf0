/*
 * A custom View that draws a star rating with PaintCode.drawRatingStars inside its padded area.
 * setStarRating stores the rating as a float and invalidates the view so that onDraw runs again.
 * getStarRating turns the rating into a whole number of stars by multiplying it by five and
 * rounding up.
 */
package com.eldadex.skedula.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.eldadex.skedula.R;

/**
 * View that draws a star rating.
 */
public class RatingStars extends View {
    private Rect r = new Rect();
    private float starRating = 0;

    private int contentWidth;
    private int contentHeight;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public RatingStars(Context context) {
        super(context);
        init(null, 0);
    }

    public RatingStars(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RatingStars(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RatingStars, defStyle, 0);

        // A TypedArray must be recycled once it has been used.
        a.recycle();
    }

    public void setStarRating(float newRating) {
        this.starRating = newRating;
        this.invalidate();
    }

    public int getStarRating() {
        // For example, 0.5 gives ceil(2.5) = 3 and 0.61 gives 4. Any rating above zero yields at
        // least one star.
        return (int) Math.ceil(this.starRating * 5);
    }

    public float getStarRatingFloat() {
        return starRating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the rating stars
        RectF frame = new RectF(getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());

        Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // The display density, such as 2.0 on an xhdpi screen, is passed to the drawing routine
        // together with the frame.
        float multiplier = metrics.density;

        PaintCode.drawRatingStars(canvas, frame, starRating, multiplier);
    }
}
