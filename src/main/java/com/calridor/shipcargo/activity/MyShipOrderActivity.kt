/*
 * Shows the ship schedules posted under the cached user id in a paged, refreshable list, and lets
 * the user delete one or open its order. getData posts pageIndex and the user id, and acts only on
 * a response code of "1": page 1 rebuilds list_data and the adapter, while later pages append to
 * the same list and notify the adapter. The refresh, load-more and onRestart paths share
 * pageIndex, pageCount and list_data, so the pageCount set by a first-page response is what gates
 * later load-more requests. The adapter's left click goes through a confirmation dialog to
 * getDelShip, and its right click goes to selShipOrder; both index list_data by adapter position.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.MyShipOrderAdapter
import com.calridor.shipcargo.bean.MyOrderTypeBean
import com.calridor.shipcargo.bean.ShipSourceBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import kotlinx.android.synthetic.main.activity_my_ship_order.*

import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class MyShipOrderActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_my_ship_order
    /**
     * Backing list handed to the adapter; it is replaced with a fresh list only when page 1 loads,
     * so later appends are seen by the same adapter.
     */
    var list_data:MutableList<ShipSourceBean.DataBean>? = null
    var myAdapter:MyShipOrderAdapter? = null
    /**
     * 1-based page number sent as pageNumber; it is set back to 1 before any reload from the
     * start.
     */
    var pageIndex = 1;
    /**
     * Total pages reported by the last page-1 response; it stays 0 until then, so a load-more
     * before that only shows the last-page toast, because 1 < 0 is false.
     */
    var pageCount = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的船期"

        rcy_my_ship_order.layoutManager = LinearLayoutManager(this)
        rcy_my_ship_order.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext,R.anim.layout_animation_fall_down)
        getData()

        // Pull-to-refresh restarts from page 1, which makes getData rebuild the list and adapter
        // instead of appending.
        srl_my_ship_order.setOnRefreshListener {
            pageIndex = 1
            getData()
            it.finishRefresh()
        }

        // Example: with pageCount 3 and pageIndex 2, a swipe raises pageIndex to 3 and fetches
        // that page; at 3 the next swipe only shows the last-page toast.
        srl_my_ship_order.setOnLoadmoreListener {
            if (pageIndex < pageCount) {
                pageIndex++
                getData()
            } else {
                Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
            }
            it.finishLoadmore()
        }
    }

    /**
     * Coming back to this activity clears the paging state and reloads from page 1, replacing the
     * list rather than appending to pages already shown.
     */
    override fun onRestart() {
        super.onRestart()
        pageCount = 0
        pageIndex = 1
        getData()
    }

    /**
     * Asks the server to delete the schedule at the given list position using type "0"; a response
     * code of "1" removes the row locally, and any other code shows the server's msg.
     */
    fun getDelShip(position: Int) {
        loading?.show()
        val mMap = HashMap<String,String>()
        mMap.put("type","0")
        mMap.put("id","${list_data!![position].id}")
        HttpUtils().post("http://app-backend.example/chb/api/apiOtherController/deletenew.jhtml", mMap, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading?.dismiss()
                if ("${GsonUtil.GsonToMaps(json).get("code")}" == "1") {
                    // The local row is removed only after the server confirms, and then the whole
                    // adapter is refreshed; a list emptied this way shows the placeholder.
                    list_data?.removeAt(position)

                    myAdapter!!.notifyDataSetChanged()
                    if (list_data!!.size == 0) {
                        showNullLayout("暂未发布船期哦，快去首页发布船期吧")
                    }
                } else {
                    toast("${GsonUtil.GsonToMaps(json).get("msg")}")
                }
            }
            override fun onError(response: Response?, code: Int) {
                loading?.dismiss()
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading?.dismiss()
            }
        })
    }

    /**
     * Sends the schedule id with type "1" and routes on the response code: "1" opens
     * MyOrderTypeActivity with the parsed evaluates and order, "2" opens the details screen with
     * the list item itself, and any other code toasts msg.
     */
    fun selShipOrder(position: Int) {
        loading?.show()
        val mMap = HashMap<String,String>()
        mMap.put("type","1")
        mMap.put("id","${list_data!![position].id}")
        HttpUtils().post("http://app-backend.example/chb/api/apiOtherController/toorder.jhtml", mMap, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading?.dismiss()
                // The same json is parsed as a bean to supply the extras, and again as a map to
                // read code and msg.
                var model = GsonUtil.GsonToBean(json, MyOrderTypeBean::class.java)
                if ("${GsonUtil.GsonToMaps(json).get("code")}" == "1") {
                    startActivity(Intent(baseContext, MyOrderTypeActivity::class.java).putExtra("type", "1")
                            .putExtra("pj", model.getEvaluates() as Serializable).putExtra("data", model.order))
                } else if ("${GsonUtil.GsonToMaps(json).get("code")}" == "2") {
                    startActivity(Intent(baseContext, MyShipOrderDetailsActivity::class.java).putExtra("data", list_data!![position]))
                } else {
                    toast("${GsonUtil.GsonToMaps(json).get("msg")}")
                }
            }
            override fun onError(response: Response?, code: Int) {
                loading?.dismiss()
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading?.dismiss()
            }
        })
    }

    private fun getData() {
        var map: MutableMap<String, String> = HashMap()
        map["type"] = "0"
        // The user id comes from the local cache under key "id".
        map["userid"] = CacheUtils.getString(baseContext,"id")
        map["pageNumber"] = "$pageIndex"
        HttpUtils().post("http://app-backend.example/chb/api/apiOtherController/getnewship.jhtml",map,object :HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                val modle = GsonUtil.GsonToBean(json, ShipSourceBean::class.java)
                // Codes other than "1" are ignored, which leaves the current list unchanged.
                if (modle.getCode() == "1") {
                    //第一页时需要初始化列表
                    if (pageIndex == 1) {
                        finishLoadView()
                        // pageCount is refreshed only on page 1, so that value bounds load-more
                        // until the next first-page load.
                        pageCount = modle.getPage()
                        list_data = ArrayList()
                        list_data?.addAll(modle.getData())
                        if (list_data!!.size == 0) { //判断有无数据，显示占位图
                            showNullLayout("暂未发布船期哦，快去首页发布船期吧")
                        }
                        // A new adapter is created for each first-page load and bound to the new
                        // list_data.
                        myAdapter = MyShipOrderAdapter(baseContext, list_data!!, object : MyShipOrderAdapter.OnItemClickListener {
                            override fun onLeftClick(position: Int) {
                                showTwiceOffDialog(position)
                            }

                            override fun onRightClick(position: Int) {
                                selShipOrder(position)
                            }

                        })
                        rcy_my_ship_order.adapter = myAdapter
                    } else {
                        //不是第一页时只用添加数据并更新视图
                        list_data?.addAll(modle.getData())
                        myAdapter?.notifyDataSetChanged()
                    }
                }
            }

            // Both an HTTP error and a transport failure show the no-network dialog.
            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@MyShipOrderActivity)
            }

            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@MyShipOrderActivity)
            }


        })
    }


    /**
     * Deletion goes through this confirmation; only the positive button calls getDelShip, and the
     * negative button just closes the dialog.
     */
    fun showTwiceOffDialog(position: Int){ //设置删除确认对话框
        var dia = android.app.AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确认删除该船期吗？")
                .setNegativeButton("取消",null)
                .setPositiveButton("确定",object :android.content.DialogInterface.OnClickListener{
                    override fun onClick(dialog: android.content.DialogInterface?, which: Int) {
                        getDelShip(position)
                    }
                })
                .create()
        dia.show()

    }


}
