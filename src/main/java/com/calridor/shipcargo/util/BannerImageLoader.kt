/*
 * Lets the banner widget show local drawables: each path must be an Int resource id, since any
 * other value fails the cast, and the image is center-cropped to fill the page.
 */
package com.calridor.shipcargo.util

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader

/**
 * Banner pages from the app's own image resources.
 */
class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(path as Int)
    }
}
