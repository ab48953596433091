/*
 * Lets the banner widget load each page with Glide from the path's string form, center-cropped,
 * showing a default banner while loading and an error image if the load fails.
 */
package com.calridor.shipcargo.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.calridor.shipcargo.R
import com.youth.banner.loader.ImageLoader

/**
 * Banner pages from image addresses.
 */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path.toString()).centerCrop().placeholder(R.mipmap.img_banner_default).error(R.mipmap.img_error).into(imageView)
    }
}
