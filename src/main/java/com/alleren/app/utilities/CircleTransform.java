/*
 * Lets Picasso requests crop their bitmap to a circle by handing it to
 * AppUtilities.toCircleBitmap.
 */
package com.alleren.app.utilities;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that crops the picture to a circle through AppUtilities.toCircleBitmap
 * (which recycles the source, as Picasso expects of a transformation returning a new bitmap).
 */
public class CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        return AppUtilities.toCircleBitmap(source);
    }

    @Override
    public String key() {
        // A constant key suits a transform with no settings; Picasso adds it to the cache key so
        // cropped results are cached apart from uncropped ones.
        return "circle";
    }
}
