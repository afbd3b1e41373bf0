package com.eldadex.skedula.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

class CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        // The crop is from the top-left, not the centre. A 100×200 source keeps its top 100×100.
        int size = Math.min(source.getWidth(), source.getHeight());

        Bitmap output = Bitmap.createBitmap(size, size, source.getConfig());

        Canvas canvas = new Canvas(output);

            /* Create a shader that will transform bitmap to circular one
            as we draw on canvas */
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f; // radius of circle
        canvas.drawCircle(r, r, r, paint);

        // Picasso expects the source to be recycled when a different bitmap is returned. Drawing
        // has finished by this point.
        source.recycle();

        return output;
    }

    @Override
    public String key() {
        return "circle"; // Just a key for caching
    }
}
