// Stand-in for RevealColorView (at.markushi.ui), which no registry serves: a view that fills
// itself with a colour in a circle growing from a point (reveal) or shrinking to it (hide), then
// calls the listener back.
package at.markushi.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RevealColorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x;
    private float y;
    private float radius;

    public RevealColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.TRANSPARENT);
    }

    /** Grows a circle of the colour from (x, y), from startRadius until it covers the view. */
    public void reveal(int x, int y, int color, int startRadius, long duration, Animator.AnimatorListener listener) {
        paint.setColor(color);
        animate(x, y, startRadius, farthestCorner(x, y), duration, listener, color);
    }

    /** Shrinks the circle to endRadius at (x, y); the view then shows the colour (e.g. transparent). */
    public void hide(int x, int y, int color, int endRadius, long duration, Animator.AnimatorListener listener) {
        animate(x, y, farthestCorner(x, y), endRadius, duration, listener, color);
    }

    private void animate(int x, int y, float from, float to, long duration, Animator.AnimatorListener listener, int endColor) {
        this.x = x;
        this.y = y;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            radius = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                paint.setColor(endColor);
                invalidate();
            }
        });
        if (listener != null) animator.addListener(listener);
        animator.start();
    }

    private float farthestCorner(int x, int y) {
        float dx = Math.max(x, getWidth() - x);
        float dy = Math.max(y, getHeight() - y);
        return (float) Math.hypot(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(x, y, radius, paint);
    }
}
