package com.health.pusun.pusunsport.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the Banner's images through Glide; the paths are the image URLs the screens give it.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path goes to Glide untouched, so it may be any object Glide's load accepts, a URL
        // string included.
        Glide.with(context).load(path).into(imageView);
    }
}
