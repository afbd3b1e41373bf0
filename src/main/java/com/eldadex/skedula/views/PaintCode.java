/*
 * Draws a row of five star outlines on an Android Canvas and fills some of them, according to a
 * fractional rating, with a radial gradient. It also has a separate helper that fits one rectangle
 * into another. drawRatingStars places five square subframes of a fixed dp size across the target
 * frame and builds the same ten-point star path in each. It strokes every star, then fills and
 * strokes again each star whose threshold the rating reaches. The Paint, paths, rectangles and
 * gradients all come from static fields of CacheForRatingStars and are overwritten on every call,
 * so all calls share that state. resizingBehaviorApply does not touch the cache; it writes its
 * answer into a RectF the caller passes in.
 */
package com.eldadex.skedula.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;

@SuppressWarnings("all")
public class PaintCode
{
    /**
     * Converts a dp length to whole pixels by rounding up, so a result is never smaller than the
     * exact product. For example, 30 dp at scale 1.5 gives 45, and at scale 2.625 it gives
     * ceil(78.75) = 79. 1 dp at 2.625 gives 3.
     */
    private static float pixelsFromDP(float dp, float scale)
    {
        return (float)Math.ceil(dp * scale);
    }


    //// Resizing Behavior

    public enum ResizingBehavior
    {
        AspectFit,  // The content is proportionally resized to fit into the target rectangle.
        AspectFill, // The content is proportionally resized to completely fill the target rectangle.
        Stretch,    // The content is stretched to match the entire target rectangle.
        Center      // The content is centered in the target rectangle, but it is NOT resized.
    }

    /**
     * Computes where rect would land inside target under the given behavior and stores it in
     * result; rect and target are only read. The ratios divide by rect's width and height, so a
     * rect with a zero side gives an infinite ratio (NaN if the target side is also zero).
     * Example: rect (0,0,100,50) into target (0,0,200,200) gives xRatio 2 and yRatio 4. AspectFit
     * yields (0,50,200,150), AspectFill yields (-100,0,300,200) and Center yields (50,75,150,125).
     */
    public static void resizingBehaviorApply(ResizingBehavior behavior, RectF rect, RectF target, RectF result)
    {
        // RectF.equals compares the four coordinates, so identical rectangles short-circuit to a
        // copy of rect whatever the behavior.
        if ( rect.equals(target) || target == null )
        {
            result.set(rect);
            return;
        }

        // Stretch returns here with target itself, so the scale-based code below only ever runs
        // for AspectFit, AspectFill and Center.
        if ( behavior == ResizingBehavior.Stretch )
        {
            result.set(target);
            return;
        }

        // Math.abs keeps the ratios positive even when a rectangle has right < left or bottom <
        // top, which makes width() or height() negative.
        float xRatio = Math.abs(target.width() / rect.width());
        float yRatio = Math.abs(target.height() / rect.height());
        float scale = 0f;

        // AspectFit takes the smaller ratio so both sides fit inside target. AspectFill takes the
        // larger so both sides cover it. Center keeps the original size.
        switch ( behavior )
        {
        case AspectFit:
            scale = Math.min(xRatio, yRatio);
            break;
        case AspectFill:
            scale = Math.max(xRatio, yRatio);
            break;
        case Center:
            scale = 1;
            break;
        case Stretch:
            break;
        }

        // The scaled size is made positive again so the centering below always gives left <= right
        // and top <= bottom.
        float newWidth = Math.abs(rect.width() * scale);
        float newHeight = Math.abs(rect.height() * scale);
        // The result is centred on target's centre whatever its size, so with AspectFill it can
        // start before target's left edge and end past its right edge.
        float x = target.centerX() - newWidth / 2;
        float y = target.centerY() - newHeight / 2;

        result.set(x, y, target.centerX() + newWidth / 2, target.centerY() + newHeight / 2);
    }

    /**
     * Holds one shared Paint, one gradient, and a rectangle, path and bounds object for each of
     * the five stars. drawRatingStars resets and refills these on every call. Because they are
     * static, all calls to drawRatingStars draw with the same objects.
     */
    private static class CacheForRatingStars
    {
        /**
         * The single Paint used for every stroke and fill; drawRatingStars resets it before each
         * stage, so no setting carries over from one stage to the next.
         */
        private static Paint paint = new Paint();
        /**
         * Starts null and is filled in on the first drawRatingStars call from that call's two
         * colours. Every later call reuses it as is; both colours come from constants, so the
         * stops are the same each time.
         */
        private static PaintCodeGradient gradient = null;

        /**
         * Square subframe for the rightmost star; the star path's points are fractions of this
         * square's width and height.
         */
        private static RectF group5 = new RectF();

        private static RectF starBG5Rect = new RectF();
        private static Path starBG5Path = new Path();
        private static RectF star5Rect = new RectF();
        private static Path star5Path = new Path();
        private static RectF star5PathBounds = new RectF();
        /**
         * Each star has its own radial gradient holder, fed with the shared two-stop gradient plus
         * a centre and radius taken from that star's path bounds.
         */
        private static PaintCodeRadialGradient star5PathGradient = new PaintCodeRadialGradient();

        private static RectF group4 = new RectF();

        private static RectF starBG4Rect = new RectF();
        private static Path starBG4Path = new Path();
        private static RectF star4Rect = new RectF();
        private static Path star4Path = new Path();
        private static RectF star4PathBounds = new RectF();
        private static PaintCodeRadialGradient star4PathGradient = new PaintCodeRadialGradient();

        private static RectF group3 = new RectF();

        private static RectF starBG3Rect = new RectF();
        private static Path starBG3Path = new Path();
        private static RectF star3Rect = new RectF();
        private static Path star3Path = new Path();
        private static RectF star3PathBounds = new RectF();
        private static PaintCodeRadialGradient star3PathGradient = new PaintCodeRadialGradient();

        private static RectF group2 = new RectF();

        private static RectF starBG2Rect = new RectF();
        private static Path starBG2Path = new Path();
        private static RectF star2Rect = new RectF();
        private static Path star2Path = new Path();
        private static RectF star2PathBounds = new RectF();
        private static PaintCodeRadialGradient star2PathGradient = new PaintCodeRadialGradient();

        /**
         * Subframe for the leftmost star, the one filled whenever the rating is above zero.
         */
        private static RectF group = new RectF();

        private static RectF starBGRect = new RectF();
        private static Path starBGPath = new Path();
        private static RectF starRect = new RectF();
        private static Path starPath = new Path();
        private static RectF starPathBounds = new RectF();
        private static PaintCodeRadialGradient starPathGradient = new PaintCodeRadialGradient();
    }

    /**
     * Draws five stars left to right, with rating read as a fraction where each star stands for
     * one fifth. size is 30 dp converted with scale, and every star's square subframe has that
     * size. Each star always gets an outline. A star also gets a gradient fill and a hairline
     * outline when the rating reaches its threshold. The leftmost star needs rating > 0 and the
     * rightmost needs rating >= 0.8. Nothing is returned; all output goes to canvas.
     */
    public static void drawRatingStars(Canvas canvas, RectF targetFrame, float rating, float scale)
    {

        // Taken from the shared cache, so the paint object's settings from the last call are still
        // there until the first reset below.
        Paint paint = CacheForRatingStars.paint;


    //// Color Declarations
        int activeStar = PaintCodeColor.colorByApplyingHighlight(Color.argb(0xff, 0xff, 0xd5, 0x4f), 0.1f);
        // Outlines always use this base colour. activeStar is derived from the same base through
        // colorByApplyingHighlight with 0.1, and the gradient runs from activeStar at stop 0 to
        // this colour at stop 1.
        int inactiveStar = Color.argb(0xff, 0xff, 0xd5, 0x4f);


    //// Variable Declarations
        int activeState5 = (rating >= 4 / 5.0f) ? 1 : 0;
        // Each flag compares against a fixed fifth. A rating of 0.5 sets the flags for stars one
        // to three (0.5 >= 0.4) but not four (0.5 < 0.6). A rating of exactly 0.8f also sets star
        // five.
        int activeState4 = (rating >= 3 / 5.0f) ? 1 : 0;
        int activeState3 = (rating >= 2 / 5.0f) ? 1 : 0;
        int activeState2 = (rating >= 1 / 5.0f) ? 1 : 0;
        // The first star uses a strict test, so a rating of 0 or below leaves every star unfilled.
        // A rating of 0.01 fills only the leftmost star.
        int activeState1 = (rating > 0) ? 1 : 0;
        // Pixel edge of each star's square subframe; at scale 1 this is 30 px, at scale 2 it is 60
        // px.
        float size = PaintCode.pixelsFromDP(30, scale);


    //// Gradient Declarations
    PaintCodeGradient starGradient
        = (CacheForRatingStars.gradient == null)
        ? CacheForRatingStars.gradient = new PaintCodeGradient(new int[] { activeStar, inactiveStar, }, new float[] { 0f, 1f }) : CacheForRatingStars.gradient;

        // Outline width for the unfilled star shapes: 1 dp rounded up to whole pixels, e.g. 2 px
        // at scale 1.5.
        float lineWidth = PaintCode.pixelsFromDP(1, scale);

    //// Subframes
        RectF group5 = CacheForRatingStars.group5;
        // The free width (frame width minus size) is multiplied by a fixed fraction and rounded to
        // the nearest pixel by floor(x + 0.5). The top uses 0.6 of the free height. For a 170 x 40
        // frame at scale 1, the free width is 140, so this square spans 136..166 horizontally and
        // 6..36 vertically. If the frame is smaller than size, the offsets go negative and the
        // stars extend past the frame.
        group5.set(
            targetFrame.left + (float)Math.floor((targetFrame.width() - size) * 0.97059f + 0.5f),
            targetFrame.top + (float)Math.floor((targetFrame.height() - size) * 0.6f + 0.5f),
            targetFrame.left + (float)Math.floor((targetFrame.width() - size) * 0.97059f + 0.5f) + size,
            targetFrame.top + (float)Math.floor((targetFrame.height() - size) * 0.6f + 0.5f) + size
        );

    //// Star BG5


        RectF starBG5Rect = CacheForRatingStars.starBG5Rect;
        starBG5Rect.set(
            group5.left,
            group5.top,
            group5.left + (float)Math.floor(group5.width() + 0.5f),
            group5.top + (float)Math.floor(group5.height() + 0.5f)
        );

        // The cached path still holds the previous call's star, so reset is needed before adding
        // points or the two outlines would merge.
        Path starBG5Path = CacheForRatingStars.starBG5Path;
        starBG5Path.reset();
        // Ten vertices alternate between the outer points and the inner corners of a five-pointed
        // star, starting at the top centre (0.5, 0). The outer points reach 0.97553 across and
        // 0.90451 down, so the shape does not touch the square's right or bottom edge.
        starBG5Path.moveTo(group5.left + group5.width() * 0.50000f, group5.top + group5.height() * 0.00000f);
        starBG5Path.lineTo(group5.left + group5.width() * 0.63211f, group5.top + group5.height() * 0.31817f);
        starBG5Path.lineTo(group5.left + group5.width() * 0.97553f, group5.top + group5.height() * 0.34549f);
        starBG5Path.lineTo(group5.left + group5.width() * 0.71375f, group5.top + group5.height() * 0.56945f);
        starBG5Path.lineTo(group5.left + group5.width() * 0.79389f, group5.top + group5.height() * 0.90451f);
        starBG5Path.lineTo(group5.left + group5.width() * 0.50000f, group5.top + group5.height() * 0.72475f);
        starBG5Path.lineTo(group5.left + group5.width() * 0.20611f, group5.top + group5.height() * 0.90451f);
        starBG5Path.lineTo(group5.left + group5.width() * 0.28625f, group5.top + group5.height() * 0.56945f);
        starBG5Path.lineTo(group5.left + group5.width() * 0.02447f, group5.top + group5.height() * 0.34549f);
        starBG5Path.lineTo(group5.left + group5.width() * 0.36789f, group5.top + group5.height() * 0.31817f);
        // The last lineTo returns to the starting point; close then joins the ends so the stroke
        // has a round join there instead of two open caps.
        starBG5Path.lineTo(group5.left + group5.width() * 0.50000f, group5.top + group5.height() * 0.00000f);
        starBG5Path.close();
        // Clears any shader, style or colour left on the shared Paint by the previous star's fill,
        // so this outline is a plain colour stroke.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The stroke is centred on the path edge, so half of lineWidth lies outside the star. A
        // filled star drawn later covers only the inner half.
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        // The save/restore pair brackets a single draw. No transform or clip is set inside it, so
        // the canvas state after restore matches the state before save.
        canvas.save();
                    paint.setStyle(Style.STROKE);
            paint.setColor(inactiveStar);
            // The background outline is drawn for every star regardless of rating, so unfilled
            // stars still show their shape.
            canvas.drawPath(starBG5Path, paint);

        // Restore GState
        canvas.restore();



    //// Star 5
            if (activeState5 != 0)
            {

        RectF star5Rect = CacheForRatingStars.star5Rect;
            star5Rect.set(
                group5.left,
                group5.top,
                group5.left + (float)Math.floor(group5.width() + 0.5f),
                group5.top + (float)Math.floor(group5.height() + 0.5f)
            );

        // Built from the same fractions as the background path, so the fill and the outline drawn
        // later line up exactly with the outline drawn first.
        Path star5Path = CacheForRatingStars.star5Path;
            star5Path.reset();
            star5Path.moveTo(group5.left + group5.width() * 0.50000f, group5.top + group5.height() * 0.00000f);
            star5Path.lineTo(group5.left + group5.width() * 0.63211f, group5.top + group5.height() * 0.31817f);
            star5Path.lineTo(group5.left + group5.width() * 0.97553f, group5.top + group5.height() * 0.34549f);
            star5Path.lineTo(group5.left + group5.width() * 0.71375f, group5.top + group5.height() * 0.56945f);
            star5Path.lineTo(group5.left + group5.width() * 0.79389f, group5.top + group5.height() * 0.90451f);
            star5Path.lineTo(group5.left + group5.width() * 0.50000f, group5.top + group5.height() * 0.72475f);
            star5Path.lineTo(group5.left + group5.width() * 0.20611f, group5.top + group5.height() * 0.90451f);
            star5Path.lineTo(group5.left + group5.width() * 0.28625f, group5.top + group5.height() * 0.56945f);
            star5Path.lineTo(group5.left + group5.width() * 0.02447f, group5.top + group5.height() * 0.34549f);
            star5Path.lineTo(group5.left + group5.width() * 0.36789f, group5.top + group5.height() * 0.31817f);
            star5Path.lineTo(group5.left + group5.width() * 0.50000f, group5.top + group5.height() * 0.00000f);
            star5Path.close();
            // Another reset before computing bounds; the Paint is not used by computeBounds, but
            // the fill settings below start from a cleared state.
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // The exact bounds (second argument true) are needed because the gradient centres
            // below are offsets from the path's actual centre, not from the square's centre.
            RectF star5PathBounds = CacheForRatingStars.star5PathBounds;
            star5Path.computeBounds(star5PathBounds, true);
            // Bounds are 0.95106 x 0.90451 of size, and size/scale is the star size in dp, so this
            // ratio is about 0.9045 times scale. The gradient offsets and radii below therefore
            // grow with scale. For example, 19.12 becomes about 17.3 px at size 30 and about
            // 34.6 px at size 60.
            float star5PathRatio = Math.min(star5PathBounds.width()/(size/scale), star5PathBounds.height()/(size/scale));
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // FILL makes drawPath paint the interior, which takes its colour from the shader set
            // next rather than from a solid colour.
            paint.setStyle(Style.FILL);

            // The six values after starGradient are offsets from the bounds centre and radii, all
            // multiplied by the ratio. For example, at scale 1 the first point sits about 1.04 px
            // right of and 1.98 px below the centre.
            paint.setShader(CacheForRatingStars.star5PathGradient.get(starGradient, star5PathBounds.centerX() + 1.15000f*star5PathRatio, star5PathBounds.centerY() + 2.19000f*star5PathRatio, 1.76000f*star5PathRatio, star5PathBounds.centerX() + 3.66000f*star5PathRatio, star5PathBounds.centerY() + 4.16000f*star5PathRatio, 19.12000f*star5PathRatio));
            // Painted over the background outline drawn earlier, hiding its inner half and the
            // empty interior.
            canvas.drawPath(star5Path, paint);

        // Reset removes the gradient shader so the following outline is drawn in the solid
        // inactive colour.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // A stroke width of 0 gives a hairline on Android, one pixel wide whatever the scale, so
        // filled stars get a thinner edge than the lineWidth outline.
        paint.setStrokeWidth(0);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        canvas.save();
                    paint.setStyle(Style.STROKE);
            paint.setColor(inactiveStar);
            // The hairline traces the same edge as the fill, giving filled stars a crisp border on
            // top of the gradient.
            canvas.drawPath(star5Path, paint);

        // Restore GState
        canvas.restore();

    }



    //// Group 4
    {
        // The second square from the right sits at 0.73529 of the free width. For a 170-wide frame
        // at scale 1, that is floor(102.94 + 0.5) = 103, so it spans 103..133 and leaves a 3 px
        // gap before the rightmost star at 136.
        RectF group4 = CacheForRatingStars.group4;
        group4.set(
            targetFrame.left + (float)Math.floor((targetFrame.width() - size) * 0.73529f + 0.5f),
            targetFrame.top + (float)Math.floor((targetFrame.height() - size) * 0.6f + 0.5f),
            targetFrame.left + (float)Math.floor((targetFrame.width() - size) * 0.73529f + 0.5f) + size,
            targetFrame.top + (float)Math.floor((targetFrame.height() - size) * 0.6f + 0.5f) + size
        );

    //// Star BG4


        RectF starBG4Rect = CacheForRatingStars.starBG4Rect;
        starBG4Rect.set(
            group4.left,
            group4.top,
            group4.left + (float)Math.floor(group4.width() + 0.5f),
            group4.top + (float)Math.floor(group4.height() + 0.5f)
        );

        // Same star geometry as every other subframe, only moved to this square.
        Path starBG4Path = CacheForRatingStars.starBG4Path;
        starBG4Path.reset();
        starBG4Path.moveTo(group4.left + group4.width() * 0.50000f, group4.top + group4.height() * 0.00000f);
        starBG4Path.lineTo(group4.left + group4.width() * 0.63211f, group4.top + group4.height() * 0.31817f);
        starBG4Path.lineTo(group4.left + group4.width() * 0.97553f, group4.top + group4.height() * 0.34549f);
        starBG4Path.lineTo(group4.left + group4.width() * 0.71375f, group4.top + group4.height() * 0.56945f);
        starBG4Path.lineTo(group4.left + group4.width() * 0.79389f, group4.top + group4.height() * 0.90451f);
        starBG4Path.lineTo(group4.left + group4.width() * 0.50000f, group4.top + group4.height() * 0.72475f);
        starBG4Path.lineTo(group4.left + group4.width() * 0.20611f, group4.top + group4.height() * 0.90451f);
        starBG4Path.lineTo(group4.left + group4.width() * 0.28625f, group4.top + group4.height() * 0.56945f);
        starBG4Path.lineTo(group4.left + group4.width() * 0.02447f, group4.top + group4.height() * 0.34549f);
        starBG4Path.lineTo(group4.left + group4.width() * 0.36789f, group4.top + group4.height() * 0.31817f);
        starBG4Path.lineTo(group4.left + group4.width() * 0.50000f, group4.top + group4.height() * 0.00000f);
        starBG4Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Every background outline uses the same dp-derived lineWidth, so all five unfilled stars
        // look identical.
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        canvas.save();
                    paint.setStyle(Style.STROKE);
            paint.setColor(inactiveStar);
            canvas.drawPath(starBG4Path, paint);

        // Restore GState
        canvas.restore();



    //// Star 4
            if (activeState4 != 0)
            {

        RectF star4Rect = CacheForRatingStars.star4Rect;
            star4Rect.set(
                group4.left,
                group4.top,
                group4.left + (float)Math.floor(group4.width() + 0.5f),
                group4.top + (float)Math.floor(group4.height() + 0.5f)
            );

        // The path is rebuilt for the fill even though the background path holds the same points,
        // because each stage uses its own cached path.
        Path star4Path = CacheForRatingStars.star4Path;
            star4Path.reset();
            star4Path.moveTo(group4.left + group4.width() * 0.50000f, group4.top + group4.height() * 0.00000f);
            star4Path.lineTo(group4.left + group4.width() * 0.63211f, group4.top + group4.height() * 0.31817f);
            star4Path.lineTo(group4.left + group4.width() * 0.97553f, group4.top + group4.height() * 0.34549f);
            star4Path.lineTo(group4.left + group4.width() * 0.71375f, group4.top + group4.height() * 0.56945f);
            star4Path.lineTo(group4.left + group4.width() * 0.79389f, group4.top + group4.height() * 0.90451f);
            star4Path.lineTo(group4.left + group4.width() * 0.50000f, group4.top + group4.height() * 0.72475f);
            star4Path.lineTo(group4.left + group4.width() * 0.20611f, group4.top + group4.height() * 0.90451f);
            star4Path.lineTo(group4.left + group4.width() * 0.28625f, group4.top + group4.height() * 0.56945f);
            star4Path.lineTo(group4.left + group4.width() * 0.02447f, group4.top + group4.height() * 0.34549f);
            star4Path.lineTo(group4.left + group4.width() * 0.36789f, group4.top + group4.height() * 0.31817f);
            star4Path.lineTo(group4.left + group4.width() * 0.50000f, group4.top + group4.height() * 0.00000f);
            star4Path.close();
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            RectF star4PathBounds = CacheForRatingStars.star4PathBounds;
            star4Path.computeBounds(star4PathBounds, true);
            // Worked at scale 1.5: size is 45 and 45 / 1.5 is 30. The bounds are about 42.8 x 40.7
            // px, giving ratios 1.427 and 1.357; the smaller, 1.357, is used. The gradient radius
            // 19.12 then becomes about 25.9 px.
            float star4PathRatio = Math.min(star4PathBounds.width()/(size/scale), star4PathBounds.height()/(size/scale));
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Style.FILL);

            // Uses the fourth star's own gradient holder but the same shared two-colour gradient
            // and the same offsets as every other star, so all filled stars shade alike.
            paint.setShader(CacheForRatingStars.star4PathGradient.get(starGradient, star4PathBounds.centerX() + 1.15000f*star4PathRatio, star4PathBounds.centerY() + 2.19000f*star4PathRatio, 1.76000f*star4PathRatio, star4PathBounds.centerX() + 3.66000f*star4PathRatio, star4PathBounds.centerY() + 4.16000f*star4PathRatio, 19.12000f*star4PathRatio));
            canvas.drawPath(star4Path, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Hairline again; only the background outline above scales its width with lineWidth.
        paint.setStrokeWidth(0);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        canvas.save();
                    paint.setStyle(Style.STROKE);
            paint.setColor(inactiveStar);
            canvas.drawPath(star4Path, paint);

        // Restore GState
        canvas.restore();

    }



    }



    //// Group 3
    {
        // The middle square uses 0.5 of the free width, so it is centred horizontally. For a
        // 170-wide frame at scale 1 it spans 70..100.
        RectF group3 = CacheForRatingStars.group3;
        group3.set(
            targetFrame.left + (float)Math.floor((targetFrame.width() - size) * 0.5f + 0.5f),
            targetFrame.top + (float)Math.floor((targetFrame.height() - size) * 0.6f + 0.5f),
            targetFrame.left + (float)Math.floor((targetFrame.width() - size) * 0.5f + 0.5f) + size,
            targetFrame.top + (float)Math.floor((targetFrame.height() - size) * 0.6f + 0.5f) + size
        );

    //// Star BG3


        RectF starBG3Rect = CacheForRatingStars.starBG3Rect;
        starBG3Rect.set(
            group3.left,
            group3.top,
            group3.left + (float)Math.floor(group3.width() + 0.5f),
            group3.top + (float)Math.floor(group3.height() + 0.5f)
        );

        // The path is reset because it still holds the previous call's points for this star.
        Path starBG3Path = CacheForRatingStars.starBG3Path;
        starBG3Path.reset();
        starBG3Path.moveTo(group3.left + group3.width() * 0.50000f, group3.top + group3.height() * 0.00000f);
        starBG3Path.lineTo(group3.left + group3.width() * 0.63211f, group3.top + group3.height() * 0.31817f);
        starBG3Path.lineTo(group3.left + group3.width() * 0.97553f, group3.top + group3.height() * 0.34549f);
        starBG3Path.lineTo(group3.left + group3.width() * 0.71375f, group3.top + group3.height() * 0.56945f);
        starBG3Path.lineTo(group3.left + group3.width() * 0.79389f, group3.top + group3.height() * 0.90451f);
        starBG3Path.lineTo(group3.left + group3.width() * 0.50000f, group3.top + group3.height() * 0.72475f);
        starBG3Path.lineTo(group3.left + group3.width() * 0.20611f, group3.top + group3.height() * 0.90451f);
        starBG3Path.lineTo(group3.left + group3.width() * 0.28625f, group3.top + group3.height() * 0.56945f);
        starBG3Path.lineTo(group3.left + group3.width() * 0.02447f, group3.top + group3.height() * 0.34549f);
        starBG3Path.lineTo(group3.left + group3.width() * 0.36789f, group3.top + group3.height() * 0.31817f);
        starBG3Path.lineTo(group3.left + group3.width() * 0.50000f, group3.top + group3.height() * 0.00000f);
        starBG3Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        canvas.save();
                    paint.setStyle(Style.STROKE);
            paint.setColor(inactiveStar);
            // Drawn before the rating test, so the middle star's outline appears even at a rating
            // of 0.
            canvas.drawPath(starBG3Path, paint);

        // Restore GState
        canvas.restore();



    //// Star 3
            if (activeState3 != 0)
            {

        RectF star3Rect = CacheForRatingStars.star3Rect;
            star3Rect.set(
                group3.left,
                group3.top,
                group3.left + (float)Math.floor(group3.width() + 0.5f),
                group3.top + (float)Math.floor(group3.height() + 0.5f)
            );

        // Reached only when the rating is at least 0.4, that is two fifths.
        Path star3Path = CacheForRatingStars.star3Path;
            star3Path.reset();
            star3Path.moveTo(group3.left + group3.width() * 0.50000f, group3.top + group3.height() * 0.00000f);
            star3Path.lineTo(group3.left + group3.width() * 0.63211f, group3.top + group3.height() * 0.31817f);
            star3Path.lineTo(group3.left + group3.width() * 0.97553f, group3.top + group3.height() * 0.34549f);
            star3Path.lineTo(group3.left + group3.width() * 0.71375f, group3.top + group3.height() * 0.56945f);
            star3Path.lineTo(group3.left + group3.width() * 0.79389f, group3.top + group3.height() * 0.90451f);
            star3Path.lineTo(group3.left + group3.width() * 0.50000f, group3.top + group3.height() * 0.72475f);
            star3Path.lineTo(group3.left + group3.width() * 0.20611f, group3.top + group3.height() * 0.90451f);
            star3Path.lineTo(group3.left + group3.width() * 0.28625f, group3.top + group3.height() * 0.56945f);
            star3Path.lineTo(group3.left + group3.width() * 0.02447f, group3.top + group3.height() * 0.34549f);
            star3Path.lineTo(group3.left + group3.width() * 0.36789f, group3.top + group3.height() * 0.31817f);
            star3Path.lineTo(group3.left + group3.width() * 0.50000f, group3.top + group3.height() * 0.00000f);
            star3Path.close();
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            RectF star3PathBounds = CacheForRatingStars.star3PathBounds;
            star3Path.computeBounds(star3PathBounds, true);
            // The ratio depends only on scale, not on where this star sits, so it equals the ratio
            // computed for the other filled stars in the same call.
            float star3PathRatio = Math.min(star3PathBounds.width()/(size/scale), star3PathBounds.height()/(size/scale));
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Style.FILL);

            // The inner circle sits about 1.15 by 2.19 ratio-units right of and below the bounds
            // centre. The outer circle is offset further by 3.66 by 4.16 units, with radius 19.12
            // units.
            paint.setShader(CacheForRatingStars.star3PathGradient.get(starGradient, star3PathBounds.centerX() + 1.15000f*star3PathRatio, star3PathBounds.centerY() + 2.19000f*star3PathRatio, 1.76000f*star3PathRatio, star3PathBounds.centerX() + 3.66000f*star3PathRatio, star3PathBounds.centerY() + 4.16000f*star3PathRatio, 19.12000f*star3PathRatio));
            canvas.drawPath(star3Path, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Reset clears the gradient; without it the hairline would be painted with the shader
        // instead of the solid colour.
        paint.setStrokeWidth(0);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        canvas.save();
                    paint.setStyle(Style.STROKE);
            paint.setColor(inactiveStar);
            canvas.drawPath(star3Path, paint);

        // Restore GState
        canvas.restore();

    }



    }



    //// Group 2
    {
        // The second square from the left sits at 0.26471 of the free width. For a 170-wide frame
        // at scale 1, that is floor(37.06 + 0.5) = 37, so it spans 37..67.
        RectF group2 = CacheForRatingStars.group2;
        group2.set(
            targetFrame.left + (float)Math.floor((targetFrame.width() - size) * 0.26471f + 0.5f),
            targetFrame.top + (float)Math.floor((targetFrame.height() - size) * 0.6f + 0.5f),
            targetFrame.left + (float)Math.floor((targetFrame.width() - size) * 0.26471f + 0.5f) + size,
            targetFrame.top + (float)Math.floor((targetFrame.height() - size) * 0.6f + 0.5f) + size
        );

    //// Star BG2


        RectF starBG2Rect = CacheForRatingStars.starBG2Rect;
        starBG2Rect.set(
            group2.left,
            group2.top,
            group2.left + (float)Math.floor(group2.width() + 0.5f),
            group2.top + (float)Math.floor(group2.height() + 0.5f)
        );

        // The background path for this star is cleared and rebuilt on each call from the current
        // subframe.
        Path starBG2Path = CacheForRatingStars.starBG2Path;
        starBG2Path.reset();
        starBG2Path.moveTo(group2.left + group2.width() * 0.50000f, group2.top + group2.height() * 0.00000f);
        starBG2Path.lineTo(group2.left + group2.width() * 0.63211f, group2.top + group2.height() * 0.31817f);
        starBG2Path.lineTo(group2.left + group2.width() * 0.97553f, group2.top + group2.height() * 0.34549f);
        starBG2Path.lineTo(group2.left + group2.width() * 0.71375f, group2.top + group2.height() * 0.56945f);
        starBG2Path.lineTo(group2.left + group2.width() * 0.79389f, group2.top + group2.height() * 0.90451f);
        starBG2Path.lineTo(group2.left + group2.width() * 0.50000f, group2.top + group2.height() * 0.72475f);
        starBG2Path.lineTo(group2.left + group2.width() * 0.20611f, group2.top + group2.height() * 0.90451f);
        starBG2Path.lineTo(group2.left + group2.width() * 0.28625f, group2.top + group2.height() * 0.56945f);
        starBG2Path.lineTo(group2.left + group2.width() * 0.02447f, group2.top + group2.height() * 0.34549f);
        starBG2Path.lineTo(group2.left + group2.width() * 0.36789f, group2.top + group2.height() * 0.31817f);
        starBG2Path.lineTo(group2.left + group2.width() * 0.50000f, group2.top + group2.height() * 0.00000f);
        starBG2Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        canvas.save();
                    paint.setStyle(Style.STROKE);
            paint.setColor(inactiveStar);
            // This outline stays visible around the fill because the fill covers only the inside
            // half of its stroke.
            canvas.drawPath(starBG2Path, paint);

        // Restore GState
        canvas.restore();



    //// Star 2
            if (activeState2 != 0)
            {

        RectF star2Rect = CacheForRatingStars.star2Rect;
            star2Rect.set(
                group2.left,
                group2.top,
                group2.left + (float)Math.floor(group2.width() + 0.5f),
                group2.top + (float)Math.floor(group2.height() + 0.5f)
            );

        // Reached when the rating is at least 0.2; a rating of 0.19 skips this block and leaves
        // the star outlined only.
        Path star2Path = CacheForRatingStars.star2Path;
            star2Path.reset();
            star2Path.moveTo(group2.left + group2.width() * 0.50000f, group2.top + group2.height() * 0.00000f);
            star2Path.lineTo(group2.left + group2.width() * 0.63211f, group2.top + group2.height() * 0.31817f);
            star2Path.lineTo(group2.left + group2.width() * 0.97553f, group2.top + group2.height() * 0.34549f);
            star2Path.lineTo(group2.left + group2.width() * 0.71375f, group2.top + group2.height() * 0.56945f);
            star2Path.lineTo(group2.left + group2.width() * 0.79389f, group2.top + group2.height() * 0.90451f);
            star2Path.lineTo(group2.left + group2.width() * 0.50000f, group2.top + group2.height() * 0.72475f);
            star2Path.lineTo(group2.left + group2.width() * 0.20611f, group2.top + group2.height() * 0.90451f);
            star2Path.lineTo(group2.left + group2.width() * 0.28625f, group2.top + group2.height() * 0.56945f);
            star2Path.lineTo(group2.left + group2.width() * 0.02447f, group2.top + group2.height() * 0.34549f);
            star2Path.lineTo(group2.left + group2.width() * 0.36789f, group2.top + group2.height() * 0.31817f);
            star2Path.lineTo(group2.left + group2.width() * 0.50000f, group2.top + group2.height() * 0.00000f);
            star2Path.close();
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            RectF star2PathBounds = CacheForRatingStars.star2PathBounds;
            star2Path.computeBounds(star2PathBounds, true);
            // If scale were 0, size would be 0 and size / scale would be NaN, so the ratio and the
            // gradient built from it need a positive scale.
            float star2PathRatio = Math.min(star2PathBounds.width()/(size/scale), star2PathBounds.height()/(size/scale));
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Style.FILL);

            // The centre and radius values are in pixels of the current canvas because the ratio
            // already includes scale.
            paint.setShader(CacheForRatingStars.star2PathGradient.get(starGradient, star2PathBounds.centerX() + 1.15000f*star2PathRatio, star2PathBounds.centerY() + 2.19000f*star2PathRatio, 1.76000f*star2PathRatio, star2PathBounds.centerX() + 3.66000f*star2PathRatio, star2PathBounds.centerY() + 4.16000f*star2PathRatio, 19.12000f*star2PathRatio));
            canvas.drawPath(star2Path, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(0);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        canvas.save();
                    paint.setStyle(Style.STROKE);
            paint.setColor(inactiveStar);
            // The hairline is drawn after the fill so it stays on top of the gradient edge.
            canvas.drawPath(star2Path, paint);

        // Restore GState
        canvas.restore();

    }



    }



    //// Group
    {
        // The leftmost square uses 0.02941 of the free width. For a 170-wide frame at scale 1,
        // that is floor(4.12 + 0.5) = 4, so it spans 4..34. The five squares are then spaced 33 px
        // apart.
        RectF group = CacheForRatingStars.group;
        group.set(
            targetFrame.left + (float)Math.floor((targetFrame.width() - size) * 0.02941f + 0.5f),
            targetFrame.top + (float)Math.floor((targetFrame.height() - size) * 0.6f + 0.5f),
            targetFrame.left + (float)Math.floor((targetFrame.width() - size) * 0.02941f + 0.5f) + size,
            targetFrame.top + (float)Math.floor((targetFrame.height() - size) * 0.6f + 0.5f) + size
        );

    //// Star BG


        RectF starBGRect = CacheForRatingStars.starBGRect;
        starBGRect.set(
            group.left,
            group.top,
            group.left + (float)Math.floor(group.width() + 0.5f),
            group.top + (float)Math.floor(group.height() + 0.5f)
        );

        // The background path for the leftmost star follows the same reset-then-rebuild steps as
        // the other four.
        Path starBGPath = CacheForRatingStars.starBGPath;
        starBGPath.reset();
        starBGPath.moveTo(group.left + group.width() * 0.50000f, group.top + group.height() * 0.00000f);
        starBGPath.lineTo(group.left + group.width() * 0.63211f, group.top + group.height() * 0.31817f);
        starBGPath.lineTo(group.left + group.width() * 0.97553f, group.top + group.height() * 0.34549f);
        starBGPath.lineTo(group.left + group.width() * 0.71375f, group.top + group.height() * 0.56945f);
        starBGPath.lineTo(group.left + group.width() * 0.79389f, group.top + group.height() * 0.90451f);
        starBGPath.lineTo(group.left + group.width() * 0.50000f, group.top + group.height() * 0.72475f);
        starBGPath.lineTo(group.left + group.width() * 0.20611f, group.top + group.height() * 0.90451f);
        starBGPath.lineTo(group.left + group.width() * 0.28625f, group.top + group.height() * 0.56945f);
        starBGPath.lineTo(group.left + group.width() * 0.02447f, group.top + group.height() * 0.34549f);
        starBGPath.lineTo(group.left + group.width() * 0.36789f, group.top + group.height() * 0.31817f);
        starBGPath.lineTo(group.left + group.width() * 0.50000f, group.top + group.height() * 0.00000f);
        starBGPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        canvas.save();
                    paint.setStyle(Style.STROKE);
            paint.setColor(inactiveStar);
            // The last background outline; after it, only the leftmost star's optional fill and
            // hairline remain to be drawn.
            canvas.drawPath(starBGPath, paint);

        // Restore GState
        canvas.restore();



    //// Star
            if (activeState1 != 0)
            {

        RectF starRect = CacheForRatingStars.starRect;
            starRect.set(
                group.left,
                group.top,
                group.left + (float)Math.floor(group.width() + 0.5f),
                group.top + (float)Math.floor(group.height() + 0.5f)
            );

        // Reached whenever the rating is above zero, so this star is filled for any positive
        // rating, however small.
        Path starPath = CacheForRatingStars.starPath;
            starPath.reset();
            starPath.moveTo(group.left + group.width() * 0.50000f, group.top + group.height() * 0.00000f);
            starPath.lineTo(group.left + group.width() * 0.63211f, group.top + group.height() * 0.31817f);
            starPath.lineTo(group.left + group.width() * 0.97553f, group.top + group.height() * 0.34549f);
            starPath.lineTo(group.left + group.width() * 0.71375f, group.top + group.height() * 0.56945f);
            starPath.lineTo(group.left + group.width() * 0.79389f, group.top + group.height() * 0.90451f);
            starPath.lineTo(group.left + group.width() * 0.50000f, group.top + group.height() * 0.72475f);
            starPath.lineTo(group.left + group.width() * 0.20611f, group.top + group.height() * 0.90451f);
            starPath.lineTo(group.left + group.width() * 0.28625f, group.top + group.height() * 0.56945f);
            starPath.lineTo(group.left + group.width() * 0.02447f, group.top + group.height() * 0.34549f);
            starPath.lineTo(group.left + group.width() * 0.36789f, group.top + group.height() * 0.31817f);
            starPath.lineTo(group.left + group.width() * 0.50000f, group.top + group.height() * 0.00000f);
            starPath.close();
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            RectF starPathBounds = CacheForRatingStars.starPathBounds;
            starPath.computeBounds(starPathBounds, true);
            // Computed the same way as for the other stars, so its value matches theirs at the
            // same scale.
            float starPathRatio = Math.min(starPathBounds.width()/(size/scale), starPathBounds.height()/(size/scale));
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Style.FILL);

            // Applied through this star's own cached radial gradient holder, with the same offsets
            // and radius as the other filled stars.
            paint.setShader(CacheForRatingStars.starPathGradient.get(starGradient, starPathBounds.centerX() + 1.15000f*starPathRatio, starPathBounds.centerY() + 2.19000f*starPathRatio, 1.76000f*starPathRatio, starPathBounds.centerX() + 3.66000f*starPathRatio, starPathBounds.centerY() + 4.16000f*starPathRatio, 19.12000f*starPathRatio));
            canvas.drawPath(starPath, paint);

        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The last hairline edge in the method; the restore below it leaves the canvas as it was
        // when the method began.
        paint.setStrokeWidth(0);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        canvas.save();
                    paint.setStyle(Style.STROKE);
            paint.setColor(inactiveStar);
            // Drawn last, so the leftmost filled star ends with the same solid hairline border as
            // the others.
            canvas.drawPath(starPath, paint);

        // Restore GState
        canvas.restore();

    }



    }





    }
}
