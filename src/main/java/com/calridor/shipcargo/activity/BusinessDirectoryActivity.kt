/*
 * Shows a paged list of enterprises fetched from a remote endpoint, filtered by a type index and
 * an optional province, city and area. Every filter change, and pull-to-refresh, resets pageIndex
 * to 1 and calls getData. A page-1 response rebuilds the adapter and records pageCount, while
 * later pages are appended to the same list. Load-more advances pageIndex only while it is below
 * pageCount. Item clicks and the header button open the login screen unless the cached "sign_in"
 * value is "1".
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.BusinessDirectoryAdapter
import com.calridor.shipcargo.bean.BusinessDirectoryBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import java.io.IOException

class BusinessDirectoryActivity : BaseActivity(), View.OnClickListener {
    /**
     * Dispatches on the clicked view's id; v!! throws if the click arrives with a null view.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layout_business_directory_type -> {
                AlertDialog.Builder(this).setTitle("选择类型")
                        .setItems(type) { _, position ->
                            findViewById<TextView>(R.id.txt_business_directory_type).text =
                                    type[position]
                            // The chosen position is sent as enterprise_type, so the first entry
                            // of type sends "0". Resetting pageIndex makes the response replace
                            // the list instead of appending to it.
                            selectIndex = position
                            pageIndex = 1
                            getData()
                        }.create().show()
            }
            R.id.layout_business_directory_area -> {
                // The result arrives in onActivityResult, which checks only resultCode == 1 and
                // ignores this request code.
                startActivityForResult(Intent(baseContext, SelectAreaActivity::class.java), 1)
            }
            R.id.img_business_directory -> {
                // Any cached value other than "1", including a missing one, is treated as signed
                // out.
                if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                    startActivity(Intent(baseContext, LoginActivity::class.java))
                } else {
                    startActivity(Intent(baseContext, MyBusinessDirectoryActivity::class.java))
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_business_directory
    }

    /**
     * Holds the rows of every loaded page. The adapter is built on this same list, so addAll plus
     * notifyDataSetChanged shows appended rows.
     */
    private var listData: MutableList<BusinessDirectoryBean.DataBean.ContentBean>? = null
    private var myAdapter: BusinessDirectoryAdapter? = null
    /**
     * Set only from a successful page-1 response; while it is 0, load-more always takes the
     * last-page branch.
     */
    private var pageCount = 0
    private var selectIndex = 0
    val type = arrayOf("全部", "装备企业", "砂石企业", "混凝土企业", "水泥企业")
    private var pageIndex = 1
    /**
     * An empty string means no filter at that level; only onActivityResult changes these three
     * fields.
     */
    private var enterpriseProvince = ""
    private var enterpriseCity = ""
    private var enterpriseArea = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "企业名录"

        findViewById<RecyclerView>(R.id.rcy_business_directory).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_business_directory).layoutAnimation =
            AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
        findViewById<RelativeLayout>(R.id.layout_business_directory_area).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_business_directory_type).setOnClickListener(this)
        findViewById<ImageButton>(R.id.img_business_directory).setOnClickListener(this)
        getData()

        // Reloads from page 1 with the current filters; the refresh indicator is closed at once
        // rather than when the response arrives.
        findViewById<SmartRefreshLayout>(R.id.srl_business_directory).setOnRefreshListener {
            pageIndex = 1
            getData()
            it.finishRefresh()
        }
        findViewById<SmartRefreshLayout>(R.id.srl_business_directory).setOnLoadmoreListener {
            // Example: with pageCount 3, pageIndex 2 becomes 3 and is fetched; at 3 only the toast
            // appears.
            if (pageIndex < pageCount) {
                pageIndex++
                getData()
            } else {
                Toast.makeText(baseContext,"已经是最后一页",Toast.LENGTH_LONG).show()
            }
            it.finishLoadmore()
        }
    }

    /**
     * Builds the request from the current pageIndex, selectIndex and area fields, so callers must
     * set them before calling. The handling of the response depends on pageIndex: page 1 replaces
     * the list and later pages append to it.
     */
    fun getData() {
        val params = HashMap<String, String>()
        params["pageNumber"] = pageIndex.toString()
        params["enterprise_type"] = selectIndex.toString()
        params["enterprise_province"] = enterpriseProvince
        params["enterprise_city"] = enterpriseCity
        params["enterprise_area"] = enterpriseArea

        HttpUtils().post(
            "http://directory-api.example/chb/api/apiTwelveController/enterpriselist.jhtml",
            params,
            object : HttpUtils.BaseCallBack {
                override fun onFail(request: Request?, e: IOException?) {
                    // A transport failure shows the no-network dialog and leaves the list
                    // unchanged.
                    Util().showNoNetWorkDialog(this@BusinessDirectoryActivity)
                }

                override fun onSuccess(response: Response?, json: String?) {
                    val model = GsonUtil.GsonToBean(json, BusinessDirectoryBean::class.java)
                    // Only code "1" is a success. Any other code shows the server's message and
                    // leaves the list and its page as they were.
                    if (model.code != "1") {
                        // Undoes the increment made by load-more, so the next load-more asks for
                        // the same page again; page 1 is never decremented.
                        if (pageIndex > 1) pageIndex--
                        toast(model.msg)
                    } else {
                        if (pageIndex == 1) {
                            finishLoadView()
                            // pageCount is refreshed only here, so it reflects the last filters
                            // that loaded page 1.
                            pageCount = model.data.pageable.pageCount
                            listData = ArrayList()
                            listData = model.data.content
                            // The click handler reads listData at click time, so positions from
                            // appended pages resolve correctly.
                            myAdapter = BusinessDirectoryAdapter(baseContext, listData!!, object :
                                BusinessDirectoryAdapter.onItemClick {
                                override fun onClick(position: Int) {
                                    if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                                        startActivity(Intent(baseContext, LoginActivity::class.java))
                                    } else {
                                        startActivity(
                                            Intent(
                                                baseContext,
                                                BusinessDirectoryDetailsActivity::class.java
                                            ).putExtra("data", listData!![position])
                                        )
                                    }
                                }
                            })
                            findViewById<RecyclerView>(R.id.rcy_business_directory).adapter =
                                myAdapter
                        } else {
                            // listData is non-null here because pageIndex only exceeds 1 through
                            // load-more, which needs pageCount set by a page-1 success that also
                            // set listData.
                            listData!!.addAll(model.data.content)
                            myAdapter?.notifyDataSetChanged()
                        }
                    }
                }

                override fun onError(response: Response?, code: Int) {
                    // A non-success HTTP status is handled the same way as a transport failure.
                    Util().showNoNetWorkDialog(this@BusinessDirectoryActivity)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, or a missing Intent, keeps the previous filters and list.
        if (null != data && resultCode == 1) {
            pageIndex = 1
            // "全部" at a level means no filter from that level down
            if (data.getStringExtra("name_province") != "全部") {
                if (data.getStringExtra("name_city") != "全部") {
                    if (data.getStringExtra("name_area") != "全部") {
                        // Example: picks of province P, city C and area A send all three values
                        // and label the filter "PCA". If the city is "全部", only P is sent and the
                        // label is "P".
                        enterpriseProvince = data.getStringExtra("name_province")
                        enterpriseCity = data.getStringExtra("name_city")
                        enterpriseArea = data.getStringExtra("name_area")
                        getData()
                        // The names are joined with no separator.
                        findViewById<TextView>(R.id.txt_business_directory_area).text =
                            data.getStringExtra("name_province") + data.getStringExtra("name_city") + data.getStringExtra(
                                "name_area"
                            )
                    } else {
                        enterpriseProvince = data.getStringExtra("name_province")
                        enterpriseCity = data.getStringExtra("name_city")
                        enterpriseArea = ""
                        getData()
                        findViewById<TextView>(R.id.txt_business_directory_area).text =
                            data.getStringExtra("name_province") + data.getStringExtra("name_city")
                    }
                } else {
                    enterpriseProvince = data.getStringExtra("name_province")
                    enterpriseCity = ""
                    enterpriseArea = ""
                    getData()
                    findViewById<TextView>(R.id.txt_business_directory_area).text =
                        data.getStringExtra("name_province")
                }
            } else {
                // All three filters are cleared and the label goes back to its default text.
                enterpriseProvince = ""
                enterpriseCity = ""
                enterpriseArea = ""
                getData()
                findViewById<TextView>(R.id.txt_business_directory_area).text = "区域"
            }
        }
    }
}
