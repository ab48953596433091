/*
 * Lists the resumes the signed-in user has published, with pull-to-refresh and pull-up load-more
 * over a paged server endpoint. Each call to getData sends the cached user id and pageIndex. The
 * callback rebuilds the list and adapter for page 1, or appends to the existing list for later
 * pages. pageIndex and pageCount are shared between the refresh and load-more listeners, onResume
 * and that callback. Returning from UpdateResumeActivity triggers onResume, which refetches page
 * 1.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.ResumeAdapter
import com.calridor.shipcargo.bean.MyResumeBean
import com.calridor.shipcargo.bean.ResumeBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_my_resume.*
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

class MyResumeActivity : BaseActivity() {
    var pageIndex = 1
    /**
     * Page total taken from the page-1 response; it stays 0 until then, so load-more cannot
     * advance before the first load succeeds.
     */
    var pageCount = 0
    var list_data: MutableList<ResumeBean.DataBean.ResumesBean>? = null
    var myAdapter: ResumeAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的简历")

        rcy_my_resume.layoutManager = LinearLayoutManager(this)

        //加载RecyclerView动画
        rcy_my_resume.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)

        //下拉刷新
        srl_my_resume.setOnRefreshListener {
            // Back to page 1 so the callback discards the old items rather than appending
            // duplicates.
            pageIndex = 1
            getData()
            it.finishRefresh()
        }

        //上拉加载更多
        srl_my_resume.setOnLoadmoreListener {
            // Example: pageCount 2, pageIndex 1 gives a request for page 2; a second pull at
            // pageIndex 2 only shows the toast.
            if (pageIndex < pageCount) {
                pageIndex++
                getData()
            } else {
                Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
            }
            // Ends the load-more animation at once, independent of when the response arrives.
            it.finishLoadmore()
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_my_resume
    }

    override fun onResume() {
        super.onResume()
        // This is also the first load, since onResume follows onCreate.
        pageIndex = 1
        getData()
    }

    private fun getData() {
        val map = HashMap<String, String>()
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        map["pageNumber"] = "$pageIndex"

        HttpUtils().post("http://cargo-app.example/chb/api/apiOtherController/getresume.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@MyResumeActivity)
            }

            override fun onSuccess(response: Response?, result: String?) {
                val myResumeBean = GsonUtil.GsonToBean(result, MyResumeBean::class.java)
                // Any code other than "1" leaves the list and adapter as they were.
                if (myResumeBean.code == "1") {
                    if (pageIndex == 1) {
                        finishLoadView()
                        // page from the response becomes the upper bound the load-more listener
                        // compares against.
                        pageCount = myResumeBean.page
                        list_data = ArrayList()
                        if (list_data != null) {
                            list_data!!.addAll(myResumeBean.data)
                        }
                        // The placeholder appears only for an empty first page; later empty pages
                        // append nothing.
                        if (list_data!!.size == 0) {
                            showNullLayout("暂未发布简历哦，快去首页发布简历吧")
                        }
                        myAdapter = ResumeAdapter(baseContext, list_data!!, object : ResumeAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                // The tapped resume is sent as the "data" extra for editing.
                                startActivity(Intent(baseContext, UpdateResumeActivity::class.java)
                                        .putExtra("data", list_data!!.get(position)))
                            }
                        })
                        rcy_my_resume.adapter = myAdapter
                    } else {
                        // Later pages extend the same list the adapter holds, then notify it to
                        // redraw.
                        list_data!!.addAll(myResumeBean.data)
                        myAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun onError(response: Response?, errorCode: Int) {
                // Server error codes end in the same no-network dialog as a failed request.
                Util().showNoNetWorkDialog(this@MyResumeActivity)
            }
        })
    }
}
