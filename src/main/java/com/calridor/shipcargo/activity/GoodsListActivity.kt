/*
 * Shows a paged two-column grid of trade listings fetched by POST and filtered by category, goods
 * name and region. The filter state lives in the labels' text and the three trade* fields. Each
 * filter change resets pageIndex to 1 and calls getData. A page-1 response rebuilds listData, the
 * category choices and the adapter, while later pages are appended. Region choices come back
 * through onActivityResult, and the post button and item taps open LoginActivity unless the cached
 * sign_in flag is "1".
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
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
import kotlinx.android.synthetic.main.activity_goods_list.*
import java.io.IOException

class GoodsListActivity : BaseActivity(), View.OnClickListener {
    /**
     * Page requested by the next getData call; setting it to 1 makes the response replace the list
     * instead of appending to it.
     */
    var pageIndex: Int = 1
    /**
     * Total pages reported by the last page-1 response; load-more stops once pageIndex reaches it.
     */
    var pageCount: Int = 0
    /**
     * Category choices for the type dialog, filled only by a page-1 response, with a reset entry
     * at index 0.
     */
    var arrayType: Array<String>? = null
    var myAdapter: GoodsListAdapter? = null
    /**
     * Recommended rows followed by regular rows; the adapter holds this same list, so appending
     * and notifying updates the grid.
     */
    var listData: MutableList<GoodsBean.DataBean>? = ArrayList()

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layout_goods_list_type ->
                AlertDialog.Builder(this)
                    .setItems(arrayType) { _, i ->
                        pageIndex = 1
                        // Index 0 is the entry getData prepends, so choosing it restores the
                        // placeholder label, which getData treats as no category filter.
                        if (i == 0) {
                            txt_goods_list_type.text = "种类"
                            getData()
                        } else {
                            txt_goods_list_type.text = arrayType!![i]
                            getData()
                        }
                    }
                    .create()
                    .show()

            R.id.layout_goods_list_area -> startActivityForResult(Intent(baseContext, SelectAreaActivity::class.java), 1)

            R.id.layout_goods_list_name -> {
                val edt = EditText(this)
                AlertDialog.Builder(this)
                        .setTitle("输入货名")
                        .setView(edt)
                        .setNegativeButton("确定") { _, _ ->
                            pageIndex = 1
                            // A blank entry restores the placeholder so the name filter is
                            // dropped; the label text itself is what getData sends.
                            if (edt.text.toString().trim() == "") {
                                txt_goods_list_name.text = "货名"
                                getData()
                            } else {
                                txt_goods_list_name.text = edt.text.toString().trim()
                                getData()
                            }
                        }
                        .create()
                        .show()
            }

            R.id.img_goods_list ->
                if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                    startActivity(Intent(baseContext, LoginActivity::class.java))
                } else {
                    startActivity(Intent(baseContext, MyGoodsActivity::class.java))
                }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_goods_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "商贸市场"
        layout_goods_list_type.setOnClickListener(this)
        layout_goods_list_area.setOnClickListener(this)
        layout_goods_list_name.setOnClickListener(this)
        img_goods_list.setOnClickListener(this)
        rcy_goods_list.layoutManager = GridLayoutManager(this, 2)
        rcy_goods_list.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        // The first load runs with no filters, so it also fills arrayType and pageCount.
        getData()
        srl_goods_list.setOnRefreshListener {
            pageIndex = 1
            getData()
            it.finishRefresh()
        }
        srl_goods_list.setOnLoadmoreListener {
            // Example: with pageCount 3, two pulls fetch pages 2 and 3, and after that only the
            // toast shows; pageIndex is raised before the request so the response takes the append
            // branch.
            if (pageIndex < pageCount) {
                pageIndex++
                getData()
            } else {
                Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
            }
            it.finishLoadmore()
        }
    }

    private fun getData() {
        val map = HashMap<String, String>()
        // Filters come from the label text, and a label still showing its placeholder adds no key.
        // The three region keys and pageNumber are sent every time, with the region values empty
        // when no region is set.
        if (txt_goods_list_type.text.toString().trim() != "种类") map += mapOf("trade_type" to txt_goods_list_type.text.toString())
        if (txt_goods_list_name.text.toString().trim() != "货名") map += mapOf("trade_name" to txt_goods_list_name.text.toString())
        map += mapOf("trade_province" to tradeProvince)
        map += mapOf("trade_city" to tradeCity)
        map += mapOf("trade_area" to tradeArea)
        map += mapOf("pageNumber" to pageIndex.toString())
        HttpUtils().post("http://cargo-market.example/chb/api/apiOtherController/gettrade.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val goodsModel = GsonUtil.GsonToBean(json, GoodsBean::class.java)
                // A response whose code is not "1" leaves the list and page state unchanged.
                if (goodsModel.code == "1") {
                    // Page 1 rebuilds everything; any other page only appends data rows, since
                    // recommended rows are added only in this branch.
                    if (pageIndex == 1) {
                        finishLoadView()
                        // The first entry lifts the type filter
                        arrayType = goodsModel.typelist.also { it.add(0, "不限") }.toTypedArray()
                        pageCount = goodsModel.page
                        listData?.clear()
                        listData?.addAll(goodsModel.recommend)
                        listData?.addAll(goodsModel.data)
                        // The recommend count lets the adapter tell the leading recommended rows
                        // from the rest; click positions index the combined list.
                        myAdapter = GoodsListAdapter(baseContext, goodsModel.recommend.size, listData!!, object : GoodsListAdapter.OnItemClickListener {
                            override fun onItemClick(view: View, position: Int) {
                                if (CacheUtils.getString(baseContext, "sign_in") != "1") {
                                    startActivity(Intent(baseContext, LoginActivity::class.java))
                                } else {
                                    startActivity(Intent(baseContext, GoodsDetailsActivity::class.java).putExtra("data", listData!![position]))
                                }
                            }
                        })
                        rcy_goods_list.adapter = myAdapter
                    } else {
                        listData!!.addAll(goodsModel.data)
                        myAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            // A transport failure and an error status both show the same no-network dialog.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@GoodsListActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@GoodsListActivity)
            }
        })
    }

    private var tradeProvince: String = ""
    private var tradeCity: String = ""
    private var tradeArea: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 1 with data is handled; requestCode is not checked.
        if (data != null && resultCode == 1) {
            // The picker cascades: "全部" at a level clears that level and every level below it. For
            // example, a real province with city "全部" filters by province only, and the label
            // shows just the province name.
            if (data.getStringExtra("name_province") == "全部") {
                tradeArea = ""
                tradeCity = ""
                tradeProvince = ""
                getData()
                txt_goods_list_area.text = "地区"
            } else {
                if (data.getStringExtra("name_city") == "全部") {
                    tradeArea = ""
                    tradeCity = ""
                    tradeProvince = data.getStringExtra("name_province")
                    getData()
                    txt_goods_list_area.text = data.getStringExtra("name_province")
                } else {
                    if (data.getStringExtra("name_area") == "全部") {
                        tradeArea = ""
                        tradeCity = data.getStringExtra("name_city")
                        tradeProvince = data.getStringExtra("name_province")
                        getData()
                        txt_goods_list_area.text = data.getStringExtra("name_province") + data.getStringExtra("name_city")
                    } else {
                        // With all three levels chosen, each one is sent, and the label joins the
                        // three names with no separator.
                        tradeArea = data.getStringExtra("name_area")
                        tradeCity = data.getStringExtra("name_city")
                        tradeProvince = data.getStringExtra("name_province")
                        getData()
                        txt_goods_list_area.text = data.getStringExtra("name_province") + data.getStringExtra("name_city") + data.getStringExtra("name_area")
                    }
                }
            }
        }
    }
}
