/*
 * Posts the user's feedback text with the cached user id and user_type "1". The screen closes when
 * the server answers with code "1", and otherwise shows the server's msg.
 */
package com.calridor.shipcargo.activity

import android.os.Bundle

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils

import kotlinx.android.synthetic.main.activity_complain.*

import java.io.IOException
import java.util.HashMap

class ComplainActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_complain
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("投诉反馈")
        finishLoadView()
        btn_complain.setOnClickListener {
            // Only completely empty text is rejected. Whitespace-only input is still sent.
            if (edt_complain.text.toString().length == 0) {
                toast("请输入反馈建议")
            } else {
                send()
            }
        }
    }

    private fun send() {
        // The loading dialog stays up until one of the three callbacks dismisses it.
        loading.show()
        val map = HashMap<String, String>()
        map["userid"] = CacheUtils.getString(baseContext, "id")
        map["user_type"] = "1"
        map["content"] = edt_complain.text.toString()
        HttpUtils().post("http://api.example/chb/api/apiUserController/feedback.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                // The code value is turned into text and compared with "1". Any other value keeps
                // the screen open and shows the response's msg.
                if ("${GsonUtil.GsonToMaps(json).get("code")}" == "1") {
                    toast("我们已收到，非常感谢您的反馈")
                    finish()
                } else {
                    toast("${GsonUtil.GsonToMaps(json).get("msg")}")
                }
            }

            // Network failures only hide the loading dialog, so the typed text stays in place for
            // a retry.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }
        })
    }
}
