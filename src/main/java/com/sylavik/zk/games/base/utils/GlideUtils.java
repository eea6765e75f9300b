package com.sylavik.zk.games.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loads through Glide. The placeholder is usually the view's current drawable, so the old
 * picture stays until the new one is ready.
 */
public class GlideUtils {

    public static void intoImg(Context context, String url, ImageView imageView) {
        with(context).load(url).into(imageView);
    }

    public static void intoImg(Context context, String url, Drawable placeholder, ImageView imageView) {
        with(context).load(url).placeholder(placeholder).into(imageView);
    }

    public static void intoImg(Context context, String url, Drawable placeholder, RequestOptions options, ImageView imageView) {
        with(context).load(url).placeholder(placeholder).apply(options).into(imageView);
    }

    public static void intoImg(Context context, String url, Drawable placeholder, int errorResId, ImageView imageView) {
        with(context).load(url).placeholder(placeholder).error(errorResId).into(imageView);
    }

    /**
     * A card that loses focus while its screen is destroyed (e.g. on exit) still asks for its
     * label; Glide throws for a destroyed activity, so such a load goes to the application.
     */
    private static RequestManager with(Context context) {
        boolean destroyed = context instanceof Activity && ((Activity) context).isDestroyed();
        return Glide.with(destroyed ? context.getApplicationContext() : context);
    }

    /**
     * For full-screen backgrounds: the new picture fades in over the old one.
     */
    public static void intoBgImg(Context context, String url, Drawable placeholder, ImageView imageView) {
        with(context).load(url).placeholder(placeholder).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }
}
