/*
 * Serves the pictures of an HTML explanation. For each image tag Html asks for a drawable, and the
 * source is handed to Picasso to load into the one image view. A zero-size drawable is returned so
 * the tag takes no room in the text.
 */
package com.alleren.app.handlers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * The Html.ImageGetter of an explanation: each image tag's source is loaded into the image view
 * under the explanation text, and the text itself gets an empty placeholder in its place.
 */
public class HtmlTagHandler implements Html.ImageGetter {
    private final ImageView imageView;

    /** The text view and context are the caller's; only the image view is drawn into. */
    public HtmlTagHandler(TextView textView, Context context, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A null or empty source starts no load but still gets the zero-size placeholder.
        if (source != null && source.length() > 0) {
            Picasso.get().load(source).into(imageView);
        }
        Drawable empty = new ColorDrawable(Color.TRANSPARENT);
        empty.setBounds(0, 0, 0, 0);
        return empty;
    }
}
