package com.calridor.shipcargo.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.e.b.x
import com.e.b.z
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.StoreGoodsAdapter
import com.calridor.shipcargo.bean.ShopBean
import com.calridor.shipcargo.bean.ShopDetailsBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.ErrorHandler
import com.calridor.shipcargo.util.HttpClient
import com.calridor.shipcargo.util.JsonUtils
import java.io.IOException
import java.io.Serializable

class ShopDetailsActivity:BaseActivity(){
    override fun getContentView(): Int {
        return R.layout.activity_shop_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("店铺详情")
        initTitleBar()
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
        params.put("store_id",intent.getIntExtra("id",0).toString())
        val client = HttpClient()
        client.request("http://api.example/chb/api/apiStoreController/detailStore.jhtml",params,object: HttpClient.HttpCallback{
            override fun onFailure(call: x?, e: IOException?) {
                ErrorHandler().showNetworkError(this@ShopDetailsActivity)
            }
            override fun onSuccess(call: z?, response: String?) {
                val model = JsonUtils.fromJson(response,ShopDetailsBean::class.java)
                if(model.code=="1"){
                    findViewById<TextView>(R.id.shop_details_txt_name).text = model.data.store_name
                    findViewById<TextView>(R.id.shop_details_txt_linkman).text = "联系人："+model.data.store_contacts
                    findViewById<TextView>(R.id.shop_details_txt_address).text = "联系地址："+model.data.store_area+model.data.store_address
                    findViewById<ImageView>(R.id.shop_details_img_linkman).setOnClickListener {
                        startActivity(Intent(Intent.ACTION_CALL,Uri.parse("tel:" + model.data.store_phone)))
                    }
                    findViewById<RecyclerView>(R.id.shop_details_rcy).adapter =
                            StoreGoodsAdapter(this@ShopDetailsActivity,model.data.store_goods,object:
                                    StoreGoodsAdapter.OnItemClickListener {
                                override fun onItemClick(position: Int) {
                                    val bean = ShopBean.DataBean.ContentBean.StoreGoodsBean()
                                    bean.chb_store = model.data.store_goods[position].chb_store
                                    bean.goods_state = model.data.store_goods[position].goods_state
                                    bean.id = model.data.store_goods[position].id
                                    bean.goods_price = model.data.store_goods[position].goods_price
                                    bean.goods_picture = model.data.store_goods[position].goods_picture
                                    bean.goods_describe = model.data.store_goods[position].goods_describe
                                    bean.goods_name = model.data.store_goods[position].goods_name
                                    bean.goods_standard = model.data.store_goods[position].goods_standard
                                    startActivity(
                                            Intent(this@ShopDetailsActivity, GoodsDetailsActivity::class.java)
                                                    .putExtra("data",bean as Serializable)
                                                    .putExtra("address",model.data.store_area)
                                                    .putExtra("phone",model.data.store_phone))
                                }
                            })
                }else{
                    showToast(model.msg)
                }
            }
            override fun onError(call: z?, response: Int) {
                ErrorHandler().showNetworkError(this@ShopDetailsActivity)
            }
        })
    }
}
