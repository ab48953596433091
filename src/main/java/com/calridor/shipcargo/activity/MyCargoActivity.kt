package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import com.e.b.x
import com.e.b.z
import com.calridor.shipcargo.R
import com.calridor.shipcargo.ResourceIds
import com.calridor.shipcargo.adapter.MyCargoAdapter
import com.calridor.shipcargo.bean.MyCargoBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.HttpClient
import com.calridor.shipcargo.util.JsonUtils

import java.io.IOException
import java.util.HashMap

class MyCargoActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_my_cargo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle("我的货盘")
        findViewById<RecyclerView>(ResourceIds.ViewIds.rcy_my_cargo).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ResourceIds.ViewIds.rcy_my_cargo).layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
        getData()
    }

    private var adapter: MyCargoAdapter? = null
    private var list: MutableList<MyCargoBean.DataBean>? = null
    private fun getData() {
        val param = HashMap<String, String>()
        param.put("userId", CacheUtils.getString(this, "id"))
        HttpClient().post("http://cargo-service.example/app/api/apiFreighterController/ theCargoList.jhtml", param, object : HttpClient.HttpCallback() {
            override fun onSuccess(response: z?, result: String) {
                val bean = JsonUtils.fromJson(result, MyCargoBean::class.java)
                hideLoading()
                if (bean.code == "1") {
                    // an empty result shows the empty-state layout instead of the list
                    if (bean.data == null || bean.data!!.size == 0) {
                        findViewById<RelativeLayout>(ResourceIds.ViewIds.layout_my_cargo).visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(ResourceIds.ViewIds.layout_my_cargo).visibility = View.GONE
                        list = bean.data
                        adapter = MyCargoAdapter(this@MyCargoActivity, list!!, object : MyCargoAdapter.OnDeleteListener() {
                            override fun onDelete(position: Int) {
                                AlertDialog.Builder(this@MyCargoActivity).setTitle("温馨提示").setMessage("确定删除该货盘？").setPositiveButton("确定")
                                { _, _ ->
                                    getDelete(position)
                                }.setNegativeButton("取消", null).create().show()
                            }

                        })
                        findViewById<RecyclerView>(ResourceIds.ViewIds.rcy_my_cargo)?.adapter = adapter
                    }
                } else {
                    showToast(bean.msg)
                }
            }

            override fun onFailure(request: x?, e: IOException?) {
            }

            override fun onStatusCode(responese: z?, code: Int) {
            }
        })


    }

    fun getDelete(position: Int) {
        val param = HashMap<String, String>()
        param.put("theCargoId", list!![position].id.toString())
        HttpClient().post("http://cargo-service.example/app/api/apiFreighterController/deltheCargo.jhtml", param, object : HttpClient.HttpCallback() {
            override fun onSuccess(response: z?, result: String?) {
                if (JsonUtils.toMap(result).get("code").toString() == "1") {
                    list!!.removeAt(position)
                    adapter?.notifyDataSetChanged()
                    showToast("删除成功")
                } else {
                    showToast("删除失败！" + JsonUtils.toMap(result).get("msg"))
                }

            }

            override fun onFailure(request: x?, e: IOException?) {
            }

            override fun onStatusCode(responese: z?, code: Int) {
            }
        })
    }

}
