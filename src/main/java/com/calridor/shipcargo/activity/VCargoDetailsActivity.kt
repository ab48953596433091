/*
 * Shows one catalogue entry without a network call. The bean is rebuilt from the intent's JSON, so
 * the loading view is hidden at once, and the views are filled straight from its fields.
 */
package com.calridor.shipcargo.activity

import android.os.Bundle
import com.bumptech.glide.Glide
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.VCargoBean
import com.calridor.shipcargo.util.GsonUtil
import kotlinx.android.synthetic.main.activity_vcargo_details.*

/**
 * One sandstone of the self-operated catalogue, handed over as JSON in the extra "data".
 */
class VCargoDetailsActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_vcargo_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("砂石详情")
        finishLoadView()
        val data = GsonUtil.GsonToBean(intent.getStringExtra("data"), VCargoBean.DataBean.ContentBean::class.java)
        // picture_one is a path relative to the server, so it is joined to the base address. The
        // placeholder shows until the picture arrives.
        Glide.with(this).load("http://cargo.example/chb" + data.picture_one).centerCrop().placeholder(R.mipmap.img_banner_default).into(vcargo_details_img)
        vcargo_details_standard.text = data.sandstone_standard
        vcargo_details_rock.text = data.mother_rock
        vcargo_details_crushing.text = data.crushing_value
        // The price is a number, turned to text with the per-ton unit added.
        vcargo_details_price.text = data.sand_price.toString() + "元/吨"
    }
}
