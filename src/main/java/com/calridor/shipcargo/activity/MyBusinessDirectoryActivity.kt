/*
 * Lists the user's own enterprise entries in a paged, refreshable list and opens an edit screen
 * for a tapped entry. onResume resets to page 1 and calls getData, so the list loads when the
 * activity first appears and reloads each time it returns to the foreground, such as after editing
 * an entry. getData replaces list_data with the server's content on page 1 and appends on later
 * pages. Both the success path and the rejected-code path finish the refresh and load-more
 * indicators.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.AnimationUtils
import android.widget.Toast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.BusinessDirectoryAdapter
import com.calridor.shipcargo.bean.BusinessDirectoryBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_my_business_directory.*
import java.io.IOException
import java.util.HashMap

class MyBusinessDirectoryActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_my_business_directory
    }
    /**
     * No request is made here; the first load comes from onResume, which Android calls after
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的企业")
        rcy_my_business_directory.layoutManager = LinearLayoutManager(this)
        rcy_my_business_directory.layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
        srl_my_business_directory.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 1
                getData()

            }

        })
        srl_my_business_directory.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // The else branch finishes load-more itself because no request will be sent to
                // finish it.
                if (pageIndex < pageCount) {
                    pageIndex += 1
                    getData()
                } else {
                    refreshLayout.finishLoadmore()
                    Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        pageIndex = 1
        getData()
    }


    /**
     * pageIndex is the page last requested and pageCount is the total taken from the page-1
     * response's pageable data; load-more compares the two.
     */
    var list_data: MutableList<BusinessDirectoryBean.DataBean.ContentBean>? = null
    var myAdapter: BusinessDirectoryAdapter? = null
    var pageIndex = 1
    var pageCount = 0
    fun getData() {
        val map = HashMap<String, String>()
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        map["pageNumber"] = pageIndex.toString()
        // enterprise_type is sent as "0" on every request.
        map["enterprise_type"] = "0"
        HttpUtils().post("http://app-server.example/api/apiTwelveController/enterpriselist.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val model = GsonUtil.GsonToBean(json, BusinessDirectoryBean::class.java)
                if (model.code == "1") {
                    finishLoadView()
                    if (pageIndex == 1) {
                        pageCount = model.data.pageable.pageCount
                        list_data = ArrayList()
                        // The list instance comes from the parsed model, so the adapter and later
                        // appends share that one list.
                        list_data = model.data.content
                        if (list_data!!.size == 0) showNullLayout("暂未发布企业信息哦，快去首页发布企业信息吧")
                        myAdapter = BusinessDirectoryAdapter(baseContext, list_data!!, object : BusinessDirectoryAdapter.onItemClick {
                            override fun onClick(position: Int) {
                                // Passes the tapped entry as the "data" extra to
                                // UpdateBusinessDirectoryActivity.
                                startActivity(Intent(baseContext, UpdateBusinessDirectoryActivity::class.java).putExtra("data", list_data!!.get(position)))
                            }
                        })
                        rcy_my_business_directory.adapter = myAdapter
                    } else {
                        list_data!!.addAll(model.data.content)
                        myAdapter?.notifyDataSetChanged()
                    }
                    srl_my_business_directory.finishLoadmore()
                    srl_my_business_directory.finishRefresh()

                } else {
                    // Rolls pageIndex back on a rejected later page so the next load-more asks for
                    // the same page again; for example, a rejected page 3 leaves pageIndex at 2
                    // and the next load-more requests page 3. Page 1 never goes below 1.
                    if (pageIndex > 1) pageIndex -= 1
                    srl_my_business_directory.finishLoadmore()
                    srl_my_business_directory.finishRefresh()
                    toast(model.msg)
                }
            }

            // Network failures and error responses both show the no-network dialog.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@MyBusinessDirectoryActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@MyBusinessDirectoryActivity)
            }
        })
    }
}
