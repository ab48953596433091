/*
 * Shows a web page inside the app. The type extra selects a fixed pair of title and address. Any
 * other type takes both from the extras. The title goes to the bar and the address to the WebView.
 * The loading dialog stays up until the page reports full progress, and the WebView is destroyed
 * along with the screen.
 */
package com.calridor.shipcargo.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.Constants
import kotlinx.android.synthetic.main.activity_web_page.*

/**
 * 网页：extra "type" chooses one of the app's pages; without a page of its own ("0", or no type)
 * the extras "title" and "url" give it.
 */
class WebPageActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_web_page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishLoadView()
        // Each branch yields a two-element array with the title first and the address second.
        // Unlisted types fall to the extras, including the gaps "5", "7" and "11".
        val page = when (intent.getStringExtra("type")) {
            "1" -> arrayOf("船舶动态", Constants.domain + "/external/shipds.html")
            "2" -> arrayOf("台风路径", Constants.domain + "/external/typhoon.html")
            "3" -> arrayOf("潮汐查询", Constants.domain + "/external/tide.html")
            "4" -> arrayOf("船舶证书", Constants.domain + "/external/shipcard.html")
            "6" -> arrayOf("航道信息", Constants.domain + "/external/channel.html")
            "8" -> arrayOf("优惠券使用规则", Constants.coupon_rule)
            "9" -> arrayOf("码头帮助", Constants.domain + "/external/wharfhelp.html")
            "10" -> arrayOf("集港楼规则说明", Constants.port_sign)
            "12" -> arrayOf("消息", Constants.domain + "/external/message.html")
            else -> arrayOf(intent.getStringExtra("title"), intent.getStringExtra("url"))
        }
        title = page[0]
        // JavaScript and DOM storage are enabled for the pages. The wide viewport and overview
        // mode fit a desktop-width page to the screen.
        web_page.settings.javaScriptEnabled = true
        web_page.settings.domStorageEnabled = true
        web_page.settings.useWideViewPort = true
        web_page.settings.loadWithOverviewMode = true
        // With a plain WebViewClient, links open inside this WebView rather than in an outside
        // browser.
        web_page.webViewClient = WebViewClient()
        web_page.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Only progress 100 dismisses the dialog. A later page reaching 100 again does no
                // harm, because dismissing a hidden dialog does nothing.
                if (newProgress == 100) {
                    loading.dismiss()
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        loading.show()
        web_page.loadUrl(page[1])
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, so its resources are released with the
        // screen.
        web_page.destroy()
        super.onDestroy()
    }
}
