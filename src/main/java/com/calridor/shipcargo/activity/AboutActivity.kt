/*
 * Shows an about screen: it writes the installed app's version name into two text views, then
 * posts a request to the server and fills contact fields and two remote images from the parsed
 * reply. The right toolbar button opens a share action for a fixed link. Activity results are
 * passed on to UMShareAPI so that share can complete. The loading indicator is shown before the
 * request and dismissed in each of the three callbacks.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.AboutsBean
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import com.umeng.socialize.UMShareAPI

import java.io.IOException
import java.util.HashMap

class AboutActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_about
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("关于我们")
        finishLoadView()
        //获取包管理器
        val packageManager = packageManager
        //获取包信息
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        //返回版本号
        val versionName = packageInfo.versionName.toString()
        (findViewById(R.id.txt_about_code1) as TextView).setText(versionName)
        (findViewById(R.id.txt_about_code2) as TextView).setText(versionName)

        setRightBtnVisible(true)
        setRightImage(R.mipmap.img_autho)

        getData()
    }

    override fun onClickRight() {
        Util().showShare(this,"http://app-host.example/chb/api/apiOtherController/sharejump.jhtml?id=12&style=6","船货宝，专为水运而生")
    }

    fun getData() {
        // Every callback path below dismisses this indicator, so any new callback branch must
        // dismiss it too or it stays on screen.
        loading.show()
        val hashMap = HashMap<String, String>()
        hashMap.put("test", "test")

        HttpUtils().post("http://app-host.example/chb/api/apiTwelveController/about.jhtml", hashMap, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                val model = GsonUtil.GsonToBean<AboutsBean>(json, AboutsBean::class.java!!)
                // Only the code string "1" counts as success; any other code shows the server's
                // msg field as a toast and leaves the fields empty.
                if (model.code == "1") {
                    val about = model.getAbout()
                    (findViewById(R.id.txt_about_official_accounts) as TextView).setText(about.publicnumber)
                    (findViewById(R.id.txt_about_qq) as TextView).setText(about.qq)
                    (findViewById(R.id.txt_about_weixin) as TextView).setText(about.weixin)
                    (findViewById(R.id.txt_about_phone) as TextView).setText(about.phone)
                    // The reply holds relative image paths that are appended to the host prefix;
                    // if loading fails, img_error is shown in the view instead.
                    Glide.with(baseContext).load("http://app-host.example/chb" + model.getAbout().getDownload()).error(R.mipmap.img_error).into(findViewById(R.id.img_about_left) as ImageView)
                    Glide.with(baseContext).load("http://app-host.example/chb" + model.getAbout().getFollow()).error(R.mipmap.img_error).into(findViewById(R.id.img_about_right) as ImageView)
                } else {
                    toast(model.msg)
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }
        })
        hashMap.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this, the share SDK never receives the result of the share flow that
        // onClickRight starts.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
