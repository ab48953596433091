/*
 * Posts an appointment request built from three text fields when the submit view is tapped. The
 * reply is parsed into a map. Code "1" shows a toast and closes the screen, and any other code
 * shows the server message. Network errors and failures show a toast and keep the screen open so
 * the user can resubmit.
 */
package com.calridor.shipcargo.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil
import java.io.IOException

class VCargoShowAddActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_vcargo_show_add

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("\u9884\u7ea6\u770b\u6837")
        // Nothing loads on open, so the loading view is dismissed at once.
        finishLoadView()
        findViewById<TextView>(R.id.vcargo_show_add_submit).setOnClickListener {
            getSubmit()
        }
    }

    private fun getSubmit() {
        val mParams = HashMap<String, String>()
        // Field text is sent as entered. Empty values are not checked here.
        mParams["appointment_name"] = findViewById<EditText>(R.id.vcargo_show_add_linkman).text.toString()
        mParams["appointment_phone"] = findViewById<EditText>(R.id.vcargo_show_add_phone).text.toString()
        mParams["appointment_company"] = findViewById<EditText>(R.id.vcargo_show_add_company).text.toString()

        HttpUtils().post("http://freight-service.example/app/api/apiSandHallController/saveAppointment.jhtml", mParams, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val data = GsonUtil.GsonToMaps(json)
                // The code is compared as text through a string template, so a missing key becomes
                // "null" and falls to the else branch.
                if ("${data["code"]}" == "1") {
                    toast("\u63d0\u4ea4\u6210\u529f")
                    finish()
                } else toast("${data["msg"]}")
            }

            override fun onError(response: Response?, code: Int) {
                toast("\u7f51\u7edc\u5f02\u5e38")
            }

            override fun onFail(request: Request?, e: IOException?) {
                toast("\u7f51\u7edc\u5f02\u5e38")
            }
        })

    }
}
