/*
 * Caches one RadialGradient shader and rebuilds it only when the gradient, or any centre or radius
 * passed to get, differs from the previous call. The first call always builds the shader, because
 * shader starts out null.
 */
package com.eldadex.skedula.views;

import android.graphics.RadialGradient;

class PaintCodeRadialGradient {

    private RadialGradient shader;
    private float x0;
    private float y0;
    private float radius0;
    private float x1;
    private float y1;
    private float radius1;

    private PaintCodeGradient paintCodeGradient;

    RadialGradient get(PaintCodeGradient aPaintCodeGradient,
                       float startX, float startY, float startRadius,
                       float endX, float endY, float endRadius){

        // Short-circuiting means paintCodeGradient.equals runs only once shader is set, which also
        // means paintCodeGradient is not null. The float fields are compared exactly, so the
        // slightest change rebuilds the shader.
        if (shader == null || x0 != startX || y0 != startY
                || radius0 != startRadius || x1 != endX
                || y1 != endY || radius1 != endRadius
                || !paintCodeGradient.equals(aPaintCodeGradient)) {
            // If it has not cached or is different it needs to create a shader
            x0 = startX;
            y0 = startY;
            radius0 = startRadius;
            x1 = endX;
            y1 = endY;
            radius1 = endRadius;
            paintCodeGradient = aPaintCodeGradient;
            shader = paintCodeGradient.radialGradient(startX, startY, startRadius, endX, endY, endRadius);
        }

        return shader;
    }
};
