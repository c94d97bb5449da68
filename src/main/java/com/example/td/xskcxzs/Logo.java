/*
 * Holds a pair of resource ids, one for an image and one for text.
 */
package com.example.td.xskcxzs;

public class Logo {
    private int mImage;
    private int mText;

    public Logo(int image, int text) {
        mImage = image;
        mText = text;
    }

    public int getmImage() {
        return mImage;
    }

    public int getmText() {
        return mText;
    }
}
