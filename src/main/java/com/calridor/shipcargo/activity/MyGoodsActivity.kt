/*
 * Shows the current user's published trade goods in a two-column grid, loaded page by page from
 * the server using the cached user id. onResume and pull-to-refresh set pageIndex to 1 and call
 * getData, and load-more raises pageIndex while it is below pageCount. A page-1 response rebuilds
 * list_data as recommend items followed by data items and attaches a new adapter. Later pages
 * append only data items and notify the existing adapter. Tapping an item opens
 * UpdateGoodsActivity with that item.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.GoodsListAdapter
import com.calridor.shipcargo.bean.GoodsBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_my_goods.*

import java.io.IOException

class MyGoodsActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_my_goods
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的商贸"

        rcy_my_goods.layoutManager = GridLayoutManager(this, 2)
        rcy_my_goods.layoutAnimation = AnimationUtils.loadLayoutAnimation(this.baseContext, R.anim.layout_animation_fall_down)

        // Refresh goes back to page 1, so getData takes the rebuild branch and replaces the whole
        // list.
        srl_my_goods.setOnRefreshListener { refreshLayout ->
            pageIndex = 1
            getData()
            refreshLayout.finishRefresh()
        }
        srl_my_goods.setOnLoadmoreListener { refreshLayout ->
            if (pageIndex < pageCount) {
                pageIndex++
                getData()
            } else {
                Toast.makeText(this@MyGoodsActivity.baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
            }
            refreshLayout.finishLoadmore()
        }
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded from page 1 each time the screen returns to the foreground,
        // including the first start after onCreate.
        pageIndex = 1
        getData()
    }

    /**
     * pageCount is set only from model.page on page-1 success; pageIndex is the number sent as
     * pageNumber.
     */
    var pageCount = 0
    var pageIndex = 1
    /**
     * list_data and myAdapter are created only by a successful page-1 response; the later-page
     * branch dereferences both with !!.
     */
    var list_data: MutableList<GoodsBean.DataBean>? = null
    var myAdapter: GoodsListAdapter? = null
    private fun getData() {
        val map = HashMap<String, String>()
        map["trade_user"] = CacheUtils.getString(this.baseContext, "id")
        map["pageNumber"] = pageIndex.toString()

        HttpUtils().post("http://api.example/chb/api/apiOtherController/gettrade.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val model = GsonUtil.GsonToBean(json, GoodsBean::class.java)

                // Any code other than "1" shows the server's msg and leaves the current list
                // untouched.
                if (model.code == "1") {
                    if (pageIndex == 1) {

                        finishLoadView()

                        pageCount = model.page
                        // Recommend items go first, so with 2 recommend and 5 data items the list
                        // has 7 rows and positions 0 and 1 are the recommended ones.
                        list_data = ArrayList()
                        list_data?.addAll(model.recommend)
                        list_data?.addAll(model.data)

                        if (list_data!!.size == 0) {
                            showNullLayout("暂未发布商品哦，快去首页发布商品吧")
                        }

                        myAdapter = GoodsListAdapter(this@MyGoodsActivity.baseContext, model.recommend.size, list_data!!, object : GoodsListAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                // ding is "yes" only for positions inside the leading recommend
                                // block; with 2 recommend items, positions 0 and 1 get "yes" and
                                // position 2 gets "no".
                                this@MyGoodsActivity.startActivity(Intent(this@MyGoodsActivity.baseContext, UpdateGoodsActivity::class.java)
                                        .putExtra("data", list_data!![position])
                                        .putExtra("ding", if (position < model.recommend.size) "yes" else "no"))
                            }

                        })

                        rcy_my_goods.adapter = myAdapter
                    } else {
                        // Later pages add only data items to the list the adapter already holds.
                        list_data!!.addAll(model.data)
                        myAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    toast(model.msg)
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                // A failed request and an error status code both show the same no-network dialog.
                Util().showNoNetWorkDialog(this@MyGoodsActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@MyGoodsActivity)
            }
        })
    }
}
