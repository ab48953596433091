/*
 * Shows one store's details and its goods list, loaded by a single POST using the store id from
 * the intent extra id and the cached user id. On a reply code of "1" it fills the name, contact
 * and address labels, wires the contact icon to place a call, and attaches a GoodsAdapter. Item
 * taps build a GoodsBean.DataBean from the tapped goods plus store fields and open
 * GoodsDetailsActivity with it. Failures and errors show the no-network dialog; any other code
 * shows the server message.
 */
package com.calridor.shipcargo.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.GoodsAdapter
import com.calridor.shipcargo.bean.GoodsBean
import com.calridor.shipcargo.bean.ShopDetailsBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.Util
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil
import java.io.IOException

class ShopDetailsActivity:BaseActivity(){
    override fun getContentView(): Int {
        return R.layout.activity_shop_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("店铺详情")
        finishLoadView()
        // Layout manager and layout animation are set once here; the adapter is attached later by
        // getData when the reply arrives.
        findViewById<RecyclerView>(R.id.shop_details_rcy).layoutManager =
                LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.shop_details_rcy).layoutAnimation =
                AnimationUtils.loadLayoutAnimation(this.baseContext,R.anim.layout_animation_fall_down)
        getData()
    }
    //加载详情
    fun getData() {
        val params = HashMap<String,String>()
        params.put("userId", CacheUtils.getString(baseContext,"id"))
        // A missing extra falls back to 0, which is still posted as store_id.
        params.put("store_id",intent.getIntExtra("id",0).toString())
        HttpUtils().post("http://api.example/chb/api/apiStoreController/detailStore.jhtml",params,object: HttpUtils.BaseCallBack{
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@ShopDetailsActivity)
            }
            override fun onSuccess(response: Response?, json: String?) {
                val model = GsonUtil.GsonToBean(json,ShopDetailsBean::class.java)
                if(model.code=="1"){
                    findViewById<TextView>(R.id.shop_details_txt_name).text = model.data.store_name
                    findViewById<TextView>(R.id.shop_details_txt_linkman).text = "联系人："+model.data.store_contacts
                    // Area and address are joined with no separator, e.g. area "A" and address "B"
                    // show as "AB".
                    findViewById<TextView>(R.id.shop_details_txt_address).text = "联系地址："+model.data.store_area+model.data.store_address
                    // The listener closes over this model, so a tap dials the phone from the most
                    // recent successful load.
                    findViewById<ImageView>(R.id.shop_details_img_linkman).setOnClickListener {
                        // Without CALL_PHONE the tap only requests the permission with request
                        // code 1 and places no call; the user must tap again after granting.
                        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                            ActivityCompat.requestPermissions(this@ShopDetailsActivity, arrayOf(Manifest.permission.CALL_PHONE), 1)
                        else
                            startActivity(Intent(Intent.ACTION_CALL,Uri.parse("tel:" + model.data.store_phone)))
                    }
                    // Positions passed to onItemClick index directly into store_goods, the same
                    // list handed to the adapter.
                    findViewById<RecyclerView>(R.id.shop_details_rcy).adapter =
                            GoodsAdapter(this@ShopDetailsActivity,model.data.store_goods,object:
                                    GoodsAdapter.OnGoodsClickListener {
                                override fun onItemClick(position: Int) {
                                    val bean = GoodsBean.DataBean()
                                    bean.trade_contacts = model.data.store_contacts
                                    bean.trade_address = model.data.store_area + model.data.store_address
                                    bean.id = model.data.store_goods[position].id
                                    bean.trade_price = model.data.store_goods[position].goods_price
                                    // Only the first comma-separated picture is kept, e.g.
                                    // "a.jpg,b.jpg" gives "a.jpg".
                                    bean.trade_imageone = model.data.store_goods[position].goods_picture.split(",")[0]
                                    bean.trade_content = model.data.store_goods[position].goods_describe
                                    bean.trade_name = model.data.store_goods[position].goods_name
                                    bean.trade_phone = model.data.store_phone
                                    // Store area and phone also travel as separate extras beside
                                    // the bean, which already holds the joined address and the
                                    // phone.
                                    startActivity(
                                            Intent(this@ShopDetailsActivity, GoodsDetailsActivity::class.java)
                                                    .putExtra("data",bean)
                                                    .putExtra("address",model.data.store_area)
                                                    .putExtra("phone",model.data.store_phone))
                                }
                            })
                }else{
                    toast(model.msg)
                }
            }
            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@ShopDetailsActivity)
            }
        })
    }
}
