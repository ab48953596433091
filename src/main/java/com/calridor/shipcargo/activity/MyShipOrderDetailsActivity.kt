/*
 * Shows one ship schedule passed in through the intent, then fills a paged list of cargo sources
 * below it. If the schedule's number is above zero, the list holds the cargo that booked it,
 * loaded by getSubscribe; otherwise the user must tap the recommend text, or the intent must carry
 * a state extra, before getRecommend loads suggested cargo. Both loaders share pageIndex,
 * pageCount, list_data and myAdapter. Page 1 rebuilds the list and adapter, and later pages append
 * to it. Tapping a row opens the cargo details for a result, and a finish result closes this
 * screen too.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.CargoSourceListAdapter
import com.calridor.shipcargo.bean.CargoSourceBean
import com.calridor.shipcargo.bean.ShipSourceBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import kotlinx.android.synthetic.main.activity_my_ship_order_details.*

class MyShipOrderDetailsActivity : BaseActivity(), android.view.View.OnClickListener{

    // Set once in onCreate from the intent's data extra, and read with !! everywhere after, so the
    // screen depends on that extra being present.
    var data: ShipSourceBean.DataBean? = null
    // The page requested next. Pull-to-refresh resets it to 1, and load-more raises it before
    // calling the loader.
    var pageIndex = 1
    // Owned by the adapter built on page 1; later pages add to this same list and then notify the
    // adapter.
    var  list_data : MutableList<CargoSourceBean.DataBean>? = null
    var myAdapter : CargoSourceListAdapter? = null
    // Taken from the page-1 response only; until that arrives it stays 0, so load-more shows the
    // last-page toast.
    var pageCount = 0

    override fun onClick(v: android.view.View?) {
        // Only the recommend text registers this listener, and only in the zero-number branch.
        when(v!!.id){
            // Swaps the prompt for the list title and loads recommendations using whatever
            // pageIndex holds at the time.
            R.id.txt_my_ship_order_details_recommend ->{
                txt_my_ship_order_details_recommend.visibility = android.view.View.GONE
                txt_my_ship_order_details_title.visibility = android.view.View.VISIBLE
                getRecommend()
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_my_ship_order_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "船期详情"
        finishLoadView()

        // A hard cast, so a missing or differently typed extra throws here before anything is
        // shown.
        data = intent.getSerializableExtra("data") as ShipSourceBean.DataBean

        txt_mssd_name.setText(data!!.the_ship.ship_name)
        txt_mssd_ton.setText("${data!!.ship_shu}吨")
        // The extra label appears only when state is the string "2".
        txt_mssd_type.visibility = if (data!!.state == "2") android.view.View.VISIBLE else android.view.View.GONE

        rcy_my_ship_order_details.layoutManager = android.support.v7.widget.LinearLayoutManager(this)
        rcy_my_ship_order_details.layoutAnimation =
                android.view.animation.AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)




        // Picks the list mode. A positive number means booked cargo is shown at once; zero or less
        // leaves the list empty until recommendations are asked for.
        if (data!!.number > 0){
            txt_my_ship_order_details_title.text = "有这些货盘约过我"
            txt_my_ship_order_details_recommend.visibility = android.view.View.GONE
            txt_mssd_number.setText("${data!!.number}")
            getSubscribe()

            srl_my_ship_order_details.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    // The spinner is closed after a fixed 2000 ms delay, whether or not the
                    // request has finished by then.
                    refreshLayout.finishRefresh(2000)
                    pageIndex = 1
                    getSubscribe()
                }
            })

            srl_my_ship_order_details.setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    refreshLayout.finishLoadmore(2000)
                    // With pageCount 3, load-more moves pageIndex 1→2→3; a fourth pull finds 3 < 3
                    // false and only shows the toast.
                    if (pageIndex < pageCount){
                        pageIndex += 1
                        getSubscribe()
                    } else {
                        Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
                    }

                }
            })


        } else {
            txt_my_ship_order_details_title.text = "智能推荐——货源"

            txt_mssd_number.setText("0")
            // The title stays hidden until the recommend text is tapped; onClick then shows it.
            txt_my_ship_order_details_title.visibility = android.view.View.GONE
            txt_my_ship_order_details_recommend.setOnClickListener(this)


            srl_my_ship_order_details.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
                override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    refreshLayout.finishRefresh(2000)
                    pageIndex = 1
                    getRecommend()
                }
            })

            srl_my_ship_order_details.setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                    refreshLayout.finishLoadmore(2000)
                    if (pageIndex < pageCount){
                        pageIndex += 1
                        getRecommend()
                    } else {
                        Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
                    }
                }
            })

        }

        txt_mssd_time.setText(data!!.pasttime)

        // A single-character zf is read as a tolerance, so date 5-10 with zf 2 gives 5-10±2. Any
        // other length is read as an end date and joined with "--".
        if (data!!.zf.length == 1) {
            txt_mssd_date.setText("${data!!.empty_date}±${data!!.zf}")
        } else {
            txt_mssd_date.setText("${data!!.empty_date}--${data!!.zf}")
        }

        // A null end_port is shown as the fixed "no limit" text.
        txt_mssd_matou.setText("${data!!.start_port}--${data!!.end_port ?: "不限"}")

        // Any state extra skips the tap and loads recommendations at once, even in the
        // booked-cargo branch.
        if (intent.getStringExtra("state") != null){
            txt_my_ship_order_details_recommend.visibility = android.view.View.GONE
            txt_my_ship_order_details_title.visibility = android.view.View.VISIBLE
            getRecommend()
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the cargo's details booked, rejected or made the order: this screen closes with it
        if (resultCode == 1 && data?.getStringExtra("type") == "finish") {
            finish()
        }
    }

    // Asks for one page of cargo that booked this schedule, keyed by the schedule id, with type 2.
    private fun getSubscribe(){
        loading.show()
        var map = HashMap<String, String>()
        map.put("byueid", data!!.id.toString())
        map.put("type", "2")
        map.put("pageNumber", pageIndex.toString())


        HttpUtils().post("http://shipping-api.example/chb/api/apiOtherController/yuelist.jhtml", map, object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: com.squareup.okhttp.Response?, json: String?) {
                loading.dismiss()
                var model = GsonUtil.GsonToBean(json, CargoSourceBean::class.java)
                if (model.code == "1"){
                    // Page 1 replaces the list and builds a new adapter. This is also the only
                    // place pageCount is refreshed.
                    if (pageIndex == 1){
                        pageCount = model.page
                        list_data = ArrayList()
                        list_data!!.addAll(model.data)
                        myAdapter = CargoSourceListAdapter(baseContext, list_data!!, object : CargoSourceListAdapter.OnItemClickListener{
                            override fun onItemClick(view: android.view.View, position: Int) {
                                // Passes both the cargo row and this schedule on, with type 2
                                // marking a booked-cargo entry. The result comes back through
                                // onActivityResult.
                                startActivityForResult(Intent(baseContext, CargoSourceDetailsActivity::class.java).putExtra("data", list_data!![position]).putExtra("shipBean", data).putExtra("type", "2"), 1)
                            }
                        })
                        rcy_my_ship_order_details.adapter = myAdapter


                    } else {
                        // Appends to the list built on page 1; list_data!! would throw if a later
                        // page arrived before any page 1 had succeeded.
                        list_data!!.addAll(model.data)
                        if (myAdapter != null){
                            myAdapter!!.notifyDataSetChanged()
                        }
                    }


                } else {
                    // A non-"1" code shows the server message and leaves the list unchanged.
                    toast(model.msg)
                }
            }

            // Network and HTTP failures only hide the loader. pageIndex keeps any value load-more
            // already raised it to, so the next pull asks for the page after it.
            override fun onFail(request: com.squareup.okhttp.Request?, e: java.io.IOException?) {
                loading.dismiss()
            }

            override fun onError(response: com.squareup.okhttp.Response?, code: Int) {
                loading.dismiss()
            }
        })
    }



    // Asks for one page of recommended cargo for this schedule (type 0), adding the cached user
    // id.
    private fun getRecommend(){
        loading.show()
        var map = HashMap<String, String>()
        map.put("palletid", data!!.id.toString())
        map.put("type", "0")
        // Reads the user id cached under the key id and sends it as userid.
        map.put("userid", CacheUtils.getString(baseContext, "id"))
        map.put("pageNumber", pageIndex.toString())

        HttpUtils().post("http://shipping-api.example/chb/api/apiOtherController/newshipSeletebyid.jhtml", map, object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: com.squareup.okhttp.Response?, json: String?) {
                loading.dismiss()
                var model = GsonUtil.GsonToBean(json, CargoSourceBean::class.java)
                if (model.code == "1"){
                    if (pageIndex == 1){
                        pageCount = model.page
                        list_data = ArrayList()
                        list_data!!.addAll(model.data)
                        myAdapter = CargoSourceListAdapter(baseContext, list_data!!, object : CargoSourceListAdapter.OnItemClickListener{
                            override fun onItemClick(view: android.view.View, position: Int) {
                                // Same hand-off as in getSubscribe, but type 1 marks the row as a
                                // recommendation.
                                startActivityForResult(Intent(baseContext, CargoSourceDetailsActivity::class.java).putExtra("data", list_data!![position]).putExtra("shipBean", data).putExtra("type", "1"), 1)
                            }
                        })
                        rcy_my_ship_order_details.adapter = myAdapter


                    } else {
                        // Later pages are appended and redrawn; page 1 above replaced the whole
                        // adapter.
                        list_data!!.addAll(model.data)
                        if (myAdapter != null){
                            myAdapter!!.notifyDataSetChanged()
                        }
                    }

                } else {
                    // The server's own message is shown, and the current rows stay as they are.
                    toast(model.msg)
                }
            }

            // Nothing is shown to the user on failure; the loading dialog is simply dismissed.
            override fun onFail(request: com.squareup.okhttp.Request?, e: java.io.IOException?) {
                loading.dismiss()
            }

            override fun onError(response: com.squareup.okhttp.Response?, code: Int) {
                loading.dismiss()
            }
        })
    }



}
