/*
 * Shows one goods listing passed as a serialized GoodsBean.DataBean under the "data" extra. Its
 * images go into a banner, its fields into text views, the call button dials the contact number,
 * and the title's right button shares the item. onCreate and onClickRight each read the extra
 * again, so the activity must be started with it or the cast fails.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.GoodsBean
import com.calridor.shipcargo.util.GlideImageLoader
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_goods_details.*

class GoodsDetailsActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_goods_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("商品详情")
        finishLoadView()
        val data = intent.getSerializableExtra("data") as GoodsBean.DataBean
        val list = ArrayList<String>()
        // The first image is added without a check, and the second and third only when non-null.
        // The banner therefore holds one to three paths, each prefixed with the server base.
        list.add("http://cargo-api.example/chb" + data.trade_imageone)
        if (data.trade_imagetwo != null) {
            list.add("http://cargo-api.example/chb" + data.trade_imagetwo)
        }
        if (data.trade_imagethree != null) {
            list.add("http://cargo-api.example/chb" + data.trade_imagethree)
        }
        banner_goods_details.setImages(list).setImageLoader(GlideImageLoader()).start()
        txt_goods_details_name.text = data.trade_name
        // A missing price or quantity falls back to a placeholder label rather than blank text.
        txt_goods_details_price.text = data.trade_price ?: "面议"
        txt_goods_details_type.text = data.trade_type
        txt_goods_details_count.text = data.trade_shu ?: "充足"
        txt_goods_details_linkman.text = data.trade_contacts
        txt_goods_details_phone.text = data.trade_phone
        // A null province, city or area adds nothing, so a record with only trade_address still
        // shows that address.
        txt_goods_details_address.text = (data.trade_province ?: "") + (data.trade_city
                ?: "") + (data.trade_area ?: "") + data.trade_address
        txt_goods_details_remake.text = data.trade_content
        isRightBtnVisible = true
        setRightImage(R.mipmap.img_autho)
        btn_goods_details_call.setOnClickListener {
            // ACTION_CALL places the call without showing the dialer, which on Android needs the
            // CALL_PHONE permission.
            startActivity(Intent("android.intent.action.CALL", Uri.parse("tel:" + data.trade_phone)))
        }
    }

    override fun onClickRight() {
        val data = intent.getSerializableExtra("data") as GoodsBean.DataBean
        // The share link carries the item id with style fixed at 5, passed along with a fixed
        // caption and the goods name.
        Util().showShare(this
                , "http://cargo-api.example/chb/api/apiOtherController/sharejump.jhtml?id=" + data.id + "&style=5"
                , "船货宝商贸分享"
                , data.trade_name)
    }

}
