/*
 * Shows one wharf notice. getData posts the notice id from the "id" extra and reads the JSON reply
 * as a map. When code is "1" it fills in the title, the publisher from the "wharfName" extra and
 * the creation date, then renders the notice_content HTML in a WebView. The loading indicator is
 * dismissed when the page reports full progress; failures and error responses show the no-network
 * dialog.
 */
package com.calridor.shipcargo.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import java.io.IOException

/**
 * 码头最新消息详情
 */
class WharfNoticeDetailsActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_information_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "公告详情"
        getData()
    }

    private fun getData() {
        val parameter = HashMap<String, String>()
        parameter["noticeid"] = intent.getStringExtra("id")
        HttpUtils().post("http://cargo-api.example/chb/api/apiTwelveController/getnotice.jhtml", parameter,object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                finishLoadView()
                val model = GsonUtil.GsonToMaps(json)
                // toString turns a missing code into "null", so only a reply whose code prints as
                // "1" is shown; for any other reply nothing is filled in.
                if (model["code"].toString() == "1") {
                    // The cast expects "notice" to be a nested JSON object.
                    val data = model["notice"] as Map<String, Any>
                    findViewById<TextView>(R.id.txt_information_title).text = data["notice_title"].toString()
                    // The publisher name comes from the starting intent, not from the reply.
                    findViewById<TextView>(R.id.txt_information_name).text = "发布者：${intent.getStringExtra("wharfName")}"
                    findViewById<TextView>(R.id.txt_information_date).text = "发布时间：" + data["CreateDate"]
                    val webSetting = findViewById<WebView>(R.id.web_information_details).settings
                    webSetting.setSupportZoom(false)
                    webSetting.useWideViewPort = true
                    webSetting.loadWithOverviewMode = true
                    webSetting.defaultTextEncodingName = "utf-8"
                    webSetting.loadsImagesAutomatically = true
                    findViewById<WebView>(R.id.web_information_details).requestFocusFromTouch()
                    webSetting.allowFileAccess = false
                    webSetting.javaScriptEnabled = true
                    webSetting.javaScriptCanOpenWindowsAutomatically = true
                    webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH)
                    webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                    // LOAD_CACHE_ELSE_NETWORK uses cached resources when they are present, even
                    // stale ones, and goes to the network only when nothing is cached.
                    webSetting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                    webSetting.setSupportZoom(true)
                    webSetting.textSize = WebSettings.TextSize.LARGEST
                    // With a null base URL the HTML is loaded as data in utf-8, so relative links
                    // and images in the notice have no base to resolve against.
                    findViewById<WebView>(R.id.web_information_details).loadDataWithBaseURL(null, data["notice_content"].toString(), "text/html", "utf-8", null)
                    findViewById<WebView>(R.id.web_information_details).webChromeClient = object : WebChromeClient() {
                        override fun onProgressChanged(view: WebView?, newProgress: Int) {
                            // Only a progress value of 100 dismisses loading; other values pass
                            // straight to the superclass.
                            if (newProgress == 100)
                                loading.dismiss()
                            super.onProgressChanged(view, newProgress)
                        }
                    }
                }
            }

            override fun onFail(request: Request?, ex: IOException?) {
                Util().showNoNetWorkDialog(this@WharfNoticeDetailsActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@WharfNoticeDetailsActivity)
            }
        })
    }
}
