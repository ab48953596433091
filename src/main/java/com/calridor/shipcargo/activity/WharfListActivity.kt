/*
 * Lists wharves in a RecyclerView inside a SmartRefreshLayout. getWharfList fetches the ports with
 * a GET request, parses the JSON into WharfListBean and installs a new WharfListAdapter each time,
 * so every pull-to-refresh replaces the whole list. Tapping a row opens a screen chosen from the
 * sign-in flag and the port's state, passing the PortsBean as the "data" extra. Network failures
 * and error responses both end in the no-network dialog.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.mingle.widget.LoadingView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.WharfListAdapter
import com.calridor.shipcargo.bean.WharfListBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import java.io.IOException

/**
 * 码头列表
 */
class WharfListActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_wharflist
    }

    /**
     * Page number that the refresh and load-more handlers keep; refresh sets it back to 1 and
     * load-more raises it by one.
     */
    var pageIndex = 1
    /**
     * Upper limit that load-more compares pageIndex against; once pageIndex is above it, load-more
     * only shows the last-page toast.
     */
    var pageCount: Int = 0          // 页总数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "码头"
        setRightBtnVisible(true)
        setRightImage(R.mipmap.img_help)
        findViewById<RecyclerView>(R.id.rcy_wharf).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_wharf).layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        getWharfList()

        // 刷新
        findViewById<SmartRefreshLayout>(R.id.srl_wharf).setOnRefreshListener { refreshLayout ->
            pageIndex = 1
            getWharfList()
            refreshLayout.finishRefresh()
        }
        // 加载
        findViewById<SmartRefreshLayout>(R.id.srl_wharf).setOnLoadmoreListener {
            // Example: with pageIndex 2 and pageCount 3 the handler moves to page 3 and fetches;
            // with pageIndex 4 it shows the toast instead.
            if (pageIndex <= pageCount) {
                pageIndex++
                getWharfList()
            } else
                Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
            it.finishLoadmore()
        }
    }

    override fun onClickRight() {
        // The help button opens WebPageActivity with type "9" in the extras.
        startActivity(Intent(baseContext, WebPageActivity::class.java).putExtra("type", "9"))
    }

    private fun getWharfList() {
        HttpUtils().get("http://cargo-api.example/chb/api/apiUserController/getports.jhtml", object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                Log.d("TAG", "sss")
                // The loading view is hidden before the code is checked, so it goes away for both
                // success and failure codes.
                findViewById<LoadingView>(R.id.loadView).visibility = View.GONE
                val modelBean = GsonUtil.GsonToBean(json, WharfListBean::class.java)
                if (modelBean.code == "1") {
                    findViewById<RecyclerView>(R.id.rcy_wharf).adapter = WharfListAdapter(baseContext, modelBean.data.ports as ArrayList<WharfListBean.DataBean.PortsBean>, object : WharfListAdapter.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int) {
                            // The click handler reads modelBean from this same response, so
                            // position indexes the ports list given to the adapter. A sign_in
                            // cache value other than "1" sends the user to LoginActivity;
                            // otherwise state "0" opens WharfNoDetailsActivity and any other state
                            // opens WharfDetailsActivity.
                            if (CacheUtils.getString(baseContext, "sign_in") != "1")
                                startActivity(Intent(baseContext, LoginActivity::class.java))
                            else if (modelBean.data.ports[position].state == "0")
                                startActivity(Intent(baseContext, WharfNoDetailsActivity::class.java).putExtra("data", modelBean.data.ports[position]))
                            else
                                startActivity(Intent(baseContext, WharfDetailsActivity::class.java).putExtra("data", modelBean.data.ports[position]))
                        }
                    })
                } else
                    Toast.makeText(baseContext, modelBean.msg, Toast.LENGTH_SHORT).show()
            }

            override fun onFail(request: Request?, ex: IOException?) {
                Util().showNoNetWorkDialog(this@WharfListActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@WharfListActivity)
            }
        })
    }

}
