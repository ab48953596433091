/*
 * Shows two paged lists under a tab bar and a ViewPager: recruitment postings (type "1") on the
 * first tab and resumes (type "2") on the second. onCreate builds the tabs and two RecyclerViews,
 * which the pager adapter serves from list_view, then requests page 1 of postings. The first
 * successful response also starts the resume load once, guarded by isFirst. getData posts
 * news_type and pageNumber to an endpoint picked by type. A page index of 1 rebuilds that list and
 * its adapter, while any higher index appends to the list and notifies the adapter. The refresh
 * and load-more listeners act on whichever tab is selected, resetting or advancing that tab's page
 * index before calling getData.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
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
import kotlinx.android.synthetic.main.activity_jobs.*
import java.io.IOException

/**
 * 人才招聘
 */
class JobsActivity : BaseActivity() {

    var adapter_left: JobsAdapter? = null
    var adapter_right: ResumeAdapter? = null
    var rcy_left: android.support.v7.widget.RecyclerView? = null
    var rcy_right: android.support.v7.widget.RecyclerView? = null
    /**
     * Total page counts, set only from a page-1 response. Load-more advances only while the index
     * is below this. For example, with page_count_left 3 and page_index_left 3 it shows the
     * last-page toast instead, and while the count is still 0 no further page is requested.
     */
    var page_count_left: Int = 0
    var page_count_right: Int = 0
    /**
     * Current page per tab, starting at 1. The success callback reads these fields rather than its
     * index argument to choose between rebuilding and appending.
     */
    var page_index_left: Int = 1
    var page_index_right: Int = 1
    /**
     * On page 1 these are pointed at the list from the response, which the new adapter then
     * shares. Later pages addAll into that same list so the adapter sees them.
     */
    var list_data_left: MutableList<JobsBean.DataBean.RecruitsBean>? = ArrayList()
    var list_data_right: MutableList<ResumeBean.DataBean.ResumesBean>? = ArrayList()
    /**
     * Stays 1 until the first successful response, which triggers the one-time page-1 request for
     * resumes and then sets this to 0.
     */
    var isFirst: Int = 1
    /**
     * list_title and list_view are both indexed by tab position: 0 for postings, 1 for resumes.
     */
    private val list_title = ArrayList<String>()
    private val list_view = ArrayList<View>()

    override fun getContentView(): Int {
        return R.layout.activity_jobs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("人才招聘")
        list_title.add("招聘信息")
        list_title.add("求职信息")
        tab_jobs.addTab(tab_jobs.newTab().setText(list_title[0]))
        tab_jobs.addTab(tab_jobs.newTab().setText(list_title[1]))

        getData("1", page_index_left.toString())

        rcy_left = RecyclerView(this)
        rcy_left!!.layoutManager = LinearLayoutManager(this)
        // The fall-down layout animation runs when items are first laid out after the adapter is
        // attached.
        rcy_left!!.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        list_view.add(rcy_left as View)

        rcy_right = RecyclerView(this)
        rcy_right!!.layoutManager = LinearLayoutManager(this)
        rcy_right!!.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        list_view.add(rcy_right as View)

        // The tab bar is tied to the pager so that swiping pages and selecting tabs stay in step,
        // with titles taken from getPageTitle.
        vp_jobs.adapter = MyAdapter()
        tab_jobs.setupWithViewPager(vp_jobs)
        tab_jobs.setTabsFromPagerAdapter(MyAdapter())

        // Opens the user's own resume or recruitment page, or login when not signed in
        img_jobs.setOnClickListener {
            if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                startActivity(Intent(baseContext, LoginActivity::class.java))
            } else {
                startActivity(Intent(this, if (tab_jobs.selectedTabPosition == 1) MyResumeActivity::class.java else MyRecruitActivity::class.java))
            }
        }

        // 下拉刷新
        srl_jobs.setOnRefreshListener({
            // Resetting the index to 1 makes the success callback replace the list and adapter
            // instead of appending.
            if (tab_jobs.selectedTabPosition == 0) {
                page_index_left = 1
                getData("1", page_index_left.toString())
            } else {
                page_index_right = 1
                getData("2", page_index_right.toString())
            }
            // The refresh indicator is closed right away rather than after the response arrives;
            // the same holds for finishLoadmore below.
            it.finishRefresh()
        })

        // 上拉加载
        srl_jobs.setOnLoadmoreListener({
            if (tab_jobs.selectedTabPosition == 0) {
                if (page_index_left < page_count_left) {
                    // The index is raised before the request, so the success callback sees the new
                    // page number and takes the append branch.
                    page_index_left++
                    getData("1", page_index_left.toString())
                } else {
                    Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
                }
            } else {
                if (page_index_right < page_count_right) {
                    page_index_right++
                    getData("2", page_index_right.toString())
                } else {
                    Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
                }
            }
            it.finishLoadmore()
        })

        setRightBtnVisible(true)
        setRightImage(R.mipmap.img_search)
    }

    override fun onClickRight() {
        // Tab 1 searches resumes and tab 0 searches recruitments; JobsSearchActivity receives the
        // choice as the "type" extra.
        if (tab_jobs.selectedTabPosition == 1) {
            startActivity(Intent(this, JobsSearchActivity::class.java).putExtra("type", "resume"))
        } else {
            startActivity(Intent(this, JobsSearchActivity::class.java).putExtra("type", "recruit"))
        }
    }

    /**
     * type picks both the endpoint and the bean class used to parse the reply ("1" selects
     * recruitments and JobsBean, any other value selects jobs and ResumeBean). index is sent as
     * the pageNumber form field.
     */
    fun getData(type: String, index: String) {
        val map = HashMap<String, String>()
        map["news_type"] = type
        map["pageNumber"] = index
        HttpUtils().post(if (type == "1") "http://cargo.example/chb/api/apiOtherController/getrecruits.jhtml" else "http://cargo.example/chb/api/apiOtherController/getjobs.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                finishLoadView()
                // Chains the resume load after the initial postings load, so the two requests run
                // one after the other rather than at the same time.
                if (isFirst == 1) {
                    getData("2", page_index_right.toString())
                    isFirst = 0
                }
                if (type == "1") {
                    val info = GsonUtil.GsonToBean(json, JobsBean::class.java)
                    if (page_index_left == 1) {
                        list_data_left!!.clear()
                        list_data_left = info.data.recruits
                        page_count_left = info.page
                        // Item clicks send the user to login when the cached "sign_in" flag is not
                        // "1". Otherwise they open JobDetailsActivity with the clicked bean and
                        // "recruit" as the type.
                        adapter_left = JobsAdapter(baseContext, list_data_left!!, object : JobsAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                                    startActivity(Intent(baseContext, LoginActivity::class.java))
                                } else {
                                    // position indexes list_data_left, which is the same list the
                                    // adapter displays, so the bean matches the tapped row.
                                    startActivity(Intent(baseContext, JobDetailsActivity::class.java).putExtra("data", list_data_left!![position]).putExtra("type", "recruit"))
                                }
                            }
                        })
                        rcy_left!!.adapter = adapter_left
                    } else {
                        list_data_left!!.addAll(info.data.recruits)
                        adapter_left!!.notifyDataSetChanged()
                    }
                } else {
                    val info = GsonUtil.GsonToBean(json, ResumeBean::class.java)
                    if (page_index_right == 1) {
                        list_data_right!!.clear()
                        list_data_right = info.data.resumes
                        page_count_right = info.page
                        // Mirrors the postings branch for resumes, passing "resume" as the detail
                        // type.
                        adapter_right = ResumeAdapter(baseContext, list_data_right!!, object : ResumeAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                                    startActivity(Intent(baseContext, LoginActivity::class.java))
                                } else {
                                    startActivity(Intent(baseContext, JobDetailsActivity::class.java).putExtra("data", list_data_right!![position]).putExtra("type", "resume"))
                                }
                            }
                        })
                        rcy_right!!.adapter = adapter_right
                    } else {
                        list_data_right!!.addAll(info.data.resumes)
                        adapter_right!!.notifyDataSetChanged()
                    }
                }
            }

            // A failed request and an error response both show the same no-network dialog.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@JobsActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@JobsActivity)
            }
        })
    }

    /**
     * Serves the two prebuilt RecyclerViews as pages. The page object is the view itself, so
     * isViewFromObject compares by identity and destroyItem removes the view stored at that
     * position.
     */
    private inner class MyAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return list_view.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(list_view[position])
            return list_view[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(list_view[position])
        }

        override fun getPageTitle(position: Int): CharSequence {
            return list_title[position]
        }
    }
}
