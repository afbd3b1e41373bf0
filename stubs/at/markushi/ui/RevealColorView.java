// Stand-in for RevealColorView of the android-ui library, which no registry this build reaches
// serves: a view that covers itself with a colour by a circle growing from a point (reveal), and
// uncovers itself by the circle shrinking back to a point (hide).
package at.markushi.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RevealColorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;
    private ValueAnimator animator;

    public RevealColorView(Context context) {
        super(context);
    }

    public RevealColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Grows a circle of the colour from startRadius at (x, y) until it covers the view. */
    public void reveal(int x, int y, int color, int startRadius, long duration, Animator.AnimatorListener listener) {
        paint.setColor(color);
        animate(x, y, startRadius, farthestCorner(x, y), duration, listener);
    }

    /** Shrinks the circle towards (x, y) down to endRadius; the colour is what the view shows after. */
    public void hide(int x, int y, int color, int endRadius, long duration, Animator.AnimatorListener listener) {
        setBackgroundColor(color);
        animate(x, y, Math.max(radius, farthestCorner(x, y)), endRadius, duration, listener);
    }

    private void animate(int x, int y, float from, float to, long duration, Animator.AnimatorListener listener) {
        if (animator != null) animator.cancel();
        centerX = x;
        centerY = y;
        animator = ValueAnimator.ofFloat(from, to).setDuration(duration);
        animator.addUpdateListener(a -> {
            radius = (float) a.getAnimatedValue();
            invalidate();
        });
        if (listener != null) animator.addListener(listener);
        animator.start();
    }

    private float farthestCorner(int x, int y) {
        return (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
