package com.eldadex.skedula.views;

import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Arrays;

class PaintCodeGradient {

    private int[] colors;
    private float[] positions;

    // Constructor
    public PaintCodeGradient(int[] colors, float[] positions) {
        // If there is no positions then automatically calculate positions
        if (positions == null) {
            // Evenly spaced stops, e.g. three colors give 0, 0.5 and 1.
            float[] pos = new float[colors.length];
            // Positions are scaled from 0 to 1 starting at 0
            for (int i=0; i < colors.length; i++) {
                pos[i] = (float) i / (colors.length - 1);
            }
            positions = pos;
        }

        // Arrays are kept as given. colors and positions must have the same length.
        this.colors = colors;
        this.positions = positions;
    }

    // Returns a linear gradient
    public LinearGradient linearGradient(float x0, float y0, float x1, float y1){
        return new LinearGradient(x0,y0,x1,y1, colors, positions, Shader.TileMode.CLAMP);
    }

    // Returns a radial gradient
    public RadialGradient radialGradient(float startX, float startY, float startRadius, float endX, float endY, float endRadius){
        // If the start radius is larger than the end it needs to fix the radii
        if (startRadius > endRadius){
            // The gradient is drawn outward from the end point. Example: start 100, end 50 gives
            // ratio 0.5. Original stop 0 maps to 1 at radius 100, and stop 1 maps to 0.5.
            float aRadiusRatio = endRadius / startRadius;
            int[] newColors = new int[colors.length];
            float newPositions[] = new float[colors.length];
            for (int i = 0; i < colors.length; i++){
                // Reverse the order of the colors and recalculate the positions
                newColors[i] = colors[colors.length - i - 1];
                newPositions[i] = aRadiusRatio + (1 - aRadiusRatio) * (1 - positions[colors.length - i - 1]);
            }
            return new RadialGradient(
                    endX, endY, startRadius,
                    newColors, newPositions, Shader.TileMode.CLAMP);
        }

        // Rescale the positions to calculate the missing radius between radii 0 and start radius
        float aRadiusRatio = startRadius / endRadius;
        float newPositions[] = new float[colors.length];
        for (int i = 0; i < colors.length; i++){
            newPositions[i] = aRadiusRatio + (1 - aRadiusRatio) * positions[i];
        }
        // Centered on the start point; endX and endY are not used here.
        return new RadialGradient(startX, startY, endRadius, colors, newPositions, Shader.TileMode.CLAMP);
    }

    @Override
    public boolean equals(Object obj) {
        // Check if object is the right type
        if (!(obj instanceof PaintCodeGradient)) return false;

        // Typecast the object
        PaintCodeGradient other = (PaintCodeGradient) obj;

        // Compares array contents, so the shader cache can tell equal gradients apart from changed
        // ones.
        return  Arrays.equals(colors, other.colors)
            &&  Arrays.equals(positions, other.positions);
    }
}
