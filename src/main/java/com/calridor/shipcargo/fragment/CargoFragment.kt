/*
 * Shows a pull-to-refresh list of cargo sources, one server page at a time. onViewCreated wires
 * the refresh and load-more gestures and then loads page 1. getData posts type "1" with the
 * current page number; on the main thread it either replaces the list and adapter (page 1) or
 * appends to the existing list (later pages). The gestures and the reply handler share pageIndex,
 * pageCount and list_data, so pageIndex must be set before getData is called.
 */
package com.calridor.shipcargo.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calridor.shipcargo.R
import com.calridor.shipcargo.activity.LoginActivity
import com.calridor.shipcargo.activity.CargoSourceDetailsActivity
import com.calridor.shipcargo.adapter.CargoSourceListAdapter
import com.calridor.shipcargo.bean.CargoSourceBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import kotlinx.android.synthetic.main.fragment_source_list.*

import java.io.IOException

/**
 * Tab 1 of ShipCargoActivity: the cargo sources (货盘), paged as CargoSourceListActivity lists them, without its filters.
 */
class CargoFragment : Fragment() {

    var pageIndex: Int = 1
    /**
     * Stays 0 until the first good reply, so a load-more before then shows the last-page toast.
     * After that it holds the server's page count: with 3, load-more fetches pages 2 and 3 and
     * then only shows the toast.
     */
    var pageCount: Int = 0
    var list_data: MutableList<CargoSourceBean.DataBean>? = null
    var myAdapter: CargoSourceListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_source_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rcy_source_list.layoutManager = LinearLayoutManager(activity)
        srl_source_list.setOnRefreshListener {
            pageIndex = 1
            getData()
            // Called as soon as the request is queued, so the refresh indicator stops before the
            // reply arrives.
            it.finishRefresh()
        }
        srl_source_list.setOnLoadmoreListener {
            if (pageIndex < pageCount) {
                pageIndex++
                getData()
            } else {
                Util().toast(activity!!, "已经是最后一页")
            }
            it.finishLoadmore()
        }
        getData()
    }

    private fun getData() {
        val map = hashMapOf("type" to "1", "pageNumber" to pageIndex.toString())
        HttpUtils().post("http://api.example/chb/api/apiOtherController/newshipscreening.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val model = GsonUtil.GsonToBean(json, CargoSourceBean::class.java)
                // A code other than "1" drops the reply without notice. A null view means the
                // fragment's view is gone, and the widget lookups below go through that view.
                if (model.code != "1" || view == null) {
                    return
                }
                pageCount = model.page
                if (pageIndex == 1) {
                    list_data = model.data
                    myAdapter = CargoSourceListAdapter(activity!!, model.data, object : CargoSourceListAdapter.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int) {
                            // CacheUtils answers null for a key never stored, so a user who has
                            // never signed in gets the login screen. Only "1" opens the details,
                            // and list_data is read at click time, so items from appended pages
                            // resolve too.
                            if (CacheUtils.getString(activity, "sign_in") != "1") {
                                startActivity(Intent(activity, LoginActivity::class.java))
                            } else {
                                startActivity(Intent(activity, CargoSourceDetailsActivity::class.java).putExtra("data", list_data!![position]))
                            }
                        }
                    })
                    rcy_source_list.adapter = myAdapter
                } else {
                    // list_data was set by the last successful page-1 reply. Later pages grow that
                    // same list, which the click handler reads, and notifyDataSetChanged redraws
                    // it.
                    list_data!!.addAll(model.data)
                    myAdapter!!.notifyDataSetChanged()
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                // A transport failure and a non-2xx status both show the same no-network dialog;
                // the host activity must be an AppCompatActivity, or the cast throws.
                Util().showNoNetWorkDialog(activity as AppCompatActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(activity as AppCompatActivity)
            }
        })
    }
}
