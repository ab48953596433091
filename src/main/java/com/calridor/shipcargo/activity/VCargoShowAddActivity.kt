package com.calridor.shipcargo.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.e.b.x
import com.e.b.z
import com.calridor.shipcargo.R
import com.calridor.shipcargo.ResourceIds
import com.calridor.shipcargo.util.HttpClient
import com.calridor.shipcargo.util.JsonUtils
import java.io.IOException

class VCargoShowAddActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_vcargo_show_add

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("\u9884\u7ea6\u770b\u6837")
        dismissLoading()
        findViewById<TextView>(ResourceIds.ViewIds.vcargo_show_add_submit).setOnClickListener {
            getSubmit()
        }
    }

    private fun getSubmit() {
        val mParams = HashMap<String, String>()
        mParams["appointment_name"] = findViewById<EditText>(ResourceIds.ViewIds.vcargo_show_add_linkman).text.toString()
        mParams["appointment_phone"] = findViewById<EditText>(ResourceIds.ViewIds.vcargo_show_add_phone).text.toString()
        mParams["appointment_company"] = findViewById<EditText>(ResourceIds.ViewIds.vcargo_show_add_company).text.toString()

        HttpClient().request("http://freight-service.example/app/api/apiSandHallController/saveAppointment.jhtml", mParams, object : HttpClient.HttpCallback {
            override fun onSuccess(call: z?, response: String?) {
                val json = JsonUtils.toMap(response)
                if ("${json["code"]}" == "1") {
                    showToast("\u63d0\u4ea4\u6210\u529f")
                    finish()
                } else showToast("${json["msg"]}")
            }

            override fun onError(call: z?, i: Int) {
            }

            override fun onFailure(call: x?, e: IOException?) {
            }
        })

    }
}
