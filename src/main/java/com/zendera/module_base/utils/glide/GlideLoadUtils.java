/*
 * Thin wrappers over Glide that load a URL into an ImageView, reached through one shared instance
 * that keeps no state. Glide.with ties each request to the context's lifecycle.
 */
package com.zendera.module_base.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide.
 */
public class GlideLoadUtils {
    private static final GlideLoadUtils instance = new GlideLoadUtils();

    public static GlideLoadUtils getInstance() {
        return instance;
    }

    /** The image cut to a circle, with [options] (e.g. the error image). */
    public void glideLoadImgCircle(Context context, String url, ImageView imageView, RequestOptions options) {
        Glide.with(context).load(url).apply(options.circleCrop()).into(imageView);
    }

    public void glideLoadGif(Context context, String url, ImageView imageView) {
        // asGif only decodes GIFs, so a still image at the URL fails to load.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    public void glideLoadImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Any image kind, GIFs animated. */
    public void glideLoadAll(Context context, String url, ImageView imageView) {
        // Glide's default load already plays animated GIFs, so this makes the same call as
        // glideLoadImg.
        Glide.with(context).load(url).into(imageView);
    }
}
