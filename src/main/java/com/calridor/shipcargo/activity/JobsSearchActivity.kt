/*
 * Searches either recruitment posts or resumes by job title and shows the results in a paged list
 * with pull-to-refresh. The intent's "type" extra sets the mode: "recruit" becomes request type
 * "1" and any other value becomes "2". Each search, refresh or load-more passes that code to
 * getData. getData posts the query with the shared pageIndex. Its callback rebuilds the list and
 * adapter on page 1, or appends to the existing list on later pages. pageCount comes from the
 * first page's response and limits further load-more requests.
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
import com.calridor.shipcargo.adapter.ResumeAdapter
import com.calridor.shipcargo.bean.JobsBean
import com.calridor.shipcargo.bean.ResumeBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import kotlinx.android.synthetic.main.activity_jobs_search.*

import java.io.IOException

class JobsSearchActivity : BaseActivity() {
    /**
     * Backing lists handed to the adapters; they are reused across searches, so page 1 clears them
     * and later pages append to them.
     */
    private var listDataRecruit: MutableList<JobsBean.DataBean.RecruitsBean>? = ArrayList()
    private var listDataResume: MutableList<ResumeBean.DataBean.ResumesBean>? = ArrayList()
    /**
     * 1-based page number sent as pageNumber; reset to 1 on every new search or refresh.
     */
    private var pageIndex = 1
    /**
     * Total pages reported by the first page's response; while it is still 0 the load-more check
     * fails, so no page beyond 1 is requested before page 1 has answered.
     */
    private var pageCount = 0
    var jobsAdapter: JobsAdapter? = null
    var resumeAdapter: ResumeAdapter? = null
    override fun getContentView(): Int {
        return R.layout.activity_jobs_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishLoadView()
        rcy_jobs_search.layoutManager = LinearLayoutManager(this)
        rcy_jobs_search.layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
        if (intent.getStringExtra("type") == "recruit") {
            title = "招聘搜索"
        } else {
            title = "简历搜索"
        }
        // A new search restarts paging; the loading indicator shown here is dismissed in every
        // callback branch of getData.
        btn_jobs_search.setOnClickListener {
            loading.show()
            pageIndex = 1
            pageCount = 0
            getData(if (intent.getStringExtra("type") == "recruit") "1" else "2")
        }
        srl_jobs_search.setOnRefreshListener {
            pageIndex = 1
            pageCount = 0
            getData(if (intent.getStringExtra("type") == "recruit") "1" else "2")
            // The refresh indicator is finished straight away, not when the request returns.
            it.finishRefresh()
        }
        srl_jobs_search.setOnLoadmoreListener {
            // Example: with pageCount 3, load-more runs at pageIndex 1 and 2 and reaches page 3;
            // at 3 it shows the last-page toast instead.
            if (pageIndex < pageCount) {
                pageIndex += 1
                getData(if (intent.getStringExtra("type") == "recruit") "1" else "2")
            } else {
                Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
            }
            it.finishLoadmore()
        }
    }

    // type "1" searches recruitments, anything else searches resumes
    private fun getData(type: String) {
        // Form fields: news_type carries the mode code, pageNumber the current page and job_post
        // the search text as typed.
        val map = HashMap<String, String>()
        map["news_type"] = type
        map["pageNumber"] = pageIndex.toString()
        map["job_post"] = edt_jobs_search.text.toString()
        HttpUtils().post(if (type == "1") "http://app-host.example/chb/api/apiOtherController/getrecruits.jhtml" else "http://app-host.example/chb/api/apiOtherController/getjobs.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                if (type == "1") {
                    loading.dismiss()
                    val model = GsonUtil.GsonToBean(json, JobsBean::class.java)
                    // Page 1 replaces the list contents, records pageCount and builds a new
                    // adapter with its click listener; later pages only append and notify the
                    // adapter created here.
                    if (pageIndex == 1) {
                        listDataRecruit?.clear()
                        listDataRecruit?.addAll(model.data.recruits)
                        pageCount = model.page
                        jobsAdapter = JobsAdapter(baseContext, listDataRecruit!!, object : JobsAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                // Opening a detail needs the cached sign_in flag set to "1", which
                                // LoginActivity writes on success; otherwise the login screen
                                // opens instead.
                                if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                                    startActivity(Intent(baseContext, LoginActivity::class.java))
                                } else {
                                    startActivity(Intent(baseContext, JobDetailsActivity::class.java).putExtra("data", listDataRecruit!![position]).putExtra("type", "recruit"))
                                }
                            }
                        })
                        rcy_jobs_search.adapter = jobsAdapter
                    } else {
                        // Uses the adapter made when page 1 loaded; the load-more guard lets
                        // pageIndex pass 1 only after page 1 has set pageCount.
                        listDataRecruit!!.addAll(model.data.recruits)
                        jobsAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    loading.dismiss()
                    // Resume mode mirrors the recruitment branch, using ResumeBean, ResumeAdapter
                    // and the "resume" detail type.
                    val model = GsonUtil.GsonToBean(json, ResumeBean::class.java)
                    if (pageIndex == 1) {
                        listDataResume?.clear()
                        listDataResume?.addAll(model.data.resumes)
                        pageCount = model.page
                        resumeAdapter = ResumeAdapter(baseContext, listDataResume!!, object : ResumeAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                                    startActivity(Intent(baseContext, LoginActivity::class.java))
                                } else {
                                    startActivity(Intent(baseContext, JobDetailsActivity::class.java).putExtra("data", listDataResume!![position]).putExtra("type", "resume"))
                                }
                            }
                        })
                        rcy_jobs_search.adapter = resumeAdapter
                    } else {
                        listDataResume!!.addAll(model.data.resumes)
                        resumeAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            // Transport failures and error responses are handled the same way: the loader is
            // dismissed and the no-network dialog appears.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
                Util().showNoNetWorkDialog(this@JobsSearchActivity)
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
                Util().showNoNetWorkDialog(this@JobsSearchActivity)
            }

        })
    }
}
