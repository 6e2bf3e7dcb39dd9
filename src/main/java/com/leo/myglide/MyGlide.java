/*
 * Wraps one ImageView so a caller hands Glide only a source and options for it.
 */
package com.leo.myglide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into one ImageView with Glide: MyGlide.create(view).load(source, options).
 */
public class MyGlide {

    private final ImageView imageView;

    private MyGlide(ImageView imageView) {
        this.imageView = imageView;
    }

    public static MyGlide create(ImageView imageView) {
        return new MyGlide(imageView);
    }

    /**
     * source is what Glide loads: a URL or path String, a File, a Uri, ...
     */
    public void load(Object source, RequestOptions options) {
        // Glide.with(view) ties the request to the view's lifecycle; into() replaces any earlier
        // request on that view.
        Glide.with(imageView).load(source).apply(options).into(imageView);
    }
}
