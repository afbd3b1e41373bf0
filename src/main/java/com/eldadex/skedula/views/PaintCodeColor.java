package com.eldadex.skedula.views;

import android.graphics.Color;

class PaintCodeColor extends Color {

    /**
     * Android HSV ranges: hue 0 to 360, saturation and value 0 to 1. Alpha is dropped here.
     */
    private static float[] ColorToHSV(int color) {
        float[] hsv = new float[3];
        Color.RGBToHSV(red(color), green(color), blue(color), hsv);
        return hsv;
    }

    // HSV color by changing the hue of a base color
    public static int colorByChangingHue(int color, float newHue){
        // Alpha is taken from the input color, so only the one HSV component changes.
        float[] hsv = ColorToHSV(color);
        hsv[0] = newHue;
        return HSVToColor(alpha(color), hsv);
    }

    // HSV color by changing the saturation of a base color
    public static int colorByChangingSaturation(int color, float newSaturation){
        float[] hsv = ColorToHSV(color);
        hsv[1] = newSaturation;
        return HSVToColor(alpha(color), hsv);
    }

    // HSV color by changing the brightness/value of a base color
    public static int colorByChangingValue(int color, float newValue){
        float[] hsv = ColorToHSV(color);
        hsv[2] = newValue;
        return HSVToColor(alpha(color), hsv);
    }

    // Get the hue of a color
    public static float hue(int color){
        float[] hsv = ColorToHSV(color);
        return hsv[0];
    }

    // Get the saturation of a color
    public static float saturation(int color){
        float[] hsv = ColorToHSV(color);
        return hsv[1];
    }

    // Get the brightness of a color
    public static float brightness(int color){
        float[] hsv = ColorToHSV(color);
        return hsv[2];
    }

    /// Change the alpha component of a RGB color
    private static int colorByChangingAlpha(int color, int newAlpha) {
        // newAlpha is 0 to 255; red, green and blue are kept.
        return argb(newAlpha, red(color), green(color), blue(color));
    }

    // RGB color mixing
    private static int colorByBlendingColors(int base, float alpha, int added) {
        // alpha is the weight of the added color, 0 to 1. Example: alpha 0.25, base red 200, added
        // red 0 gives 200 * 0.75 = 150. The int cast truncates.
        float baseRatio = (1 - alpha);
        return argb(
                (int) (alpha(base) * baseRatio + alpha(added) * alpha),
                (int) (red(base) * baseRatio + red(added) * alpha),
                (int) (green(base) * baseRatio + green(added) * alpha),
                (int) (blue(base) * baseRatio + blue(added) * alpha));
    }

    // Blend white with a color, like applying a highlight
    public static int colorByApplyingHighlight(int base, float alpha){
        // White is given the base's alpha, so the blended alpha stays equal to the base's alpha.
        return colorByBlendingColors(base, alpha, colorByChangingAlpha(Color.WHITE, alpha(base)));
    }

    // Blend black with a color, like applying a shadow
    public static int colorByApplyingShadow(int base, float alpha){
        return colorByBlendingColors(base, alpha, colorByChangingAlpha(Color.BLACK, alpha(base)));
    }
}
