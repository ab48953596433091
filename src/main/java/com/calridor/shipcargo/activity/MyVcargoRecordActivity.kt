/*
 * Shows the user's appointment orders as a paged list that can be filtered by order status.
 * onCreate sets up pull-to-refresh, load-more and five status tabs. Each of these sets pageIndex
 * and then calls requestOrders, which posts userId, order_status and pageIndex and handles the
 * reply. A page-1 reply replaces listData and builds a new adapter, while later pages append to
 * the same listData and notify the existing adapter. pageIndex, status and totalPages are shared
 * by all these callbacks, so pageIndex must be set before requestOrders is called.
 */
package com.calridor.shipcargo.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.MyVCargoRecordBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_my_vcargo_record.*
import java.io.IOException

class MyVcargoRecordActivity : BaseActivity() {

    /**
     * Only page-1 replies set this. While it is still 0, load-more finds pageIndex 1 not below it
     * and reports the last page.
     */
    var totalPages = 0
    /**
     * Rebuilt on every page-1 reply; later pages reuse it to show the rows appended to listData.
     */
    var adapter: CommonAdapter<MyVCargoRecordBean.DataBean.ContentBean>? = null

    /**
     * The 1-based page to request. Callers set or bump it before calling requestOrders, and failed
     * requests roll it back.
     */
    var pageIndex = 1
    /**
     * This is the list the adapter wraps, so appending here and calling notifyDataSetChanged is
     * enough for later pages.
     */
    var listData: ArrayList<MyVCargoRecordBean.DataBean.ContentBean> = ArrayList()
    /** The order_status of the selected tab, kept for pull-to-refresh and load-more. */
    var status = ""
    /**
     * An empty orderStatus means no status filter. Calls without an argument, including
     * pull-to-refresh and load-more, send the selected tab's order_status.
     */
    private fun requestOrders(orderStatus: String = status) {
        // Stored first, so later refresh and load-more calls that use the default argument repeat
        // this filter.
        status = orderStatus

        var map: HashMap<String, String> = HashMap()
        // The user id is read from the cached value stored under "id".
        map.put("userId", CacheUtils.getString(this@MyVcargoRecordActivity.baseContext, "id"))
        map.put("order_status", orderStatus)
        map.put("pageIndex", pageIndex.toString())
        HttpUtils().post("http://app.example/chb/api/apiProprietaryController/appointmentOrderListPage.jhtml", map,
                object : HttpUtils.BaseCallBack {
                    override fun onError(response: Response?, code: Int) {
                        // Undoes the load-more increment so the same page is requested again. For
                        // example, a failed page 3 leaves pageIndex at 2, and the next load-more
                        // asks for 3 again. Page 1 is never lowered.
                        if (pageIndex > 1) pageIndex--
                        toast("网络异常")
                    }

                    override fun onFail(request: Request?, e: IOException?) {
                        // Same rollback as onError, for requests that got no response at all.
                        if (pageIndex > 1) pageIndex--
                        toast("网络异常")
                    }

                    override fun onSuccess(response: Response?, body: String?) {
                        var bean: MyVCargoRecordBean = GsonUtil.GsonToBean(body, MyVCargoRecordBean::class.java)
                        // A code of "1" marks success. Any other code shows the server's msg and
                        // leaves the list unchanged.
                        if (bean.code == "1") {
                            finishLoadView()
                            if (pageIndex == 1) {
                                // The empty view is shown only when the first page is empty. Only
                                // a tab selection hides it again.
                                if(bean.data.content.size==0){
                                    layout_vargo_null.visibility = View.VISIBLE
                                }
                                // Clearing and refilling keeps the same list instance, which the
                                // new adapter below wraps.
                                listData.clear()
                                listData.addAll(bean.data.content)
                                totalPages = bean.data.totalPages
                                // Each row shows one order: the three contacts and the ship as
                                // name(phone), the price, the pickup type, the status, the note,
                                // and a nested list of its cargo lines.
                                adapter = object : CommonAdapter<MyVCargoRecordBean.DataBean.ContentBean>(
                                        baseContext,
                                        R.layout.adapter_vcargo_record,
                                        listData) {
                                    @SuppressLint("SetTextI18n")
                                    override fun convert(holder: ViewHolder,
                                                   t: MyVCargoRecordBean.DataBean.ContentBean,
                                                   position: Int) {
                                        // pick_style and order_status are 1-based codes used as
                                        // array indexes. pick_style "2" gives the second pickup
                                        // label, and order_status "3" gives the third of the four
                                        // status labels.
                                        holder.setText(
                                                R.id.adapter_vcargo_record_app_linkman,
                                                "${t.platform_salesman_name}(${t.platform_salesman_phone})")
                                                .setText(
                                                        R.id.adapter_vcargo_record_quarry_linkman,
                                                        "${t.quarry_salesman_name}(${t.quarry_salesman_phone})")
                                                .setText(
                                                        R.id.adapter_vcargo_record_customer_linkman,
                                                        "${t.client_name}(${t.client_phone})")
                                                .setText(
                                                        R.id.adapter_vcargo_record_ship,
                                                        "${t.ship_name}(${t.ship_phone})")
                                                .setText(
                                                        R.id.adapter_vcargo_record_money, "￥${t.order_price}元")
                                                .setText(
                                                        R.id.adapter_vcargo_record_type,
                                                        arrayOf("自提", "到岸")[t.pick_style.toInt() - 1])
                                                .setText(
                                                        R.id.adapter_vcargo_record_state,
                                                        arrayOf("预约中", "已取消", "已确认", "已结束")[t.order_status.toInt() - 1])
                                                .setText(R.id.adapter_vcargo_record_remake, t.order_note)
                                                .getView<RecyclerView>(R.id.adapter_vcargo_record_rcy).let {
                                                    // A new layout manager and adapter are set on every
                                                    // bind, so the nested list always shows this row's
                                                    // order_cargo.
                                                    it.layoutManager = LinearLayoutManager(this@MyVcargoRecordActivity)
                                                    // Inside this adapter t is the cargo item, which
                                                    // shadows the outer order t.
                                                    it.adapter = object : CommonAdapter<MyVCargoRecordBean.DataBean.ContentBean.OrderCargoBean>(
                                                            baseContext,
                                                            R.layout.adapter_vcargo_add,
                                                            t.order_cargo) {
                                                        @SuppressLint("SetTextI18n")
                                                        override fun convert(
                                                                holder: ViewHolder,
                                                                t: MyVCargoRecordBean.DataBean.ContentBean.OrderCargoBean,
                                                                position: Int) {
                                                            // Each cargo line shows the standard, rock, crushing
                                                            // value and unit price joined by dots, then the
                                                            // loading and unloading ports, then the tonnage. The
                                                            // delete icon of the shared item layout is hidden in
                                                            // this list.
                                                            holder.setText(
                                                                    R.id.adapter_vcargo_add_cargo,
                                                                    "货物类型：${t.sandstone_standard}·${t.mother_rock}·${t.crushing_value}·${t.cargo_price}元/吨")
                                                                    .setText(
                                                                            R.id.adapter_vcargo_add_end_port,
                                                                            "码头：${t.loading_port}———${t.upload_port}")
                                                                    .setText(
                                                                            R.id.adapter_vcargo_add_end_price,
                                                                            "购买吨数：${t.cargo_shu}")
                                                                    .getView<ImageView>(R.id.adapter_vcargo_add_del).visibility =
                                                                    View.GONE
                                                        }
                                                    }
                                                }
                                    }

                                }
                                // Attaching the new adapter replaces any earlier one, so after a
                                // tab switch only the new filter's first page is shown.
                                rcy_my_vcargo!!.adapter = this@MyVcargoRecordActivity.adapter
                            } else {
                                // Later pages append to the list the current adapter already
                                // holds.
                                listData.addAll(bean.data.content)
                                adapter?.notifyDataSetChanged()
                            }
                        } else {

                            toast(bean.msg)
                        }
                    }
                })
    }

    override fun getContentView(): Int {
        return R.layout.activity_my_vcargo_record
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("砂石下单记录")
        rcy_my_vcargo.layoutManager = LinearLayoutManager(this)
        srl_my_vcargo.setOnRefreshListener(
                object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        // A refresh always restarts at page 1 and keeps the current status filter.
                        pageIndex = 1
                        requestOrders()
                        // The indicator is closed as soon as the request is sent, not when the
                        // reply arrives.
                        refreshLayout.finishRefresh()
                    }

                })
        srl_my_vcargo.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Example: with totalPages 3, load-more fetches pages 2 and 3, and at pageIndex 3
                // it shows the last-page toast instead.
                if (pageIndex < totalPages) {
                    pageIndex++
                    requestOrders()
                } else {
                    toast("已经是最后一页")
                }
                // Closed right away as well, whether or not a request was sent.
                refreshLayout.finishLoadmore()
            }

        })
        var array: ArrayList<String> = ArrayList()
        array.add("全部")
        array.add("预约中")
        array.add("已取消")
        array.add("已确认")
        array.add("已结束")
        tab_my_vcargo.addTab(tab_my_vcargo.newTab().setText(array[0]))
        tab_my_vcargo.addTab(tab_my_vcargo.newTab().setText(array[1]))
        tab_my_vcargo.addTab(tab_my_vcargo.newTab().setText(array[2]))
        tab_my_vcargo.addTab(tab_my_vcargo.newTab().setText(array[3]))
        tab_my_vcargo.addTab(tab_my_vcargo.newTab().setText(array[4]))

        // This listener is added after the tabs, so selecting the first tab while the tabs are
        // added fires no request. The call at the end of onCreate loads the first page instead.
        tab_my_vcargo.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tapping the tab that is already selected does nothing; only a change of tab reloads.
            override fun onTabReselected(p0: TabLayout.Tab) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Hidden before the reload. The reply shows it again if the new first page is
                // empty.
                layout_vargo_null.visibility = View.GONE
                // Each tab maps to an order_status filter; "全部" sends no filter
                when (tab.text) {
                    "全部" -> {
                        // Each tab resets to page 1 before its request, so paging starts over for
                        // the new filter.
                        pageIndex = 1
                        requestOrders("")
                    }
                    "预约中" -> {
                        pageIndex = 1
                        requestOrders("1")
                    }
                    "已取消" -> {
                        pageIndex = 1
                        requestOrders("2")
                    }
                    "已确认" -> {
                        pageIndex = 1
                        requestOrders("3")
                    }
                    "已结束" -> {
                        pageIndex = 1
                        requestOrders("4")
                    }
                }
            }
        })


        // Initial load with status still empty, which matches the first tab's unfiltered request.
        requestOrders()
    }

}
