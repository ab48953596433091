package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.e.b.x
import com.e.b.z
import com.calridor.shipcargo.R
import com.calridor.shipcargo.ResourceIds
import com.calridor.shipcargo.adapter.GoodsAdapter
import com.calridor.shipcargo.bean.GoodsBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.ErrorHandler
import com.calridor.shipcargo.util.HttpClient
import com.calridor.shipcargo.util.JsonUtils

import java.io.IOException
import java.io.Serializable
import java.util.HashMap

class MyGoodsListActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_my_goods_list;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle("我的店铺");
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    fun getData() {
        val param = HashMap<String, String>()
        param.put("userId", CacheUtils.getString(this, "id"))
        HttpClient().post("http://cargo-service.example/app/api/apiStoreController/myStore.jhtml", param, object : HttpClient.HttpCallback() {
            override fun onSuccess(response: z?, result: String?) {
                hideLoading()
                val model = JsonUtils.fromJson(result, GoodsBean::class.java);
                // without a store the user is sent to create one first
                if (JsonUtils.toMap(result).get("data") == null) {
                    startActivity(Intent(this@MyGoodsListActivity, AddShopActivity::class.java))
                    finish()
                } else {
                    if (model.code == "1") {
                        findViewById<TextView>(ResourceIds.ViewIds.txt_my_goods_list_name).text = model.data.store_name.plus(">")
                        findViewById<TextView>(ResourceIds.ViewIds.txt_my_goods_list_name).setOnClickListener {
                            startActivity(Intent(this@MyGoodsListActivity, AddShopActivity::class.java).putExtra("data", model.data as Serializable));
                        }
                        findViewById<RecyclerView>(ResourceIds.ViewIds.rcy_my_goods_list).layoutManager = LinearLayoutManager(this@MyGoodsListActivity)
                        findViewById<RecyclerView>(ResourceIds.ViewIds.rcy_my_goods_list).layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
                        findViewById<RecyclerView>(ResourceIds.ViewIds.rcy_my_goods_list).adapter = GoodsAdapter(this@MyGoodsListActivity, model.data.store_goods, object : GoodsAdapter.OnGoodsClickListener() {
                            override fun onGoodsClick(position: Int) {
                                startActivity(Intent(this@MyGoodsListActivity, AddGoodsActivity::class.java).putExtra("data", model.data.store_goods[position] as Serializable)
                                        .putExtra("shopId", model.data.id.toString()));
                            }
                        });
                        findViewById<TextView>(ResourceIds.ViewIds.txt_my_goods_list_add).setOnClickListener {
                            startActivity(Intent(baseContext, AddGoodsActivity::class.java).putExtra("shopId", model.data.id));
                        }

                    }
                }

            }

            override fun onFailure(request: x?, e: IOException?) {
                ErrorHandler().show(this@MyGoodsListActivity)
            }

            override fun onStatusCode(responese: z?, code: Int) {
                ErrorHandler().show(this@MyGoodsListActivity)
            }
        })

    }
}
