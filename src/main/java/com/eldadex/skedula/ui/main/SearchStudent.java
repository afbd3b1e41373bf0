package com.eldadex.skedula.ui.main;

import android.graphics.Bitmap;

import com.eldadex.skedula.ui.student.Student;

/**
 * A student of a course roster (GET .../students), as the seat editor and bulk grading read it:
 * the same JSON as {@link Student}, whose loaded photo it names the bitmap image.
 */
public class SearchStudent extends Student {

    public Bitmap getBitmapImage() {
        return getImage();
    }

    public void setBitmapImage(Bitmap image) {
        setImage(image);
    }
}
