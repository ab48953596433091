/*
 * Shows one cargo entry received in the launching intent under "data" and, below it, a paged list
 * of ship entries loaded from the server. onCreate picks one of two loaders by the entry's number
 * and wires both refresh gestures to it: above zero uses getSubscribe, otherwise getRecommend.
 * getRecommend starts at once only when a "state" extra is present; otherwise it waits for a tap
 * on the recommend text. Both loaders share pageIndex, pageCount, list_data and myAdapter: a
 * page-1 response rebuilds the list and adapter, and any later page appends to them.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.ShipSourceListAdapter
import com.calridor.shipcargo.bean.CargoSourceBean
import com.calridor.shipcargo.bean.ShipSourceBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils

import java.io.IOException

/**
 * 我的货盘订单详情
 */

class MyCargoOrderDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * One-based page number sent as pageNumber. Refresh sets it back to 1, and load-more raises it
     * by one before calling the loader.
     */
    var pageIndex = 1
    /**
     * Total page count, read from model.page only on a page-1 success. While it is 0, load-more
     * never advances (1 < 0 is false) and shows the last-page toast instead.
     */
    var pageCount = 0
    override fun getContentView(): Int {
        return R.layout.activity_my_cargo_order_details
    }

    /**
     * The cargo entry shown on this screen. The non-null cast at onCreate throws if the "data"
     * extra is absent or of another type.
     */
    var data: CargoSourceBean.DataBean? = null
    /**
     * Recreated on every page-1 success and appended to on later pages. Item clicks index into it
     * by adapter position.
     */
    var list_data: MutableList<ShipSourceBean.DataBean>? = null
    var myAdapter: ShipSourceListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("货盘详情")
        finishLoadView()
        data = intent.getSerializableExtra("data") as CargoSourceBean.DataBean
        // A null quality becomes an empty string, so a name "Coal" with no quality shows "Coal ".
        findViewById<TextView>(R.id.txt_mssd_name).text = data!!.cargo_name + " " + (data!!.cargo_quality
                ?: "")
        // Weight and conversion are joined with no separator between them.
        findViewById<TextView>(R.id.txt_mssd_ton).text = data!!.cargo_weight + data!!.conversion
        // The type label is shown only when state is exactly "2".
        findViewById<TextView>(R.id.txt_mssd_type).visibility = if (data!!.state == "2") View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rcy_my_cargo_order_details).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_my_cargo_order_details)
                .layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        // This branch fixes, once per screen, which endpoint the first load, refresh and load-more
        // all use.
        if (data!!.number > 0) {
            findViewById<TextView>(R.id.txt_my_cargo_order_details_title).text = "有这些船期约过我"
            findViewById<TextView>(R.id.txt_my_cargo_order_details_recommend).visibility = View.GONE
            findViewById<TextView>(R.id.txt_mssd_number).text = data!!.number.toString()
            getSubscribe()

            findViewById<SmartRefreshLayout>(R.id.srl_my_cargo_order_details).setOnRefreshListener {
                // The spinner closes after a fixed two-second delay, whatever the request's
                // outcome.
                it.finishRefresh(2000)
                pageIndex = 1
                getSubscribe()
            }
            //加载更多的监听
            findViewById<SmartRefreshLayout>(R.id.srl_my_cargo_order_details).setOnLoadmoreListener {
                it.finishLoadmore(2000)
                // Stops paging at pageCount, e.g. with pageCount 3, requests reach pages 2 and 3,
                // then the toast appears.
                if (pageIndex < pageCount) {
                    pageIndex++
                    getSubscribe()
                } else {
                    Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
                }
            }
        } else {
            findViewById<TextView>(R.id.txt_my_cargo_order_details_title).text = "智能推荐——货源"
            findViewById<TextView>(R.id.txt_mssd_number).text = "0"
            // The title stays hidden until recommendations are requested. The recommend text stays
            // visible and registers this activity as its click handler.
            findViewById<TextView>(R.id.txt_my_cargo_order_details_title).visibility = View.GONE
            findViewById<TextView>(R.id.txt_my_cargo_order_details_recommend).setOnClickListener(this)

            findViewById<SmartRefreshLayout>(R.id.srl_my_cargo_order_details).setOnRefreshListener {
                it.finishRefresh(2000)
                pageIndex = 1
                getRecommend()
            }
            //加载更多的监听
            findViewById<SmartRefreshLayout>(R.id.srl_my_cargo_order_details).setOnLoadmoreListener {
                it.finishLoadmore(2000)
                if (pageIndex < pageCount) {
                    pageIndex++
                    getRecommend()
                } else {
                    Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
                }
            }
            // A "state" extra skips the tap and loads recommendations immediately, with the same
            // visibility swap as onClick.
            if(intent.getStringExtra("state") != null){
                findViewById<TextView>(R.id.txt_my_cargo_order_details_recommend).visibility = View.GONE
                findViewById<TextView>(R.id.txt_my_cargo_order_details_title).visibility = View.VISIBLE
                getRecommend()
            }
        }
        findViewById<TextView>(R.id.txt_mssd_time).text = data!!.pasttime
        // A one-character zf is shown after a ± sign, e.g. date "05-01" and zf "3" give "05-01±3".
        // Any other length is joined with "--" as a range.
        if (data!!.zf.length == 1) {
            findViewById<TextView>(R.id.txt_mssd_date).text = data!!.loading_date + "±" + data!!.zf
        } else {
            findViewById<TextView>(R.id.txt_mssd_date).text = data!!.loading_date + "--" + data!!.zf
        }
        // A null end port is replaced by a fixed placeholder text.
        findViewById<TextView>(R.id.txt_mssd_matou).text = data!!.start_port + "--" + (data!!.end_port
                ?: "不限")
    }

    /**
     * Handles only the recommend text. v!! throws if the view is null.
     */
    override fun onClick(v: View?) {
        // Hides the recommend text, shows the title and loads recommendations, matching the
        // "state" path in onCreate.
        when (v!!.id) {
            R.id.txt_my_cargo_order_details_recommend -> {
                findViewById<TextView>(R.id.txt_my_cargo_order_details_recommend).visibility = View.GONE
                findViewById<TextView>(R.id.txt_my_cargo_order_details_title).visibility = View.VISIBLE
                getRecommend()
            }
        }
    }

    /**
     * Posts the cargo id as byueid, together with type "1" and the current page, and fills the
     * list with the ship entries returned.
     */
    private fun getSubscribe() {
        loading.show()
        val map: MutableMap<String, String> = hashMapOf()
        map["byueid"] = data!!.id.toString()
        map["type"] = "1"
        map["pageNumber"] = pageIndex.toString()
        HttpUtils().post("http://api.example/chb/api/apiOtherController/yuelist.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                // The reply is parsed as a ShipSourceBean, and only code "1" counts as success.
                val model = GsonUtil.GsonToBean(json, ShipSourceBean::class.java)
                if (model.code == "1") {
                    if (pageIndex == 1) {
                        // pageCount is taken only from the first page, so later pages cannot
                        // change it.
                        pageCount = model.page
                        list_data = mutableListOf()
                        list_data!!.addAll(model.data)
                        // Opens ShipSourceDetailsActivity with the tapped ship, this cargo entry
                        // and type "2". The recommend path sends "1" instead.
                        var listener: ShipSourceListAdapter.OnItemClickListener = object : ShipSourceListAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                startActivity(Intent(baseContext, ShipSourceDetailsActivity::class.java)
                                        .putExtra("data", list_data!![position])
                                        .putExtra("cargoBean", data)
                                        .putExtra("type", "2"))
                            }
                        }
                        // A new adapter and listener are installed on every page-1 load, replacing
                        // the previous list on screen.
                        myAdapter = ShipSourceListAdapter(baseContext, list_data!!, listener)
                        findViewById<RecyclerView>(R.id.rcy_my_cargo_order_details).adapter = myAdapter
                    } else {
                        // Later pages append to the existing list_data and ask the adapter to
                        // redraw.
                        list_data!!.addAll(model.data)
                        myAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Any code other than "1" shows the server's message and leaves the current
                    // list as it is.
                    toast(model.msg)
                }
            }

            // A network failure only closes the loading dialog. Any increment load-more made to
            // pageIndex is kept.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            // A non-success HTTP response is handled the same way, by closing the dialog only.
            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }

        })
    }

    /**
     * Same page handling as getSubscribe, but it sends the cargo id as palletid plus the cached
     * user "id". It posts to a different endpoint and opens details with type "1".
     */
    private fun getRecommend() {
        loading.show()
        val map: MutableMap<String, String> = hashMapOf()
        map["palletid"] = data!!.id.toString()
        map["type"] = "1"
        // The user id is read from CacheUtils under key "id".
        map["userid"] = CacheUtils.getString(baseContext, "id")
        map["pageNumber"] = pageIndex.toString()
        HttpUtils().post("http://api.example/chb/api/apiOtherController/newshipSeletebyid.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                val model = GsonUtil.GsonToBean(json, ShipSourceBean::class.java)
                if (model.code == "1") {
                    if (pageIndex == 1) {
                        pageCount = model.page
                        list_data = mutableListOf()
                        list_data!!.addAll(model.data)
                        var listener: ShipSourceListAdapter.OnItemClickListener = object : ShipSourceListAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                startActivity(Intent(baseContext, ShipSourceDetailsActivity::class.java)
                                        .putExtra("data", list_data!![position])
                                        .putExtra("cargoBean", data)
                                        .putExtra("type", "1"))
                            }
                        }
                        myAdapter = ShipSourceListAdapter(baseContext, list_data!!, listener)
                        findViewById<RecyclerView>(R.id.rcy_my_cargo_order_details).adapter = myAdapter
                    } else {
                        list_data!!.addAll(model.data)
                        myAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Any code other than "1" shows the server's message, and the list is left
                    // unchanged.
                    toast(model.msg)
                }
            }

            // A failure only dismisses the dialog, and the shared page state stays as it was.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }

        })
    }
}
