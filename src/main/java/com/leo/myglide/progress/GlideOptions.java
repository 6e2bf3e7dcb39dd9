package com.leo.myglide.progress;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options of this library: circleCropTransform(), overrideOf(size), ... as on
 * RequestOptions.
 */
public class GlideOptions extends RequestOptions {
}
