/*
 * Loads one showroom item from the server by the intent's id and fills in its name and picture.
 * The loading view covers the layout until a reply with code "1" arrives. Any other code only
 * shows the server's message, and a failed request shows the no-network dialog. In both of those
 * cases the loading view stays in place.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import com.bumptech.glide.Glide
import com.calridor.shipcargo.R
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import kotlinx.android.synthetic.main.activity_vcargo_show_details.*
import java.io.IOException

/**
 * One item of the sand showroom, by the extra "id"; "预约看样" goes on to book a sample viewing.
 */
class VCargoShowDetailsActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_vcargo_show_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("展品详情")
        vcargo_show_details_submit.setOnClickListener {
            startActivity(Intent(this, VCargoShowAddActivity::class.java))
        }
        getData()
    }

    private fun getData() {
        val params = HashMap<String, String>()
        // The id extra is the only parameter the detail request sends, so the screen needs it to
        // load anything.
        params["id"] = intent.getStringExtra("id")
        HttpUtils().post("http://freight-service.example/app/api/apiSandHallController/hallGoodsDetail.jhtml", params, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val map = GsonUtil.GsonToMaps(json)
                if (map["code"].toString() == "1") {
                    // This is the only place the loading view is hidden, so it stays up until a
                    // good reply arrives.
                    finishLoadView()
                    // data is read as an untyped map, and each field is turned into text with
                    // toString. A key missing from the reply shows as the text "null".
                    val data = map["data"] as Map<*, *>
                    vcargo_show_details_name.text = data["good_name"].toString()
                    // good_picture is a path relative to the server, appended to the base address.
                    // The placeholder stays until the load finishes.
                    Glide.with(this@VCargoShowDetailsActivity).load("http://freight-service.example/app" + data["good_picture"])
                            .placeholder(R.mipmap.img_banner_default).into(vcargo_show_details_img)
                } else toast(map["msg"].toString())
            }

            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@VCargoShowDetailsActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@VCargoShowDetailsActivity)
            }
        })
    }
}
