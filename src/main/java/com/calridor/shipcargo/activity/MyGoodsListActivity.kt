/*
 * Shows the user's own store and its goods, and sends the user to store creation when no store
 * exists. getData runs on every onResume, so the screen reloads after the user returns from
 * AddShopActivity or AddGoodsActivity. It posts the cached user id. A reply with no data opens
 * AddShopActivity and closes this screen. A reply with code "1" fills the store-name header and
 * the goods list, and wires click handlers that open the edit screens with the store, or with a
 * goods item plus the store id. Failures and error replies show the no-network dialog.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.GoodsAdapter
import com.calridor.shipcargo.bean.ShopBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.Util
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil

import java.io.IOException
import java.util.HashMap

class MyGoodsListActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_my_goods_list;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的店铺");
    }

    /**
     * Loading here rather than in onCreate means each return from the add or edit screens fetches
     * fresh data; the RecyclerView setup is repeated on every load.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    fun getData() {
        val param = HashMap<String, String>()
        param.put("userId", CacheUtils.getString(this, "id"))
        HttpUtils().post("http://cargo-service.example/app/api/apiStoreController/myStore.jhtml", param, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, result: String?) {
                finishLoadView()
                // The reply is parsed twice: as a ShopBean for its fields, and as a map to check
                // the raw data entry.
                val model = GsonUtil.GsonToBean(result, ShopBean::class.java);
                // without a store the user is sent to create one first
                if (GsonUtil.GsonToMaps(result).get("data") == null) {
                    startActivity(Intent(this@MyGoodsListActivity, AddShopActivity::class.java))
                    finish()
                } else {
                    // When data is present but the code is not "1", nothing on screen is updated
                    // and no message is shown.
                    if (model.code == "1") {
                        // The store name gets ">" appended, so "Harbor" becomes "Harbor>"; the
                        // next line makes the header open the store editor.
                        findViewById<TextView>(R.id.txt_my_goods_list_name).text = model.data.store_name.plus(">")
                        findViewById<TextView>(R.id.txt_my_goods_list_name).setOnClickListener {
                            // The existing store goes in the "data" extra; the redirect above
                            // opens the same screen without it when creating a store.
                            startActivity(Intent(this@MyGoodsListActivity, AddShopActivity::class.java).putExtra("data", model.data));
                        }
                        findViewById<RecyclerView>(R.id.rcy_my_goods_list).layoutManager = LinearLayoutManager(this@MyGoodsListActivity)
                        findViewById<RecyclerView>(R.id.rcy_my_goods_list).layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
                        // A row click passes the item as "data" together with "shopId", while the
                        // add button below passes only "shopId", so AddGoodsActivity gets a data
                        // extra only when an existing item is edited.
                        findViewById<RecyclerView>(R.id.rcy_my_goods_list).adapter = GoodsAdapter(this@MyGoodsListActivity, model.data.store_goods, object : GoodsAdapter.OnGoodsClickListener {
                            override fun onItemClick(position: Int) {
                                startActivity(Intent(this@MyGoodsListActivity, AddGoodsActivity::class.java).putExtra("data", model.data.store_goods[position])
                                        .putExtra("shopId", model.data.id));
                            }
                        });
                        findViewById<TextView>(R.id.txt_my_goods_list_add).setOnClickListener {
                            startActivity(Intent(baseContext, AddGoodsActivity::class.java).putExtra("shopId", model.data.id));
                        }

                    }
                }

            }

            override fun onFail(request: Request?, e: IOException?) {
                // finishLoadView is called only in onSuccess, so on this path and on onError only
                // the dialog appears.
                Util().showNoNetWorkDialog(this@MyGoodsListActivity)
            }

            override fun onError(responese: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@MyGoodsListActivity)
            }
        })

    }
}
