/*
 * Shows a paged list of items under an image banner, with both loaded by HTTP POST. onCreate wires
 * the pull and load-more gestures, then requests only the banner. Each banner callback (success,
 * server error or failure) then calls getData, so the list always loads after the banner. getData
 * reads the shared pageIndex: page 1 replaces listData and builds a new adapter, and later pages
 * append to it. count holds the total page count from page 1 and bounds load-more, and a failed
 * later page rolls pageIndex back.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.VCargoShowBannerBean
import com.calridor.shipcargo.bean.VCargoShowDataBean
import com.calridor.shipcargo.util.GlideImageLoader
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.RoundedCornersTransform
import com.youth.banner.Banner
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.io.IOException

class VCargoShowActivity : BaseActivity() {

    /**
     * Total pages reported by the server with page 1. It stays zero until then, so load-more
     * before a successful first load only shows the toast.
     */
    var count: Int = 0
    var adapter: CommonAdapter<VCargoShowDataBean.DataBean.ContentBean>? = null
    /**
     * 1-based page number sent as pageNumber. The listeners change it before calling getData,
     * which reads it both when sending and in its callbacks.
     */
    var pageIndex = 1
    /**
     * Backing list given to the adapter. It is cleared and refilled in place, so the adapter and
     * this field always share one instance.
     */
    var listData = ArrayList<VCargoShowDataBean.DataBean.ContentBean>()
    override fun getContentView(): Int {
        return R.layout.activity_vcargo_show
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("\u7802\u77f3\u5c55\u5385")
        findViewById<RecyclerView>(R.id.vcargo_show_rcy).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.vcargo_show_rcy).isNestedScrollingEnabled = false
        // Pull to refresh: reload from the first page
        findViewById<SmartRefreshLayout>(R.id.vcargo_show_srl)
                .setOnRefreshListener(OnRefreshListener {
                    pageIndex = 1
                    getData()
                    // The request is asynchronous, so the refresh indicator stops before the data
                    // arrives.
                    it.finishRefresh()
                })
        // Load more: fetch the next page until the last one is reached
        findViewById<SmartRefreshLayout>(R.id.vcargo_show_srl)
                .setOnLoadmoreListener(OnLoadmoreListener {
                    // Example: with count 3 and pageIndex 2, pageIndex becomes 3 and page 3 is
                    // requested; at pageIndex 3 only the toast appears.
                    if (pageIndex < count) {
                        pageIndex += 1
                        getData()
                    } else toast("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875")
                    it.finishLoadmore()
                })
        // The list is not requested here, because every banner callback calls getData.
        getBanner()
    }

    private fun getBanner() {
        val mParams = HashMap<String, String>()
        mParams["s"] = "s"
        HttpUtils().post("http://freight-service.example/app/api/apiSandHallController/hallBannerList.jhtml", mParams, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                // The loading view is dismissed in every callback, whatever the outcome.
                finishLoadView()
                val banner = GsonUtil.GsonToBean(json, VCargoShowBannerBean::class.java)
                if (banner.code == "1") {
                    val data: MutableList<String> = ArrayList()
                    for (bean in banner.data) {
                        // banner_url is a relative path, joined to the server base to form the
                        // full image address.
                        data.add("http://freight-service.example/app" + bean.banner_url)
                    }
                    findViewById<Banner>(R.id.vcargo_show_banner).setImages(data)
                            .setImageLoader(GlideImageLoader())
                            .start()
                    findViewById<Banner>(R.id.vcargo_show_banner).setOnBannerListener { }
                } else toast(banner.msg)
                // The list still loads when the banner code is not "1".
                getData()
            }

            override fun onError(response: Response?, code: Int) {
                finishLoadView()
                toast("\u7f51\u7edc\u5f02\u5e38")
                getData()
            }

            override fun onFail(request: Request?, e: IOException?) {
                finishLoadView()
                toast("\u7f51\u7edc\u5f02\u5e38")
                getData()
            }
        })

    }

    private fun getData() {
        val mParams = HashMap<String, String>()
        mParams["pageNumber"] = pageIndex.toString()
        HttpUtils().post("http://freight-service.example/app/api/apiSandHallController/hallGoodsListPage.jhtml", mParams, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val model = GsonUtil.GsonToBean(json, VCargoShowDataBean::class.java)
                // Only code "1" counts as success. Any other code shows the server message and
                // leaves the list and pageIndex as they are.
                if (model.code == "1") {
                    finishLoadView()
                    if (pageIndex == 1) {
                        listData.clear()
                        listData.addAll(model.data.content)
                        count = model.data.totalPages
                        // A fresh adapter is built on every page-1 load, including each refresh,
                        // and then replaces the RecyclerView's adapter.
                        adapter = object : CommonAdapter<VCargoShowDataBean.DataBean.ContentBean>(this@VCargoShowActivity.baseContext, R.layout.adapter_vcargo_show, listData) {
                            override fun convert(holder: ViewHolder, t: VCargoShowDataBean.DataBean.ContentBean, position: Int) {
                                val options = RoundedCornersTransform(this@VCargoShowActivity.baseContext, 20)
                                val img = holder.getView<ImageView>(R.id.adapter_show_img)
                                img.scaleType = ImageView.ScaleType.FIT_XY
                                com.bumptech.glide.Glide.with(this@VCargoShowActivity.baseContext)
                                        .load("http://freight-service.example/app" + t.good_picture)
                                        .placeholder(R.mipmap.img_banner_default).transform(options)
                                        .into(img)
                                holder.convertView.setOnClickListener {
                                    // The details screen receives the item id as a string extra
                                    // under "id".
                                    startActivity(Intent(this@VCargoShowActivity.baseContext,VCargoShowDetailsActivity::class.java)
                                            .putExtra("id",t.id.toString()))
                                }
                            }
                        }
                        findViewById<RecyclerView>(R.id.vcargo_show_rcy).adapter = adapter
                    } else {
                        listData.addAll(model.data.content)
                        // adapter is null here only if no page-1 load has succeeded, in which case
                        // appended items stay unshown.
                        adapter?.notifyDataSetChanged()
                    }
                } else toast(model.msg)
            }

            override fun onError(response: Response?, code: Int) {
                // Stepping back means the next load-more asks for the same page again. Page 1 is
                // never decremented below 1.
                if (pageIndex > 1) pageIndex -= 1
                toast("\u7f51\u7edc\u5f02\u5e38")
            }

            override fun onFail(request: Request?, e: IOException?) {
                if (pageIndex > 1) pageIndex -= 1
                toast("\u7f51\u7edc\u5f02\u5e38")
            }
        })

    }
}
