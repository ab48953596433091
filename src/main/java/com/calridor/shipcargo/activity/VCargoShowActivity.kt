package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.e.b.x
import com.e.b.z
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.d.b_2
import com.scwang.smartrefresh.layout.d.d_2
import com.calridor.shipcargo.R
import com.calridor.shipcargo.ResourceIds
import com.calridor.shipcargo.bean.VCargoShowBannerBean
import com.calridor.shipcargo.bean.VCargoShowDataBean
import com.calridor.shipcargo.util.GlideImageLoader
import com.calridor.shipcargo.util.HttpClient
import com.calridor.shipcargo.util.JsonUtils
import com.calridor.shipcargo.util.RoundedCornersTransform
import com.youth.banner.Banner
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.io.IOException

class VCargoShowActivity : BaseActivity() {

    var count: Int = 0
    var adapter: CommonAdapter<VCargoShowDataBean.DataBean.ContentBean>? = null
    var pageIndex = 1
    var listData = ArrayList<VCargoShowDataBean.DataBean.ContentBean>()
    override fun getContentView(): Int {
        return R.layout.activity_vcargo_show
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("\u7802\u77f3\u5c55\u5385")
        findViewById<RecyclerView>(ResourceIds.ViewIds.vcargo_show_rcy).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ResourceIds.ViewIds.vcargo_show_rcy).isNestedScrollingEnabled = false
        // Pull to refresh: reload from the first page
        findViewById<SmartRefreshLayout>(ResourceIds.ViewIds.vcargo_show_srl)
                .a(d_2 {
                    pageIndex = 1
                    getData()
                    it.u()
                })
        // Load more: fetch the next page until the last one is reached
        findViewById<SmartRefreshLayout>(ResourceIds.ViewIds.vcargo_show_srl)
                .a(b_2 {
                    if (pageIndex < count) {
                        pageIndex += 1
                        getData()
                    } else showToast("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875")
                    it.t()
                })
        getBanner()
    }

    private fun getBanner() {
        val mParams = HashMap<String, String>()
        mParams["s"] = "s"
        HttpClient().request("http://freight-service.example/app/api/apiSandHallController/hallBannerList.jhtml", mParams, object : HttpClient.HttpCallback {
            override fun onSuccess(call: z?, response: String?) {
                dismissLoading()
                val banner = JsonUtils.fromJson(response, VCargoShowBannerBean::class.java)
                if (banner.code == "1") {
                    val data: MutableList<String> = ArrayList()
                    for (bean in banner.data) {
                        data.add("http://freight-service.example/app" + bean.banner_url)
                    }
                    findViewById<Banner>(ResourceIds.ViewIds.vcargo_show_banner).setImages(data)
                            .setImageLoader(GlideImageLoader())
                            .start()
                    findViewById<Banner>(ResourceIds.ViewIds.vcargo_show_banner).setOnBannerListener { }
                    getData()
                } else showToast(banner.msg)
            }

            override fun onError(call: z?, i: Int) {
            }

            override fun onFailure(call: x?, e: IOException?) {
            }
        })

    }

    private fun getData() {
        val mParams = HashMap<String, String>()
        mParams["pageNumber"] = pageIndex.toString()
        HttpClient().request("http://freight-service.example/app/api/apiSandHallController/hallGoodsListPage.jhtml", mParams, object : HttpClient.HttpCallback {
            override fun onSuccess(call: z?, response: String?) {
                val banner = JsonUtils.fromJson(response, VCargoShowDataBean::class.java)
                if (banner.code == "1") {
                    dismissLoading()
                    if (pageIndex == 1) {
                        listData.clear()
                        listData.addAll(banner.data.content)
                        count = banner.data.totalPages
                        adapter = object : CommonAdapter<VCargoShowDataBean.DataBean.ContentBean>(this@VCargoShowActivity.baseContext, R.layout.adapter_vcargo_show, listData) {
                            override fun convert(holder: ViewHolder, t: VCargoShowDataBean.DataBean.ContentBean, position: Int) {
                                val options = com.bumptech.glide.g.g().u()
                                        .f(R.mipmap.img_banner_default)
                                        .b(RoundedCornersTransform(this@VCargoShowActivity.baseContext, 20))
                                val img = holder.getView<ImageView>(R.id.adapter_show_img)
                                img.scaleType = ImageView.ScaleType.FIT_XY
                                com.bumptech.glide.d_2.c(this@VCargoShowActivity.baseContext)
                                        .b("http://freight-service.example/app" + t.good_picture)
                                        .a(options)
                                        .a(img)
                                holder.convertView.setOnClickListener {
                                    startActivity(Intent(this@VCargoShowActivity.baseContext,VCargoShowDetailsActivity::class.java)
                                            .putExtra("id",t.id.toString()))
                                }
                            }
                        }
                        findViewById<RecyclerView>(ResourceIds.ViewIds.vcargo_show_rcy).adapter = adapter
                    } else {
                        listData.addAll(banner.data.content)
                        adapter?.notifyDataSetChanged()
                    }
                } else showToast(banner.msg)
            }

            override fun onError(call: z?, i: Int) {
            }

            override fun onFailure(call: x?, e: IOException?) {
            }
        })

    }
}
