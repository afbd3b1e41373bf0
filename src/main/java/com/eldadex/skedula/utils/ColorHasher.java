/*
 * Turns any string into a stable pastel color. hashFromString folds the characters into a number,
 * and colorFromString maps that number to a hue with fixed saturation and brightness. One lazily
 * created instance is shared, and it holds no state.
 */
package com.eldadex.skedula.utils;

import android.graphics.Color;

public class ColorHasher {

    private static ColorHasher hasher;

    public static ColorHasher getInstance() {
        if (hasher == null) {
            hasher = new ColorHasher();
        }

        return hasher;
    }

    private ColorHasher() {

    }

    private float hashFromString(String s) {
        double hash = 0.0D;
        // Appending "x" makes an empty string hash to 120, which gives hue 120. A null input
        // becomes "nullx" instead of throwing.
        String us = s + "x";
        int len = us.length();

        for (int i = 0; i < len; ++i) {
            char utfCode = us.charAt(i);
            int num = Character.getNumericValue(utfCode);
            // ORing with 0x10000 and dropping the leading hex digit gives back the char code. For
            // example, 'x' is 0x78, which becomes "10078", then "0078", then 120.
            num = Integer.parseInt(Integer.toHexString(utfCode | 1 << (Integer.SIZE >> 1)).substring(1), 16);
            // Dividing before the multiply keeps the running value below about 100000, so the hash
            // stays bounded for strings of any length.
            if (hash > 3000.0D) {
                hash /= 37.0D;
            }

            hash = hash * 11.0D + num;
        }

        return (float) hash;
    }

    public int colorFromString(String s) {
        double hash = this.hashFromString(s);
        float hashValue = (float) (hash % 359.0D);
        float saturation = 0.4F;
        float lightness = 0.8F;
        return Color.HSVToColor(new float[]{hashValue, saturation, lightness});
    }
}
