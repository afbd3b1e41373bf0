package com.eldadex.skedula.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

class CircleBorderTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // The shader has no matrix, so the circle shows the top-left square, not the centre. A
        // 200×100 source keeps its left 100×100.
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

        // Picasso expects the input to be recycled when a new bitmap is returned. Drawing from it
        // is already done.
        source.recycle();

            /* create a border with another drawn circle */
        Paint paintBorder = new Paint();
        paintBorder.setColor(Color.WHITE); //set border color
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setAntiAlias(true);
        paintBorder.setStrokeWidth(3); // border width
        // A 3 px stroke centred on r - 2 spans r - 3.5 to r - 0.5, so it stays inside the bitmap.
        // For size 100 that is 46.5 to 49.5.
        canvas.drawCircle(r, r, r - 2, paintBorder);

        return output;
    }

    @Override
    public String key() {
        return "circleBorder"; // Just a key for caching
    }
}
