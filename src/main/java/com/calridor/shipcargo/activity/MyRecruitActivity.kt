/*
 * Shows the signed-in user's own recruitment posts as a paged list, with pull-to-refresh and
 * pull-up load-more. getData posts the cached user id and the current pageIndex. Its success
 * callback either rebuilds the list and adapter (page 1) or appends to them (later pages).
 * pageIndex and pageCount are shared by the two listeners, onResume and the callback. onResume
 * reloads page 1 every time the screen comes back, so changes made in UpdateRecruitActivity show
 * up on return.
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
import com.calridor.shipcargo.adapter.JobsAdapter
import com.calridor.shipcargo.bean.JobsBean
import com.calridor.shipcargo.bean.MyRecruitBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_my_recruit.*
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

class MyRecruitActivity : BaseActivity() {
    /**
     * 1-based page to request next; reset to 1 whenever the list must be rebuilt from scratch.
     */
    var pageIndex = 1
    /**
     * Total pages reported by the server, set only from a page-1 response; while it is 0,
     * load-more only shows the last-page toast.
     */
    var pageCount = 0
    var list_data: MutableList<JobsBean.DataBean.RecruitsBean>? = null
    var myAdapter: JobsAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的招聘")

        rcy_my_recruit.layoutManager = LinearLayoutManager(this)

        //加载RecyclerView动画
        rcy_my_recruit.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)

        //下拉刷新
        srl_my_recruit.setOnRefreshListener {
            // Setting page 1 makes the success callback replace the list instead of appending to
            // it.
            pageIndex = 1
            getData()
            it.finishRefresh()
        }

        //上拉加载更多
        srl_my_recruit.setOnLoadmoreListener {
            // With pageCount 3: at pageIndex 2 this requests page 3, and at pageIndex 3 it shows
            // the toast.
            if (pageIndex < pageCount) {
                pageIndex++
                getData()
            } else {
                Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
            }
            // Called right after the request is started, so the footer stops without waiting for
            // the response.
            it.finishLoadmore()
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_my_recruit
    }

    override fun onResume() {
        super.onResume()
        // Also runs on first launch, straight after onCreate, so this is the initial load.
        pageIndex = 1
        getData()
    }

    private fun getData() {
        val map = HashMap<String, String>()
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        map["pageNumber"] = "$pageIndex"

        HttpUtils().post("http://cargo-app.example/chb/api/apiOtherController/getrecruit.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@MyRecruitActivity)
            }

            override fun onSuccess(response: Response?, result: String?) {
                val bean = GsonUtil.GsonToBean(result, MyRecruitBean::class.java)
                if (bean.code == "1") {
                    // pageIndex is read when the response arrives, so it decides between
                    // rebuilding and appending.
                    if (pageIndex == 1) {
                        finishLoadView()
                        pageCount = bean.page
                        list_data = ArrayList()
                        if (list_data != null) {
                            list_data!!.addAll(bean.data)
                        }
                        // An empty first page shows the placeholder text, but the empty adapter is
                        // still attached.
                        if (list_data!!.size == 0) {
                            showNullLayout("暂未发布招聘哦，快去首页发布招聘吧")
                        }
                        myAdapter = JobsAdapter(baseContext, list_data!!, object : JobsAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                // Opens the editor with the tapped item, looked up by position in
                                // the shared list_data.
                                startActivity(Intent(baseContext, UpdateRecruitActivity::class.java)
                                        .putExtra("data", list_data!!.get(position)))
                            }
                        })
                        rcy_my_recruit.adapter = myAdapter
                    } else {
                        // Depends on an earlier page-1 response having created list_data and
                        // myAdapter.
                        list_data!!.addAll(bean.data)
                        myAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun onError(response: Response?, errorCode: Int) {
                // An HTTP error response shows the same no-network dialog as a transport failure.
                Util().showNoNetWorkDialog(this@MyRecruitActivity)
            }
        })
    }
}
