/*
 * Renders a five-star rating onto an Android Canvas, and separately maps one rectangle into
 * another. drawRatingStars sizes a square cell of 30 dp and spreads five cells across the target
 * frame. For each star it draws a 1 dp gold outline, then, once the rating passes that star's
 * threshold, a radial-gradient fill and a hairline edge. The paint, gradient, rects and paths live
 * in static fields of CacheForRatingStars, so calls reuse and overwrite the same objects instead
 * of allocating new ones. resizingBehaviorApply scales a source rect into a target according to a
 * ResizingBehavior and centers it.
 */
package com.eldadex.skedula.viewcomponents;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

// Draws a row of five rating stars; a star is filled once the rating reaches its step.

public class PaintCode
{
    // -----------------------------------------------------------
    // DRAW METHODS
    // -----------------------------------------------------------
    public static void drawRatingStars(Canvas canvas, RectF targetFrame, float percentage, float density)
    {
        // Expects percentage as a fraction of five stars, where each 0.2 fills one more star, and
        // density as pixels per dp. Stars are drawn from the rightmost cell (group5) to the
        // leftmost (group); each gets its outline first and its optional fill after. The Paint is
        // the shared static instance, so it is reset before every drawing step rather than
        // trusting whatever state an earlier step or call left in it.
        Paint paint = CacheForRatingStars.paint;


        //// Color Declarations
        int colorGold = Color.argb(255, 255, 213, 79);
        // The highlighted gold is used only as the first gradient stop; plain colorGold is the
        // color of every outline and hairline stroke below.
        int colorHighlightedGold = PaintCodeColor.colorByApplyingHighlight(colorGold, 0.1f);

        //// Gradient Declarations
        // The gradient is created once and then reused from the cache.
        PaintCodeGradient starGradient  = CacheForRatingStars.gradient;

        // The cache field is null only until the first call builds the gradient; later calls reuse
        // it whatever their arguments, which works because both of its colors are constants.
        if (starGradient == null)
        {
            int p1 = colorGold;
            int p2 = colorHighlightedGold;
            // Stops pair with colors by index: the highlighted gold sits at offset 0.0 and plain
            // gold at 1.0, so the two arrays must stay the same length.
            CacheForRatingStars.gradient = new PaintCodeGradient(new int[] { p2, p1}, new float[] { 0.0f, 1.0f });
            starGradient  = CacheForRatingStars.gradient;
        }

        //// Abstracted Attributes
        float rating = percentage;
        boolean is5Star;
        boolean is4Star;
        // Pixels per dp; besides sizing strokes, it divides starWidthPxs later to get the cell
        // size back in dp for the gradient scale.
        float dPS = density;
        boolean is3Star;
        boolean is2Star;
        boolean is1Star;


        //// Variable Declarations
        is5Star = (rating >= 0.8f);
        is4Star = (rating >= 0.6f);
        is3Star = (rating >= 0.4f);
        is2Star = (rating >= 0.2f);
        // The first star uses > 0 instead of >= 0.2, so any positive rating such as 0.05 fills it.
        // A rating of 0 or below fills none, NaN fills none because every comparison with it is
        // false, and above 1 fills all five because nothing clamps the input.
        is1Star = (rating > 0);
        // Each cell is a 30 dp square rounded up to whole pixels: density 1.5 gives 45 px, density
        // 2.625 gives ceil(78.75) = 79 px. Every cell position, path vertex and gradient radius
        // below derives from this size.
        float starWidthPxs = pixelsFromDP(30f, dPS);

        //// Frames
        RectF group = CacheForRatingStars.group;
        // Each cell is placed by taking the frame's spare space (frame size minus cell size),
        // multiplying it by a fixed fraction and rounding half up with floor(x + 0.5). For a 250 x
        // 60 frame with 45 px cells the spare width is 205, so this first cell starts 6 px in (205
        // x 0.02941 = 6.03), and the spare height 15 x 0.6 = 9 gives the top offset for all five
        // cells.
        float groupW = starWidthPxs;
        float groupH = starWidthPxs;
        // When the frame is smaller than one cell the spare space goes negative, so cells shift
        // left or up past the frame's edge and can overlap; the code does not shrink them to fit.
        group.set( targetFrame.left + (float)Math.floor((targetFrame.width() - groupW) * 0.02941f + 0.5f), targetFrame.top + (float)Math.floor((targetFrame.height() - groupH) * 0.60000f + 0.5f), targetFrame.left + (float)Math.floor((targetFrame.width() - groupW) * 0.02941f + 0.5f) + groupW, targetFrame.top + (float)Math.floor((targetFrame.height() - groupH) * 0.60000f + 0.5f) + groupH);
        RectF group2 = CacheForRatingStars.group2;
        float group2W = starWidthPxs;
        float group2H = starWidthPxs;
        // The horizontal fractions rise in equal steps of about 0.2353, so the five cells are
        // evenly spaced; with the 205 px spare width above, this cell starts 54 px in (54.27
        // rounded).
        group2.set( targetFrame.left + (float)Math.floor((targetFrame.width() - group2W) * 0.26471f + 0.5f), targetFrame.top + (float)Math.floor((targetFrame.height() - group2H) * 0.60000f + 0.5f), targetFrame.left + (float)Math.floor((targetFrame.width() - group2W) * 0.26471f + 0.5f) + group2W, targetFrame.top + (float)Math.floor((targetFrame.height() - group2H) * 0.60000f + 0.5f) + group2H);
        RectF group3 = CacheForRatingStars.group3;
        float group3W = starWidthPxs;
        float group3H = starWidthPxs;
        // A fraction of 0.5 centers the middle cell: 205 x 0.5 = 102.5 rounds half up to 103.
        group3.set( targetFrame.left + (float)Math.floor((targetFrame.width() - group3W) * 0.50000f + 0.5f), targetFrame.top + (float)Math.floor((targetFrame.height() - group3H) * 0.60000f + 0.5f), targetFrame.left + (float)Math.floor((targetFrame.width() - group3W) * 0.50000f + 0.5f) + group3W, targetFrame.top + (float)Math.floor((targetFrame.height() - group3H) * 0.60000f + 0.5f) + group3H);
        RectF group4 = CacheForRatingStars.group4;
        float group4W = starWidthPxs;
        float group4H = starWidthPxs;
        // Fourth cell: 205 x 0.73529 = 150.73, rounded to 151.
        group4.set( targetFrame.left + (float)Math.floor((targetFrame.width() - group4W) * 0.73529f + 0.5f), targetFrame.top + (float)Math.floor((targetFrame.height() - group4H) * 0.60000f + 0.5f), targetFrame.left + (float)Math.floor((targetFrame.width() - group4W) * 0.73529f + 0.5f) + group4W, targetFrame.top + (float)Math.floor((targetFrame.height() - group4H) * 0.60000f + 0.5f) + group4H);
        RectF group5 = CacheForRatingStars.group5;
        float group5W = starWidthPxs;
        float group5H = starWidthPxs;
        // The last fraction puts the rightmost cell almost flush with the frame's right side: 205
        // x 0.97059 = 198.97 rounds to 199, so the cell ends at 244 of 250.
        group5.set( targetFrame.left + (float)Math.floor((targetFrame.width() - group5W) * 0.97059f + 0.5f), targetFrame.top + (float)Math.floor((targetFrame.height() - group5H) * 0.60000f + 0.5f), targetFrame.left + (float)Math.floor((targetFrame.width() - group5W) * 0.97059f + 0.5f) + group5W, targetFrame.top + (float)Math.floor((targetFrame.height() - group5H) * 0.60000f + 0.5f) + group5H);


        //// Star-BG5 Drawing
        RectF starBG5Rect = CacheForRatingStars.starBG5Rect;
        starBG5Rect.set( group5.left, group5.top, group5.left + (float)Math.floor(group5.width() + 0.5f), group5.top + (float)Math.floor(group5.height() + 0.5f));

        // The Path is cached across calls, so reset clears the segments left from the previous
        // call; without it every call would append one more star to the old outline.
        Path starBG5Path = CacheForRatingStars.starBG5Path;
        starBG5Path.reset();
        // Ten vertices in cell-relative units, alternating outer tip and inner corner, starting at
        // the top tip (0.5, 0) and mirrored about x = 0.5. The shape spans x 0.02447 to 0.97553
        // and y 0 to 0.90451, so it never reaches the cell's bottom edge; in a 45 px cell the
        // right tip lands about 43.9 px across and 15.5 px down.
        starBG5Path.moveTo(group5.left + group5.width() * 0.50000f, group5.top + 0.00000f * group5.height());
        starBG5Path.lineTo(group5.left + group5.width() * 0.63211f, group5.top + 0.31817f * group5.height());
        starBG5Path.lineTo(group5.left + group5.width() * 0.97553f, group5.top + 0.34549f * group5.height());
        starBG5Path.lineTo(group5.left + group5.width() * 0.71375f, group5.top + 0.56945f * group5.height());
        starBG5Path.lineTo(group5.left + group5.width() * 0.79389f, group5.top + 0.90451f * group5.height());
        starBG5Path.lineTo(group5.left + group5.width() * 0.50000f, group5.top + 0.72475f * group5.height());
        starBG5Path.lineTo(group5.left + group5.width() * 0.20611f, group5.top + 0.90451f * group5.height());
        starBG5Path.lineTo(group5.left + group5.width() * 0.28625f, group5.top + 0.56945f * group5.height());
        starBG5Path.lineTo(group5.left + group5.width() * 0.02447f, group5.top + 0.34549f * group5.height());
        starBG5Path.lineTo(group5.left + group5.width() * 0.36789f, group5.top + 0.31817f * group5.height());
        // This returns to the start point before close, so the closing segment has zero length.
        starBG5Path.lineTo(group5.left + group5.width() * 0.50000f, group5.top + 0.00000f * group5.height());
        starBG5Path.close();



        // Drops any style, color or shader the shared Paint kept from the previous call; setFlags
        // then replaces all flags with anti-aliasing alone.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Stroke Drawing
        paint.setStrokeWidth(pixelsFromDP(1, dPS));
        // The width set just above is 1 dp rounded up to whole pixels, for example 2 px at density
        // 1.5. Android centers a stroke on its path, so half of this outline falls outside the
        // star shape.
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);
        // Each save is matched by the restore right after its draw, so the canvas state stack is
        // left as the caller handed it over.
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colorGold);

        // The outline is drawn whatever the rating, so an unfilled star still shows as a gold
        // outline.
        canvas.drawPath(starBG5Path, paint);
        canvas.restore();

        // Filled only for ratings of 0.8 and up; the fill and hairline come after the outline, so
        // they are painted over it.
        if (is5Star)
        {
            //// Star-5 Drawing
            RectF star5Rect = CacheForRatingStars.star5Rect;
            star5Rect.set( group5.left, group5.top, group5.left + (float)Math.floor(group5.width() + 0.5f), group5.top + (float)Math.floor(group5.height() + 0.5f));

            Path star5Path = CacheForRatingStars.star5Path;
            // The fill uses its own cached Path, rebuilt with the same vertices as the outline
            // path of this cell.
            star5Path.reset();
            star5Path.moveTo(group5.left + group5.width() * 0.50000f, group5.top + 0.00000f * group5.height());
            star5Path.lineTo(group5.left + group5.width() * 0.63211f, group5.top + 0.31817f * group5.height());
            star5Path.lineTo(group5.left + group5.width() * 0.97553f, group5.top + 0.34549f * group5.height());
            star5Path.lineTo(group5.left + group5.width() * 0.71375f, group5.top + 0.56945f * group5.height());
            star5Path.lineTo(group5.left + group5.width() * 0.79389f, group5.top + 0.90451f * group5.height());
            star5Path.lineTo(group5.left + group5.width() * 0.50000f, group5.top + 0.72475f * group5.height());
            star5Path.lineTo(group5.left + group5.width() * 0.20611f, group5.top + 0.90451f * group5.height());
            star5Path.lineTo(group5.left + group5.width() * 0.28625f, group5.top + 0.56945f * group5.height());
            star5Path.lineTo(group5.left + group5.width() * 0.02447f, group5.top + 0.34549f * group5.height());
            star5Path.lineTo(group5.left + group5.width() * 0.36789f, group5.top + 0.31817f * group5.height());
            star5Path.lineTo(group5.left + group5.width() * 0.50000f, group5.top + 0.00000f * group5.height());
            star5Path.close();


            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            {
                // Gradient Drawing
                RectF star5PathBounds = CacheForRatingStars.star5PathBounds;
                // Writes this star's extent, in canvas pixels, into the cached bounds rect; the
                // gradient is positioned from these bounds, so it follows the star to its own
                // cell.
                star5Path.computeBounds(star5PathBounds, true);
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                // FILL paints the star's interior with the shader installed below.
                paint.setStyle(Paint.Style.FILL);

                // Bounds are in pixels and starWidthPxs / dPS is the cell in dp, so this ratio
                // grows with density. The star spans 0.95106 of its cell's width and 0.90451 of
                // its height, so min picks about 0.9045 times density; with a 45 px cell (density
                // 1.5) the bounds are about 42.8 x 40.7 px. The gradient offsets and radii below
                // are multiplied by it: at density 1 the outer radius is about 17.3 px, and the
                // inner circle sits about 1.0 px right of and 2.0 px below the bounds center.
                float star5PathBoundsScaleRatio = Math.min(star5PathBounds.width() / (starWidthPxs / dPS), star5PathBounds.height() / (starWidthPxs / dPS));

                // Radial gradient scaled to the drawn size of the star.
                paint.setShader(CacheForRatingStars.star5PathGradient.get(starGradient,
                        star5PathBounds.centerX() + 1.15f * star5PathBoundsScaleRatio, star5PathBounds.centerY() + 2.19f * star5PathBoundsScaleRatio, 1.76f * star5PathBoundsScaleRatio,
                        star5PathBounds.centerX() + 3.66f * star5PathBoundsScaleRatio, star5PathBounds.centerY() + 4.16f * star5PathBoundsScaleRatio, 19.12f * star5PathBoundsScaleRatio));

                // The gradient fill covers the inner half of the 1 dp outline drawn earlier.
                canvas.drawPath(star5Path, paint);

                // Removes the shader before the hairline pass; a shader left on the Paint would
                // take precedence over setColor, and the edge would be drawn with the gradient
                // instead of colorGold.
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            }


            {
                // Stroke Drawing
                paint.setStrokeWidth(0);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeMiter(10);
                canvas.save();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorGold);

                // Drawn with the stroke width of 0 set above, which Android treats as a hairline
                // one pixel wide whatever the density or canvas scale, so this edge stays thinner
                // than the 1 dp outline on dense screens.
                canvas.drawPath(star5Path, paint);
                canvas.restore();
            }
        }

        //// Star-BG4 Drawing
        RectF starBG4Rect = CacheForRatingStars.starBG4Rect;
        starBG4Rect.set( group4.left, group4.top, group4.left + (float)Math.floor(group4.width() + 0.5f), group4.top + (float)Math.floor(group4.height() + 0.5f));

        // Outline path for the fourth cell, built from the same vertex table as the fifth star but
        // relative to group4.
        Path starBG4Path = CacheForRatingStars.starBG4Path;
        starBG4Path.reset();

        starBG4Path.moveTo(group4.left + group4.width() * 0.50000f, group4.top + 0.00000f * group4.height());
        starBG4Path.lineTo(group4.left + group4.width() * 0.63211f, group4.top + 0.31817f * group4.height());
        starBG4Path.lineTo(group4.left + group4.width() * 0.97553f, group4.top + 0.34549f * group4.height());
        starBG4Path.lineTo(group4.left + group4.width() * 0.71375f, group4.top + 0.56945f * group4.height());
        starBG4Path.lineTo(group4.left + group4.width() * 0.79389f, group4.top + 0.90451f * group4.height());
        starBG4Path.lineTo(group4.left + group4.width() * 0.50000f, group4.top + 0.72475f * group4.height());
        starBG4Path.lineTo(group4.left + group4.width() * 0.20611f, group4.top + 0.90451f * group4.height());
        starBG4Path.lineTo(group4.left + group4.width() * 0.28625f, group4.top + 0.56945f * group4.height());
        starBG4Path.lineTo(group4.left + group4.width() * 0.02447f, group4.top + 0.34549f * group4.height());
        starBG4Path.lineTo(group4.left + group4.width() * 0.36789f, group4.top + 0.31817f * group4.height());
        starBG4Path.lineTo(group4.left + group4.width() * 0.50000f, group4.top + 0.00000f * group4.height());
        starBG4Path.close();


        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);


        {
            // Stroke Drawing
            paint.setStrokeWidth(pixelsFromDP(1, dPS));
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeMiter(10);
            canvas.save();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorGold);

            // As with the fifth star, this outline appears whether or not the star is filled.
            canvas.drawPath(starBG4Path, paint);
            canvas.restore();
        }


        // Filled for ratings of 0.6 and up; a rating of 0.7 fills this star but leaves the fifth
        // as an outline.
        if (is4Star)
        {
            //// Star-4 Drawing
            RectF star4Rect = CacheForRatingStars.star4Rect;
            star4Rect.set( group4.left, group4.top, group4.left + (float)Math.floor(group4.width() + 0.5f), group4.top + (float)Math.floor(group4.height() + 0.5f));

            Path star4Path = CacheForRatingStars.star4Path;
            star4Path.reset();
            star4Path.moveTo(group4.left + group4.width() * 0.50000f, group4.top + 0.00000f * group4.height());
            star4Path.lineTo(group4.left + group4.width() * 0.63211f, group4.top + 0.31817f * group4.height());
            star4Path.lineTo(group4.left + group4.width() * 0.97553f, group4.top + 0.34549f * group4.height());
            star4Path.lineTo(group4.left + group4.width() * 0.71375f, group4.top + 0.56945f * group4.height());
            star4Path.lineTo(group4.left + group4.width() * 0.79389f, group4.top + 0.90451f * group4.height());
            star4Path.lineTo(group4.left + group4.width() * 0.50000f, group4.top + 0.72475f * group4.height());
            star4Path.lineTo(group4.left + group4.width() * 0.20611f, group4.top + 0.90451f * group4.height());
            star4Path.lineTo(group4.left + group4.width() * 0.28625f, group4.top + 0.56945f * group4.height());
            star4Path.lineTo(group4.left + group4.width() * 0.02447f, group4.top + 0.34549f * group4.height());
            star4Path.lineTo(group4.left + group4.width() * 0.36789f, group4.top + 0.31817f * group4.height());
            star4Path.lineTo(group4.left + group4.width() * 0.50000f, group4.top + 0.00000f * group4.height());
            star4Path.close();


            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            {
                // Gradient Drawing
                RectF star4PathBounds = CacheForRatingStars.star4PathBounds;
                // Bounds of the fourth star's fill path; only their center differs from the fifth
                // star's, since all cells share one size.
                star4Path.computeBounds(star4PathBounds, true);
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);

                // All cells are the same size, so this ratio equals the fifth star's and the
                // gradient has the same radii, shifted to this star's center.
                float star4PathBoundsScaleRatio = Math.min(star4PathBounds.width() / (starWidthPxs / dPS), star4PathBounds.height() / (starWidthPxs / dPS));

                // Radial gradient scaled to the drawn size of the star.
                paint.setShader(CacheForRatingStars.star4PathGradient.get(starGradient,
                        star4PathBounds.centerX() + 1.15f * star4PathBoundsScaleRatio, star4PathBounds.centerY() + 2.19f * star4PathBoundsScaleRatio, 1.76f * star4PathBoundsScaleRatio,
                        star4PathBounds.centerX() + 3.66f * star4PathBoundsScaleRatio, star4PathBounds.centerY() + 4.16f * star4PathBoundsScaleRatio, 19.12f * star4PathBoundsScaleRatio));

                // Gradient fill of the fourth star, drawn over its outline.
                canvas.drawPath(star4Path, paint);

                // Clears the shader again so the gold hairline that follows gets a plain color.
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            }


            {
                // Stroke Drawing
                paint.setStrokeWidth(0);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeMiter(10);
                canvas.save();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorGold);

                canvas.drawPath(star4Path, paint);
                canvas.restore();
            }
        }


        //// Star-BG3 Drawing
        RectF starBG3Rect = CacheForRatingStars.starBG3Rect;
        starBG3Rect.set( group3.left, group3.top, group3.left + (float)Math.floor(group3.width() + 0.5f), group3.top + (float)Math.floor(group3.height() + 0.5f));

        // Outline path for the middle cell.
        Path starBG3Path = CacheForRatingStars.starBG3Path;
        starBG3Path.reset();
        starBG3Path.moveTo(group3.left + group3.width() * 0.50000f, group3.top + 0.00000f * group3.height());
        starBG3Path.lineTo(group3.left + group3.width() * 0.63211f, group3.top + 0.31817f * group3.height());
        starBG3Path.lineTo(group3.left + group3.width() * 0.97553f, group3.top + 0.34549f * group3.height());
        starBG3Path.lineTo(group3.left + group3.width() * 0.71375f, group3.top + 0.56945f * group3.height());
        starBG3Path.lineTo(group3.left + group3.width() * 0.79389f, group3.top + 0.90451f * group3.height());
        starBG3Path.lineTo(group3.left + group3.width() * 0.50000f, group3.top + 0.72475f * group3.height());
        starBG3Path.lineTo(group3.left + group3.width() * 0.20611f, group3.top + 0.90451f * group3.height());
        starBG3Path.lineTo(group3.left + group3.width() * 0.28625f, group3.top + 0.56945f * group3.height());
        starBG3Path.lineTo(group3.left + group3.width() * 0.02447f, group3.top + 0.34549f * group3.height());
        starBG3Path.lineTo(group3.left + group3.width() * 0.36789f, group3.top + 0.31817f * group3.height());
        starBG3Path.lineTo(group3.left + group3.width() * 0.50000f, group3.top + 0.00000f * group3.height());
        starBG3Path.close();


        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        {
            // Stroke Drawing
            paint.setStrokeWidth(pixelsFromDP(1, dPS));
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeMiter(10);
            canvas.save();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorGold);

            // The middle star's outline, drawn for every rating.
            canvas.drawPath(starBG3Path, paint);
            canvas.restore();
        }


        // Filled for ratings of 0.4 and up; because the test is >=, a rating of exactly 0.4 fills
        // it.
        if (is3Star)
        {
            //// Star-3 Drawing
            RectF star3Rect = CacheForRatingStars.star3Rect;
            star3Rect.set( group3.left, group3.top, group3.left + (float)Math.floor(group3.width() + 0.5f), group3.top + (float)Math.floor(group3.height() + 0.5f));

            Path star3Path = CacheForRatingStars.star3Path;
            star3Path.reset();
            star3Path.moveTo(group3.left + group3.width() * 0.50000f, group3.top + 0.00000f * group3.height());
            star3Path.lineTo(group3.left + group3.width() * 0.63211f, group3.top + 0.31817f * group3.height());
            star3Path.lineTo(group3.left + group3.width() * 0.97553f, group3.top + 0.34549f * group3.height());
            star3Path.lineTo(group3.left + group3.width() * 0.71375f, group3.top + 0.56945f * group3.height());
            star3Path.lineTo(group3.left + group3.width() * 0.79389f, group3.top + 0.90451f * group3.height());
            star3Path.lineTo(group3.left + group3.width() * 0.50000f, group3.top + 0.72475f * group3.height());
            star3Path.lineTo(group3.left + group3.width() * 0.20611f, group3.top + 0.90451f * group3.height());
            star3Path.lineTo(group3.left + group3.width() * 0.28625f, group3.top + 0.56945f * group3.height());
            star3Path.lineTo(group3.left + group3.width() * 0.02447f, group3.top + 0.34549f * group3.height());
            star3Path.lineTo(group3.left + group3.width() * 0.36789f, group3.top + 0.31817f * group3.height());
            star3Path.lineTo(group3.left + group3.width() * 0.50000f, group3.top + 0.00000f * group3.height());
            star3Path.close();


            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            {
                // Gradient Drawing
                RectF star3PathBounds = CacheForRatingStars.star3PathBounds;
                // Bounds of the middle star's fill path, used to center its gradient.
                star3Path.computeBounds(star3PathBounds, true);
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);

                // Same ratio as the other stars; the cells never differ in size.
                float star3PathBoundsScaleRatio = Math.min(star3PathBounds.width() / (starWidthPxs / dPS), star3PathBounds.height() / (starWidthPxs / dPS));

                // Radial gradient scaled to the drawn size of the star.
                paint.setShader(CacheForRatingStars.star3PathGradient.get(starGradient,
                        star3PathBounds.centerX() + 1.15f * star3PathBoundsScaleRatio, star3PathBounds.centerY() + 2.19f * star3PathBoundsScaleRatio, 1.76f * star3PathBoundsScaleRatio,
                        star3PathBounds.centerX() + 3.66f * star3PathBoundsScaleRatio, star3PathBounds.centerY() + 4.16f * star3PathBoundsScaleRatio, 19.12f * star3PathBoundsScaleRatio));

                // Gradient fill of the middle star.
                canvas.drawPath(star3Path, paint);

                // Drops the shader before the hairline, as for the other stars.
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            }


            {
                // Stroke Drawing
                paint.setStrokeWidth(0);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeMiter(10);
                canvas.save();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorGold);

                canvas.drawPath(star3Path, paint);
                canvas.restore();
            }
        }


        //// Star-BG2 Drawing
        RectF starBG2Rect = CacheForRatingStars.starBG2Rect;
        starBG2Rect.set( group2.left, group2.top, group2.left + (float)Math.floor((group2.width() + 0.5f)), group2.top + (float)Math.floor((group2.height() + 0.5f)));

        // Outline path for the second cell from the left.
        Path starBG2Path = CacheForRatingStars.starBG2Path;
        starBG2Path.reset();
        starBG2Path.moveTo(group2.left + group2.width() * 0.50000f, group2.top + 0.00000f * group2.height());
        starBG2Path.lineTo(group2.left + group2.width() * 0.63211f, group2.top + 0.31817f * group2.height());
        starBG2Path.lineTo(group2.left + group2.width() * 0.97553f, group2.top + 0.34549f * group2.height());
        starBG2Path.lineTo(group2.left + group2.width() * 0.71375f, group2.top + 0.56945f * group2.height());
        starBG2Path.lineTo(group2.left + group2.width() * 0.79389f, group2.top + 0.90451f * group2.height());
        starBG2Path.lineTo(group2.left + group2.width() * 0.50000f, group2.top + 0.72475f * group2.height());
        starBG2Path.lineTo(group2.left + group2.width() * 0.20611f, group2.top + 0.90451f * group2.height());
        starBG2Path.lineTo(group2.left + group2.width() * 0.28625f, group2.top + 0.56945f * group2.height());
        starBG2Path.lineTo(group2.left + group2.width() * 0.02447f, group2.top + 0.34549f * group2.height());
        starBG2Path.lineTo(group2.left + group2.width() * 0.36789f, group2.top + 0.31817f * group2.height());
        starBG2Path.lineTo(group2.left + group2.width() * 0.50000f, group2.top + 0.00000f * group2.height());
        starBG2Path.close();


        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        {
            // Stroke Drawing
            paint.setStrokeWidth(pixelsFromDP(1, dPS));
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeMiter(10);
            canvas.save();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorGold);

            // Second star outline, drawn for every rating.
            canvas.drawPath(starBG2Path, paint);
            canvas.restore();
        }


        // Filled for ratings of 0.2 and up; a rating of 0.3 fills this and the first star only.
        if (is2Star)
        {
            //// Star-2 Drawing
            RectF star2Rect = CacheForRatingStars.star2Rect;
            star2Rect.set( group2.left, group2.top, group2.left + (float)Math.floor(group2.width() + 0.5f), group2.top + (float)Math.floor(group2.height() + 0.5f));

            Path star2Path = CacheForRatingStars.star2Path;
            star2Path.reset();
            star2Path.moveTo(group2.left + group2.width() * 0.50000f, group2.top + 0.00000f * group2.height());
            star2Path.lineTo(group2.left + group2.width() * 0.63211f, group2.top + 0.31817f * group2.height());
            star2Path.lineTo(group2.left + group2.width() * 0.97553f, group2.top + 0.34549f * group2.height());
            star2Path.lineTo(group2.left + group2.width() * 0.71375f, group2.top + 0.56945f * group2.height());
            star2Path.lineTo(group2.left + group2.width() * 0.79389f, group2.top + 0.90451f * group2.height());
            star2Path.lineTo(group2.left + group2.width() * 0.50000f, group2.top + 0.72475f * group2.height());
            star2Path.lineTo(group2.left + group2.width() * 0.20611f, group2.top + 0.90451f * group2.height());
            star2Path.lineTo(group2.left + group2.width() * 0.28625f, group2.top + 0.56945f * group2.height());
            star2Path.lineTo(group2.left + group2.width() * 0.02447f, group2.top + 0.34549f * group2.height());
            star2Path.lineTo(group2.left + group2.width() * 0.36789f, group2.top + 0.31817f * group2.height());
            star2Path.lineTo(group2.left + group2.width() * 0.50000f, group2.top + 0.00000f * group2.height());
            star2Path.close();


            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            {
                // Gradient Drawing
                RectF star2PathBounds = CacheForRatingStars.star2PathBounds;
                // Bounds of the second star's fill path, used to place its gradient.
                star2Path.computeBounds(star2PathBounds, true);
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);

                float star2PathBoundsScaleRatio = Math.min(star2PathBounds.width() / (starWidthPxs / dPS), star2PathBounds.height() / (starWidthPxs / dPS));

                // Radial gradient scaled to the drawn size of the star.
                paint.setShader(CacheForRatingStars.star2PathGradient.get(starGradient,
                        star2PathBounds.centerX() + 1.15f * star2PathBoundsScaleRatio, star2PathBounds.centerY() + 2.19f * star2PathBoundsScaleRatio, 1.76f * star2PathBoundsScaleRatio,
                        star2PathBounds.centerX() + 3.66f * star2PathBoundsScaleRatio, star2PathBounds.centerY() + 4.16f * star2PathBoundsScaleRatio, 19.12f * star2PathBoundsScaleRatio));

                // Gradient fill of the second star.
                canvas.drawPath(star2Path, paint);

                // Clears the shader so the following hairline is plain gold.
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            }


            {
                // Stroke Drawing
                paint.setStrokeWidth(0);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeMiter(10);
                canvas.save();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorGold);

                canvas.drawPath(star2Path, paint);
                canvas.restore();
            }
        }


        //// Star-BG Drawing
        RectF starBGRect = CacheForRatingStars.starBGRect;
        starBGRect.set( group.left, group.top, group.left + (float)Math.floor((group.width() + 0.5f)), group.top + (float)Math.floor(group.height() + 0.5f));

        // Outline path for the leftmost cell, the one tied to the first-star test.
        Path starBGPath = CacheForRatingStars.starBGPath;
        starBGPath.reset();
        starBGPath.moveTo(group.left + group.width() * 0.50000f, group.top + 0.00000f * group.height());
        starBGPath.lineTo(group.left + group.width() * 0.63211f, group.top + 0.31817f * group.height());
        starBGPath.lineTo(group.left + group.width() * 0.97553f, group.top + 0.34549f * group.height());
        starBGPath.lineTo(group.left + group.width() * 0.71375f, group.top + 0.56945f * group.height());
        starBGPath.lineTo(group.left + group.width() * 0.79389f, group.top + 0.90451f * group.height());
        starBGPath.lineTo(group.left + group.width() * 0.50000f, group.top + 0.72475f * group.height());
        starBGPath.lineTo(group.left + group.width() * 0.20611f, group.top + 0.90451f * group.height());
        starBGPath.lineTo(group.left + group.width() * 0.28625f, group.top + 0.56945f * group.height());
        starBGPath.lineTo(group.left + group.width() * 0.02447f, group.top + 0.34549f * group.height());
        starBGPath.lineTo(group.left + group.width() * 0.36789f, group.top + 0.31817f * group.height());
        starBGPath.lineTo(group.left + group.width() * 0.50000f, group.top + 0.00000f * group.height());
        starBGPath.close();


        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        {
            // Stroke Drawing
            paint.setStrokeWidth(pixelsFromDP(1, dPS));
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeMiter(10);
            canvas.save();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorGold);

            // When the rating is 0 or less, this leftmost outline is the final draw of the call.
            canvas.drawPath(starBGPath, paint);
            canvas.restore();
        }


        // Any rating above 0 reaches this fill, so the leftmost star is filled whenever any other
        // star is.
        if (is1Star)
        {
            //// Star Drawing
            RectF starRect = CacheForRatingStars.starRect;
            starRect.set( group.left, group.top, group.left + (float)Math.floor(group.width() + 0.5f), group.top + (float)Math.floor(group.height() + 0.5f));

            Path starPath = CacheForRatingStars.starPath;
            starPath.reset();
            starPath.moveTo(group.left + group.width() * 0.50000f, group.top + 0.00000f * group.height());
            starPath.lineTo(group.left + group.width() * 0.63211f, group.top + 0.31817f * group.height());
            starPath.lineTo(group.left + group.width() * 0.97553f, group.top + 0.34549f * group.height());
            starPath.lineTo(group.left + group.width() * 0.71375f, group.top + 0.56945f * group.height());
            starPath.lineTo(group.left + group.width() * 0.79389f, group.top + 0.90451f * group.height());
            starPath.lineTo(group.left + group.width() * 0.50000f, group.top + 0.72475f * group.height());
            starPath.lineTo(group.left + group.width() * 0.20611f, group.top + 0.90451f * group.height());
            starPath.lineTo(group.left + group.width() * 0.28625f, group.top + 0.56945f * group.height());
            starPath.lineTo(group.left + group.width() * 0.02447f, group.top + 0.34549f * group.height());
            starPath.lineTo(group.left + group.width() * 0.36789f, group.top + 0.31817f * group.height());
            starPath.lineTo(group.left + group.width() * 0.50000f, group.top + 0.00000f * group.height());
            starPath.close();


            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            {
                // Gradient Drawing
                RectF starPathBounds = CacheForRatingStars.starPathBounds;
                // Bounds of the first star's fill path, used to place its gradient.
                starPath.computeBounds(starPathBounds, true);
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);

                // Same ratio as for the other four stars, derived from this star's bounds.
                float starPathBoundsScaleRatio = Math.min(starPathBounds.width() / (starWidthPxs / dPS), starPathBounds.height() / (starWidthPxs / dPS));

                // Radial gradient scaled to the drawn size of the star.
                paint.setShader(CacheForRatingStars.starPathGradient.get(starGradient,
                        starPathBounds.centerX() + 1.15f * starPathBoundsScaleRatio, starPathBounds.centerY() + 2.19f * starPathBoundsScaleRatio, 1.76f * starPathBoundsScaleRatio,
                        starPathBounds.centerX() + 3.66f * starPathBoundsScaleRatio, starPathBounds.centerY() + 4.16f * starPathBoundsScaleRatio, 19.12f * starPathBoundsScaleRatio));

                // Gradient fill of the leftmost star.
                canvas.drawPath(starPath, paint);

                // Removes the shader before the last hairline.
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            }


            {
                // Stroke Drawing
                paint.setStrokeWidth(0);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeMiter(10);
                canvas.save();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colorGold);

                // The final draw of the call whenever the rating is above 0.
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    // -----------------------------------------------------------
    // CACHE CLASSES
    // -----------------------------------------------------------
    private static class CacheForRatingStars
    {

        /**
         * One Paint shared by every drawing step of every call; each step resets it before
         * configuring it.
         */
        private static Paint paint = new Paint();
        /**
         * Null until the first drawRatingStars call builds it; the shown code never replaces it
         * afterwards.
         */
        private static PaintCodeGradient gradient = null;

        /**
         * Rightmost star cell (horizontal fraction 0.97059), set at the start of each call before
         * any path reads it.
         */
        private static RectF group5 = new RectF();

        private static RectF starBG5Rect = new RectF();
        /**
         * Outline path of the rightmost star; the outline and fill of each star are held in
         * separate Path objects even though both hold the same shape.
         */
        private static Path starBG5Path = new Path();

        private static RectF star5Rect = new RectF();
        private static Path star5Path = new Path();
        private static RectF star5PathBounds = new RectF();
        /**
         * Radial gradient holder for this star's fill, asked for a shader each time the star is
         * filled, with the shared gradient and that star's geometry.
         */
        private static PaintCodeRadialGradient star5PathGradient = new PaintCodeRadialGradient();

        /**
         * Fourth cell from the left, fraction 0.73529.
         */
        private static RectF group4 = new RectF();
        private static RectF starBG4Rect = new RectF();
        private static Path starBG4Path = new Path();
        private static RectF star4Rect = new RectF();
        private static Path star4Path = new Path();
        private static RectF star4PathBounds = new RectF();
        private static PaintCodeRadialGradient star4PathGradient = new PaintCodeRadialGradient();

        /**
         * Middle cell, centered by the fraction 0.5.
         */
        private static RectF group3 = new RectF();
        private static RectF starBG3Rect = new RectF();
        private static Path starBG3Path = new Path();
        private static RectF star3Rect = new RectF();
        private static Path star3Path = new Path();
        private static RectF star3PathBounds = new RectF();
        private static PaintCodeRadialGradient star3PathGradient = new PaintCodeRadialGradient();

        /**
         * Second cell from the left, fraction 0.26471.
         */
        private static RectF group2 = new RectF();
        private static RectF starBG2Rect = new RectF();
        private static Path starBG2Path = new Path();
        private static RectF star2Rect = new RectF();
        private static Path star2Path = new Path();
        private static RectF star2PathBounds = new RectF();
        private static PaintCodeRadialGradient star2PathGradient = new PaintCodeRadialGradient();

        /**
         * Leftmost cell, fraction 0.02941, filled by any positive rating.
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
     * Chooses how resizingBehaviorApply fits a source rect into a target: Stretch returns before
     * any scale is computed, while the other three pick a scale and center the result on the
     * target.
     */
    public enum ResizingBehavior {
        AspectFit, /// The content is proportionally resized to fit into the target rectangle.
        AspectFill, /// The content is proportionally resized to completely fill the target rectangle.
        Stretch, /// The content is stretched to match the entire target rectangle.
        Center /// The content is centered in the target rectangle, but it is NOT resized.
    }

    /**
     * Rounds up so the pixel count covers at least the requested size: 1 dp at density 1.5 is 1.5,
     * which becomes 2 px, and 30 dp at density 1.5 is exactly 45 px.
     */
    private static float pixelsFromDP(float dp, float mDensity)
    {
        // ceil - for smallest pixel amount that still covers the requested DP size
        return (float)Math.ceil(dp*mDensity);
    }

    /**
     * Writes into result where rect lands when mapped into target under behavior. For AspectFit,
     * AspectFill and Center the result is centered on target's center and keeps rect's
     * proportions.
     */
    public static void resizingBehaviorApply (ResizingBehavior behavior, RectF rect, RectF target, RectF result) {

        // If is the same then don't bother doing anything but copy the current rect to the result
        if (rect.equals(target) || target == null)
        {
            // Reached when rect equals target or when target is null: RectF.equals(null) returns
            // false, so a null target passes the first test and is caught by the second. A null
            // rect throws before either test finishes.
            result.set(rect);
            return;
        }

        // If we are expanding the point to another target point then we can safely ignore the current value and overwrite it
        if (behavior == ResizingBehavior.Stretch)
        {
            // Stretch ignores rect's proportions and copies target as is.
            result.set(target);
            return;
        }

        float scale;

        scale = 0;
        // Math.abs keeps the scales positive for inverted rects whose width or height is negative.
        // A zero-width or zero-height rect makes the division infinite, and under AspectFill that
        // infinity times the zero side turns the result size into NaN.
        float scaleX = Math.abs(target.width() / rect.width());
        float scaleY = Math.abs(target.height() / rect.height());

        // Only AspectFit, AspectFill and Center get here, since Stretch has already returned; the
        // default branch would leave scale at 0 and collapse the result to a point at target's
        // center.
        switch (behavior) {
        // if AspectFit then take the minimum scale
        case AspectFit:
            // AspectFit takes the smaller scale so the whole rect fits: a 100 x 50 rect in a 200 x
            // 200 target at the origin has scales 2 and 4, so it becomes 200 x 100 and lands at
            // (0, 50, 200, 150).
            scale = Math.min(scaleX, scaleY);
            break;

        // if aspect fill then take the maximum scale
        case AspectFill:
            // AspectFill takes the larger scale so target is fully covered: the same 100 x 50 rect
            // scales by 4 to 400 x 200 and lands at (-100, 0, 300, 200), extending past target's
            // left and right sides.
            scale = Math.max(scaleX, scaleY);
            break;

        case Center:
            // Center keeps the original size: the 100 x 50 rect lands at (50, 75, 150, 125) in the
            // 200 x 200 target.
            scale = 1;
            break;

        default:
            break;
        }

        // The absolute value keeps the result's size positive even when the source rect is
        // inverted.
        float resultWidth = Math.abs(rect.width() * scale);
        float resultHeight = Math.abs(rect.height() * scale);

        // The result depends on target only through its center here, so two targets with the same
        // center and different sizes give the same placement under Center.
        result.set( target.centerX() - resultWidth/2, target.centerY() - resultHeight/2 , target.centerX() + resultWidth/2, target.centerY() + resultHeight/2 );
    }
}
