/*
 * Shows a paged list of either ship schedules or cargo offers and hands the tapped item back to
 * the calling screen through setResult. onCreate reads the "type" intent extra and calls
 * getShipData or getCargoData; both post page_index to the same endpoint, differing only in the
 * "type" parameter, "0" or "1". On success the JSON is parsed, and page 1 builds a new list and
 * adapter while later pages append to them. Pull-to-refresh resets page_index to 1, and load-more
 * raises it only while it is below page_count, which comes from the first page's response. An
 * empty first page opens showAdd.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.CargoSourceListAdapter
import com.calridor.shipcargo.adapter.ShipSourceListAdapter
import com.calridor.shipcargo.bean.CargoSourceBean
import com.calridor.shipcargo.bean.ShipSourceBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import kotlinx.android.synthetic.main.activity_select_ship_cargo.*

import java.io.IOException
import java.util.ArrayList

class SelectShipCargoActivity : BaseActivity() {

    var adapter_ship: ShipSourceListAdapter? = null
    var adapter_cargo: CargoSourceListAdapter? = null

    var load_dialog: ProgressDialog? = null

    /**
     * One-based page number sent as pageNumber; because the callbacks test page_index==1,
     * resetting it makes the next success rebuild the list and adapter instead of appending.
     */
    var page_index = 1
    /**
     * Total pages reported by the server; stays 0 until a non-empty first page arrives, so
     * load-more before then always shows the last-page toast.
     */
    var page_count = 0
    //船原数据
    var list_data_ship: MutableList<ShipSourceBean.DataBean>? = null
    //货原始数据
    var list_data_cargo: MutableList<CargoSourceBean.DataBean>? = null

    override fun getContentView(): Int {
        return R.layout.activity_select_ship_cargo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rcy_select_ship_cargo.layoutManager = LinearLayoutManager(this)
        rcy_select_ship_cargo.layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
        load_dialog = Util().loadDialog(this@SelectShipCargoActivity)
        // Kotlin's equals on a nullable String returns false for null, so a missing extra or any
        // value other than "ship" selects cargo mode.
        if(intent.getStringExtra("type").equals("ship")){//选择船期
            setTitle("选择船期")
            getShipData()
        }else{//选择货盘
            setTitle("选择货盘")
            getCargoData()
        }
        // finishRefresh runs right after the request is issued, not when its response arrives.
        srl_select_ship_cargo.setOnRefreshListener { refreshLayout ->
            page_index = 1
            if(intent.getStringExtra("type").equals("ship")){
                getShipData()
            }else{
                getCargoData()
            }
            refreshLayout.finishRefresh()
        }
        srl_select_ship_cargo.setOnLoadmoreListener { refreshLayout ->
            if(page_index<page_count){
                page_index++
                if(intent.getStringExtra("type").equals("ship")){
                    getShipData()
                }else{
                    getCargoData()
                }
            }else{
                Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
            }
            refreshLayout.finishLoadmore()
        }
    }

    /**
     * Requests one page of ship schedules for the cached user id, using the current page_index.
     */
    private fun getShipData() {
        val params = HashMap<String, String>()
        params["type"] = "0"
        params["userid"] = CacheUtils.getString(baseContext, "id")
        params["pageNumber"] = page_index.toString()

        HttpUtils().post("http://cargo-api.example/chb/api/apiOtherController/getnewship.jhtml", params, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val ship_model = GsonUtil.GsonToBean(json, ShipSourceBean::class.java)
                if (ship_model.code.equals("1")) {
                    // On the first page the list is replaced by a fresh ArrayList and a new
                    // adapter, discarding any earlier pages.
                    if(page_index==1){
                        finishLoadView()
                        if (ship_model.data.size > 0) {
                            // page_count is only updated from a non-empty first page.
                            page_count = ship_model.page
                            list_data_ship = ArrayList()
                            list_data_ship?.addAll(ship_model.data)
                            adapter_ship = ShipSourceListAdapter(baseContext, list_data_ship!!, object : ShipSourceListAdapter.OnItemClickListener {
                                override fun onItemClick(view: View, position: Int) {
                                    // Result code 1 carries the chosen bean under "ship_data", and
                                    // the screen closes.
                                    setResult(1, Intent().putExtra("ship_data", list_data_ship!![position]))
                                    finish()
                                }

                            })
                            rcy_select_ship_cargo.adapter = adapter_ship
                        }else{
                            showAdd()
                        }
                    }else{
                        // Later pages append to the existing list and refresh the whole adapter;
                        // if page 1 was empty both are null, so nothing happens.
                        list_data_ship?.addAll(ship_model.data)
                        adapter_ship?.notifyDataSetChanged()
                    }

                }else{
                    // Any server code other than "1" shows the server's message and leaves the
                    // list unchanged.
                    toast(ship_model.msg)
                }
            }

            // Transport failures and error responses both show the same no-network dialog, and
            // page_index keeps its advanced value.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@SelectShipCargoActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@SelectShipCargoActivity)
            }
        })

    }

    /**
     * Same flow as getShipData with type "1", but the selection is returned under "cargo_data".
     */
    private fun getCargoData() {
        val params = HashMap<String, String>()
        params["type"] = "1"
        params["userid"] = CacheUtils.getString(baseContext, "id")
        params["pageNumber"] = page_index.toString()

        HttpUtils().post("http://cargo-api.example/chb/api/apiOtherController/getnewship.jhtml", params, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val cargo_model = GsonUtil.GsonToBean(json, CargoSourceBean::class.java)
                if (cargo_model.code.equals("1")) {
                    // Unlike the ship path, the loading view is finished on every successful page,
                    // not only the first.
                    finishLoadView()
                    if(page_index==1){
                        if (cargo_model.data.size > 0) {
                            page_count = cargo_model.page
                            list_data_cargo = ArrayList()
                            list_data_cargo?.addAll(cargo_model.data)
                            adapter_cargo = CargoSourceListAdapter(baseContext, list_data_cargo!!, object : CargoSourceListAdapter.OnItemClickListener {
                                override fun onItemClick(view: View, position: Int) {
                                    setResult(1, Intent().putExtra("cargo_data", list_data_cargo!![position]))
                                    finish()
                                }

                            })
                            rcy_select_ship_cargo.adapter = adapter_cargo
                        }else{
                            showAdd()
                        }
                    }else{
                        list_data_cargo?.addAll(cargo_model.data)
                        adapter_cargo?.notifyDataSetChanged()
                    }
                    // The refresh widget's animations are ended here on success, in addition to
                    // the calls in the listeners.
                    srl_select_ship_cargo.finishLoadmore()
                    srl_select_ship_cargo.finishRefresh()
                }else{
                    toast(cargo_model.msg)
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@SelectShipCargoActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@SelectShipCargoActivity)
            }
        })

    }

    /**
     * Shown when the first page has no items; both buttons close this screen without setting a
     * result, and the positive one opens AddActivity first.
     */
    fun showAdd(){
        AlertDialog.Builder(this@SelectShipCargoActivity).setTitle("温馨提示").setMessage("你还没有发布船期，请先发布空船期").setNegativeButton("取消", DialogInterface.OnClickListener { dialogInterface, i ->
            finish()
        }).setPositiveButton("确定", DialogInterface.OnClickListener { dialogInterface, i ->
            startActivity(Intent(baseContext, AddActivity::class.java))
            finish()
        }).create().show()
    }

}
