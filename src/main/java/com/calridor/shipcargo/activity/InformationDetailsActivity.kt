package com.calridor.shipcargo.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.InformationBean
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_information_details.*

class InformationDetailsActivity: BaseActivity(){
    var model:InformationBean.DataBean.InformationsBean? = null
    override fun getContentView(): Int {
        return R.layout.activity_information_details
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishLoadView()
        loading.show()
        setTitle("资讯详情")
        initView()
        setRightBtnVisible(true)
        setRightImage(R.mipmap.img_autho)
    }

    override fun onClickRight(){
        Util().showShare(this,"http://shipcargo.example/chb/api/apiOtherController/sharejump.jhtml?id="+model!!.id+"&style=1",model!!.content,model!!.informationTitle)
    }
    private fun initView(){
        model = intent.getSerializableExtra("data") as InformationBean.DataBean.InformationsBean
        findViewById<TextView>(R.id.txt_information_title).text = model!!.informationTitle
        findViewById<TextView>(R.id.txt_information_name).text ="发布人："+ model!!.author
        findViewById<TextView>(R.id.txt_information_date).text ="发布时间："+ model!!.createDate
        //得到WebView设置
        val webView_sette= web_information_details.settings
        webView_sette.setSupportZoom(false)
        webView_sette.useWideViewPort = true
        webView_sette.loadWithOverviewMode = true
        //设置默认字符编码
        webView_sette.defaultTextEncodingName = "utf-8"
        //载入图片
        webView_sette.loadsImagesAutomatically = true
        web_information_details.requestFocusFromTouch()
        //允许访问文件
        webView_sette.allowFileAccess = true
        //支持js
        webView_sette.javaScriptEnabled = true
        webView_sette.javaScriptCanOpenWindowsAutomatically = true
        webView_sette.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webView_sette.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView_sette.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        //启用支持缩放
        webView_sette.setSupportZoom(true)
        //设置字体大小
        webView_sette.textSize = WebSettings.TextSize.LARGEST
        web_information_details.loadDataWithBaseURL(null, model!!.content, "text/html", "utf-8", null)
        web_information_details.webChromeClient=object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    loading.dismiss()
                }
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    override fun onDestroy() {
        if (web_information_details != null) {
            web_information_details.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            web_information_details.clearHistory()
            web_information_details.destroy()
        }
        super.onDestroy()
    }
}
