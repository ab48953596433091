/*
 * Shows the bundled usehelp.png image at full width in a WebView. It wraps the image in a one-tag
 * HTML string and loads it with the asset URL as base.
 */
package com.calridor.shipcargo.activity

import android.os.Bundle
import android.webkit.WebSettings

import com.calridor.shipcargo.R
import kotlinx.android.synthetic.main.activity_use_help.*

class UseHelpActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_use_help
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("使用帮助")
        var imageUrl = "file:///android_asset/usehelp.png"
        val imageHtml =  "<HTML><IMG src=\"" + imageUrl + "\"width=100% />"
        web_use_help.loadDataWithBaseURL(imageUrl, imageHtml, "text/html", "utf-8", null)
        web_use_help.settings.cacheMode= WebSettings.LOAD_DEFAULT
        web_use_help.settings.domStorageEnabled=true
        web_use_help.settings.setAppCacheEnabled(true)
        web_use_help.settings.javaScriptEnabled=true
        web_use_help.settings.builtInZoomControls=true
        web_use_help.settings.setSupportZoom(true)
        // Wide viewport, single-column layout and overview mode size the page to the screen width.
        // Zoom is supported, but builtInZoomControls ends up false because the second assignment
        // overrides the first.
        web_use_help.settings.useWideViewPort = true
        web_use_help.settings.layoutAlgorithm =WebSettings. LayoutAlgorithm.SINGLE_COLUMN
        web_use_help.settings.loadWithOverviewMode=true
        web_use_help.settings.builtInZoomControls=false
        web_use_help.settings.setSupportZoom(true)
        web_use_help.isSaveEnabled=true
    }
}
