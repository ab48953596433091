/*
 * Shows a paged list of cargo sources that can be filtered by start port, end port, tonnage and
 * date. Each filter is held only as the text of its label in the layout. Choosing a value rewrites
 * that label, resets pageIndex to 1 and calls getData. getData rebuilds the request parameters
 * from the labels and leaves out any label still showing its placeholder. A response for page 1
 * replaces the list and its adapter, and later pages are appended. Item taps and the header image
 * open the login screen unless the cached "sign_in" value is "1".
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.CargoSourceListAdapter
import com.calridor.shipcargo.bean.CargoSourceBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import kotlinx.android.synthetic.main.activity_cargo_source_list.*

import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class CargoSourceListActivity : BaseActivity(), View.OnClickListener {
    /**
     * Total page count taken from the `page` field of the last successful response, and checked by
     * the load-more handler before it asks for another page.
     */
    var pageCount: Int = 0
    /**
     * One-based page number sent as pageNumber. Every filter change and every pull-to-refresh sets
     * it back to 1, so the next response replaces the list instead of appending to it.
     */
    var pageIndex: Int = 1

    var myAdapter: CargoSourceListAdapter? = null
    /**
     * After a page-1 response this is the same list object that was handed to the adapter, so
     * addAll on later pages changes what the adapter shows.
     */
    var listData: MutableList<CargoSourceBean.DataBean>? = ArrayList()
    /**
     * Index 4 is the "no limit" entry. Picking it puts the label back to its placeholder, so
     * getData sends no `dun` parameter.
     */
    private val arrayWeight = arrayOf("0~500", "500~1000", "1000~2000", "2000~", "不限")

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layout_cargo_source_list_start_wharf -> {
                val edt = EditText(this)
                AlertDialog.Builder(this)
                        .setTitle("输入起始港")
                        .setView(edt)
                        .setNegativeButton("确定") { dialog, which ->
                            pageIndex = 1
                            // Blank input puts the placeholder back, and getData reads the
                            // placeholder as "no start-port filter". Both branches reload from
                            // page 1.
                            if (edt.text.toString().trim() == "") {
                                txt_cargo_source_list_start_wharf.text = "起始港"
                                getData()
                            } else {
                                txt_cargo_source_list_start_wharf.text = edt.text.toString().trim()
                                getData()
                            }
                        }
                        .create()
                        .show()

            }
            R.id.layout_cargo_source_list_end_wharf -> {
                val edt = EditText(this)
                AlertDialog.Builder(this)
                        .setTitle("输入目的港")
                        .setView(edt)
                        .setNegativeButton("确定") { dialog, which ->
                            pageIndex = 1
                            // Same rule as for the start port: blank input clears the end-port
                            // filter by restoring the placeholder.
                            if (edt.text.toString().trim() == "") {
                                txt_cargo_source_list_end_wharf.text = "目的港"
                                getData()
                            } else {
                                txt_cargo_source_list_end_wharf.text = edt.text.toString().trim()
                                getData()
                            }
                        }
                        .create()
                        .show()

            }
            R.id.layout_cargo_source_list_weight -> {

                AlertDialog.Builder(this)
                        .setItems(arrayWeight) { dialog, which ->
                            if (which == 4) {
                                txt_cargo_source_list_weight.text = "吨位"
                            } else {
                                txt_cargo_source_list_weight.text = arrayWeight[which]
                            }
                            pageIndex = 1

                            getData()
                        }
                        .create()
                        .show()
            }
            R.id.layout_cargo_source_list_time -> {
                val calendar = Calendar.getInstance()
                // The picker's month is zero-based, so January arrives as 0 and is shown as 1.
                // Month and day are not zero-padded, and this text is sent unchanged as `date`.
                val myDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    txt_cargo_source_list_time.text = "$year-${month + 1}-$dayOfMonth"
                    pageIndex = 1

                    getData()
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                // The neutral button clears the date filter by putting the placeholder back, then
                // reloads page 1.
                myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "不限", DialogInterface.OnClickListener { dialog, which ->
                    txt_cargo_source_list_time.text = "时间"
                    pageIndex = 1
                    getData()
                })
                myDialog.show()
            }
            R.id.img_cargo_source_list -> {
                // Any cached value other than "1", including a missing one, counts as signed out.
                if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                    startActivity(Intent(baseContext, LoginActivity::class.java))
                } else {
                    startActivity(Intent(baseContext, MyCargoOrderActivity::class.java))
                }
            }

        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_cargo_source_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("货源")
        //初始化获取数据
        rcy_cargo_source_list.layoutManager = LinearLayoutManager(this)
        rcy_cargo_source_list.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        getData()
        layout_cargo_source_list_start_wharf.setOnClickListener(this)
        layout_cargo_source_list_end_wharf.setOnClickListener(this)
        layout_cargo_source_list_time.setOnClickListener(this)
        layout_cargo_source_list_weight.setOnClickListener(this)
        img_cargo_source_list.setOnClickListener(this)
        // The refresh indicator is closed right after the request is issued, not when the response
        // arrives.
        srl_cargo_source_list.setOnRefreshListener {
            pageIndex = 1
            getData()
            it.finishRefresh()
        }
        srl_cargo_source_list.setOnLoadmoreListener {
            // Increments pageIndex before the request, so a failed request leaves pageIndex
            // already moved on.
            if (pageIndex <= pageCount) {
                pageIndex++
                getData()
            } else {
                toast("已经是最后一页")
            }

            it.finishLoadmore()
        }
    }

    /**
     * Builds the form parameters from the current label texts and the page number, then posts
     * them. Callbacks then replace or extend listData depending on whether pageIndex is 1.
     */
    private fun getData() {
        val map = HashMap<String, String>()
        // Each filter is sent only when its label differs from its placeholder. For example, a
        // weight label reading "500~1000" gives dun=500~1000.
        if (txt_cargo_source_list_start_wharf.text.toString() != "起始港") {
            map["start_port"] = txt_cargo_source_list_start_wharf.text.toString()
        }
        if (txt_cargo_source_list_end_wharf.text.toString() != "目的港") {
            map["end_port"] = txt_cargo_source_list_end_wharf.text.toString()
        }
        if (txt_cargo_source_list_weight.text.toString() != "吨位") {
            map["dun"] = txt_cargo_source_list_weight.text.toString()
        }
        if (txt_cargo_source_list_time.text.toString() != "时间") {
            map["date"] = txt_cargo_source_list_time.text.toString()

        }
        // These two parameters are sent on every request, whatever the filters are.
        map["type"] = "1"
        map["pageNumber"] = pageIndex.toString()
        HttpUtils().post("http://api.example/chb/api/apiOtherController/newshipscreening.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                // The loading view is finished before the response is parsed, whatever code the
                // server returns.
                finishLoadView()
                val model = GsonUtil.GsonToBean(json, CargoSourceBean::class.java)
                // Only code "1" changes the list. Any other code leaves both the list and
                // pageCount as they were.
                if (model.code == "1") {
                    pageCount = model.page
                    if (pageIndex == 1) {
                        listData!!.clear()
                        listData = model.data
                        // A new adapter is built for every page-1 response. The click listener
                        // reads listData at tap time, so it sees rows appended later.
                        myAdapter = CargoSourceListAdapter(baseContext, model.data, object : CargoSourceListAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                                    startActivity(Intent(baseContext, LoginActivity::class.java))
                                } else {
                                    startActivity(Intent(baseContext, CargoSourceDetailsActivity::class.java).putExtra("data", listData!![position]))
                                }
                            }

                        })
                        rcy_cargo_source_list.adapter = myAdapter
                    } else {
                        // Appends to the list the adapter already holds, then redraws it. This
                        // relies on a page-1 response having created myAdapter first.
                        listData!!.addAll(model.data)
                        myAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            // Both failure paths only show the no-network dialog. The list keeps its current
            // contents.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@CargoSourceListActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@CargoSourceListActivity)
            }
        })
    }

}
