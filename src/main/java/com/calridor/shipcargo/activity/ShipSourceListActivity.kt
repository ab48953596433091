/*
 * Shows a paged list of ship sources that can be filtered by start port, end port, tonnage and
 * date. Each filter's value lives only as the text of its header label, and the label's
 * placeholder text means "no filter". A filter dialog writes its label, resets pageIndex to 1 and
 * calls getData, which turns the non-placeholder labels into request parameters. A response for
 * page 1 replaces the adapter, while later pages are appended to list_data. Pull-to-refresh goes
 * back to page 1, and load-more moves forward while pageIndex is at most the server's page count.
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
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Toast

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.ShipSourceListAdapter
import com.calridor.shipcargo.bean.ShipSourceBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_ship_source_list.*

import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class ShipSourceListActivity : BaseActivity(), View.OnClickListener {

    /**
     * 1-based page number sent as pageNumber. Every filter change and pull-to-refresh set it back
     * to 1, so getData builds a new list instead of appending.
     */
    var pageIndex: Int = 1
    /**
     * Page total taken from model.page on the last successful response. While it is still 0,
     * load-more fails the check 1 <= 0 and only shows the last-page toast.
     */
    var pageCount: Int = 0//页数

    /**
     * Rows behind the list; item clicks read from it by position, so appended pages stay
     * clickable.
     */
    var list_data: MutableList<ShipSourceBean.DataBean>? = null
    /**
     * Created again on every page-1 response; later pages only call notifyDataSetChanged on it.
     */
    var myAdapter: ShipSourceListAdapter? = null

    /**
     * Handles the four filter headers and the header image; any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layout_ship_source_list_start_wharf -> {
                val edt = EditText(this)
                val builder = AlertDialog.Builder(this)
                        .setTitle("输入起始港")
                        .setView(edt)
                        .setNegativeButton("确定", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                pageIndex = 1
                                // Empty or whitespace-only input puts back the placeholder, so
                                // getData leaves start_port out of the request.
                                if (edt.text.toString().trim() == "") {

                                    txt_ship_source_list_start_wharf.text = "起始港"
                                    getData()
                                } else {
                                    txt_ship_source_list_start_wharf.text = edt.text.toString().trim()
                                    getData()
                                }
                            }
                        })
                builder.create().show()
            }
            R.id.layout_ship_source_list_end_wharf -> {
                val edt = EditText(this)
                val builder = AlertDialog.Builder(this)
                        .setTitle("输入目的港")
                        .setView(edt)
                        .setNegativeButton("确定", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // Same rule as the start port: blank input restores the
                                // placeholder and drops end_port.
                                pageIndex = 1
                                if (edt.text.toString().trim() == "") {
                                    txt_ship_source_list_end_wharf.text = "目的港"
                                    getData()
                                } else {
                                    txt_ship_source_list_end_wharf.text = edt.text.toString().trim()
                                    getData()
                                }
                            }
                        })
                builder.create().show()
            }
            R.id.layout_ship_source_list_weight -> {
                AlertDialog.Builder(this)
                        .setItems(array_weight, object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Index 4 is "不限", the last entry of array_weight, so the label goes back
                        // to its placeholder and dun is omitted. Any other pick sends its range
                        // text, for example "500~1000", as dun.
                        if (which==4) {
                            txt_ship_source_list_weight.text = "吨位"

                        }else{
                            txt_ship_source_list_weight.text =array_weight[which]
                        }
                        pageIndex = 1
                        getData()
                    }
                }).create().show()
            }
            R.id.layout_ship_source_list_time -> {
                val calendar = Calendar.getInstance()
                // The picker opens on today's date taken from the Calendar instance.
                val myDialog = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                        // DatePicker months are zero-based, hence the +1. Month and day are not
                        // zero-padded, so month index 0 and day 5 end in "-1-5".
                        txt_ship_source_list_time.text = year.toString() + "-" + (month + 1) + "-" + dayOfMonth
                        pageIndex = 1
                        getData()
                    }
                }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
                // The neutral button clears the date filter by restoring the placeholder "时间".
                myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "不限", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        txt_ship_source_list_time.text="时间"
                        pageIndex = 1
                        getData()
                    }
                })
                myDialog.show()
            }
            R.id.img_ship_source_list -> {
                // Only a cached "sign_in" value of "1" opens the order screen; every other value,
                // including a missing one, goes to login.
                if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                    startActivity(Intent(baseContext, LoginActivity::class.java))
                } else {
                    startActivity(Intent(baseContext, MyShipOrderActivity::class.java))
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_ship_source_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("船源")

        rcy_ship_source_list.layoutManager = LinearLayoutManager(this)
        rcy_ship_source_list.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)

        // Initial load for page 1 using whatever the labels show at this point.
        getData()
        layout_ship_source_list_start_wharf.setOnClickListener(this)
        layout_ship_source_list_end_wharf.setOnClickListener(this)
        layout_ship_source_list_time.setOnClickListener(this)
        layout_ship_source_list_weight.setOnClickListener(this)
        img_ship_source_list.setOnClickListener(this)

        srl_ship_source_list.setOnRefreshListener(object : OnRefreshListener {//下拉刷新
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 1
                getData()
                // Called right after getData starts the request, so the spinner stops before the
                // response arrives.
                refreshLayout.finishRefresh()
            }
        })

        srl_ship_source_list.setOnLoadmoreListener(object : OnLoadmoreListener {//上拉加载
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Moves to the next page and fetches it while pageIndex <= pageCount; otherwise
                // only shows the last-page toast.
                if (pageIndex <= pageCount) {
                    pageIndex++
                    getData()
                } else {
                    Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
                }
                refreshLayout.finishLoadmore()
            }
        })
    }

    /**
     * The order matters: the weight dialog treats index 4 as "no limit".
     */
    private val array_weight = arrayOf("0~500", "500~1000", "1000~2000", "2000~", "不限")

    /**
     * Builds the request from the labels: each label not showing its placeholder adds its exact
     * displayed text as a parameter. Changing a placeholder string here or in onClick without the
     * other would send the placeholder as a filter value.
     */
    private fun getData() {
        val map = HashMap<String, String>()
        if (txt_ship_source_list_start_wharf.text.toString() != "起始港") {
            map.put("start_port", txt_ship_source_list_start_wharf.text.toString())
        }
        if (txt_ship_source_list_end_wharf.text.toString() != "目的港") {
            map.put("end_port", txt_ship_source_list_end_wharf.text.toString())
        }
        if (txt_ship_source_list_weight.text.toString() != "吨位") {
            map.put("dun", txt_ship_source_list_weight.text.toString())
        }
        if (txt_ship_source_list_time.text.toString() != "时间") {
            map.put("date", txt_ship_source_list_time.text.toString())
        }
        // type is always "0". pageNumber carries the current page, so the caller must set
        // pageIndex first.
        map.put("type", "0")
        map.put("pageNumber", pageIndex.toString())

        HttpUtils().post("http://api.example/chb/api/apiOtherController/newshipscreening.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                // Runs on every success callback, before the response code is checked.
                finishLoadView()
                var model = GsonUtil.GsonToBean(json, ShipSourceBean::class.java)
                // Only code "1" updates pageCount and the list; any other code leaves the current
                // list as it is.
                if (model.code == "1") {
                    pageCount = model.page

                    // list_data and the adapter both get the same model.data reference. The click
                    // listener reads list_data, so rows appended later resolve to the right
                    // positions.
                    if (pageIndex == 1) {
                        list_data = ArrayList()
                        list_data = model.data
                        myAdapter = ShipSourceListAdapter(baseContext, model.data,object : ShipSourceListAdapter.OnItemClickListener{
                            override fun onItemClick(view:View,position: Int) {
                                if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                                    startActivity(Intent(baseContext, LoginActivity::class.java))
                                } else {
                                    // Passes the clicked row as the "data" extra.
                                    startActivity(Intent(baseContext, ShipSourceDetailsActivity::class.java).putExtra("data", list_data!![position]))
                                }
                            }
                        })
                        rcy_ship_source_list.adapter = myAdapter
                    } else {
                        // Appends the new page to list_data and refreshes the adapter that was
                        // built on page 1.
                        list_data!!.addAll(model.data)
                        myAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            // A failed request and an error response show the same no-network dialog and leave the
            // list untouched.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@ShipSourceListActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@ShipSourceListActivity)
            }
        })
    }
}
