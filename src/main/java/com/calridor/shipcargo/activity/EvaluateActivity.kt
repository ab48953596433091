/*
 * Shows a paged list of evaluations for the user id passed in the launching Intent's "user_id"
 * extra, with pull-to-refresh and load-more. getData posts that id and pageIndex. A page-1
 * response clears listData and attaches a new EvaluateAdapter, and later pages append to the same
 * list and notify it. pageCount is taken from the response's page field and limits how far
 * load-more can go.
 */
package com.calridor.shipcargo.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.EvaluateAdapter
import com.calridor.shipcargo.bean.EvaluatesBean
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_evaluate.*
import java.io.IOException

class EvaluateActivity : BaseActivity() {


    override fun getContentView(): Int {
        return R.layout.activity_evaluate
    }

    /**
     * Starts as an empty list and is cleared on each page-1 response, so a refresh replaces the
     * rows instead of repeating them.
     */
    var listData: MutableList<EvaluatesBean.DataBean>? = ArrayList()
    var pageIndex = 1
    /**
     * Stays 0 until a non-empty first page arrives, so load-more only toasts until then.
     */
    var pageCount = 0
    var adapter: EvaluateAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("评价详情")
        rcy_evaluate.layoutManager = LinearLayoutManager(this)
        rcy_evaluate.layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
        getData()

        srl_evaluate.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 1
                getData()
                // As in the refresh handler, the spinner is stopped at once rather than when the
                // response arrives.
                refreshLayout.finishRefresh()

            }
        })
        srl_evaluate.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // For example, with pageCount 2 and pageIndex 1 this fetches page 2; a second
                // load-more then only toasts.
                if (pageIndex < pageCount) {
                    pageIndex++
                    getData()
                } else {

                    Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
                }
                refreshLayout.finishLoadmore()

            }
        })
    }

    fun getData() {
        val map = HashMap<String, String>()
        map["bevsluste"] = intent.getStringExtra("user_id")
        map["pageNumber"] = pageIndex.toString()
        HttpUtils().post("http://app.example/chb/api/apiOtherController/selectChbEvaluate.jhtml", map, object : HttpUtils.BaseCallBack {

            override fun onSuccess(response: Response?, json: String?) {
                val model = GsonUtil.GsonToBean(json, EvaluatesBean::class.java)
                when (model.code) {
                    "1" -> {
                        if (pageIndex == 1) {
                            // finishLoadView is called only for page-1 responses.
                            finishLoadView()
                            if (model.data.size <= 0) {
                                // An empty first page hides the whole refresh layout, so no later
                                // refresh or load-more gesture can reach getData;
                                // txt_evaluate_null is left visible.
                                srl_evaluate.visibility = View.GONE
                            } else {
                                txt_evaluate_null.visibility = View.GONE
                                // pageCount is updated only here, from a non-empty first page.
                                pageCount = model.page
                                listData!!.clear()
                                listData?.addAll(model.data)
                                adapter = EvaluateAdapter(baseContext, listData!!)
                                rcy_evaluate.adapter = adapter
                            }
                        } else {
                            // Later pages append to the list the adapter already holds; if no
                            // adapter was created, the safe call skips the refresh.
                            listData?.addAll(model.data)
                            adapter?.notifyDataSetChanged()
                        }

                    }
                    else -> {
                        toast(model.msg)
                    }
                }
            }

            // Transport failures and error responses both show the same no-network dialog, and
            // pageIndex is not rolled back.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@EvaluateActivity)

            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@EvaluateActivity)

            }

        })
    }
}
