/*
 * Shows the current user's posted cargo pallets in a paged list with pull-to-refresh and
 * load-more, and lets the user delete one or open its order. getData posts the user id and
 * pageIndex, then either builds a new list_data and adapter for page 1 or appends to the existing
 * list for later pages. The adapter's left click goes through a confirm dialog to getDelCargo, and
 * its right click calls selCargoOrder, which opens a screen chosen by the server's code. pageIndex
 * and pageCount are shared by the refresh, load-more and onRestart paths, and later pages only
 * append to what a page-1 load created.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.MyCargoOrderAdapter
import com.calridor.shipcargo.bean.CargoSourceBean
import com.calridor.shipcargo.bean.MyOrderTypeBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import kotlinx.android.synthetic.main.activity_my_cargo_order.*

import java.io.IOException
import java.io.Serializable

class MyCargoOrderActivity : BaseActivity() {

    /**
     * Rows behind the adapter; null until the first successful page-1 load, replaced on each
     * page-1 load and appended to on later pages.
     */
    var list_data: MutableList<CargoSourceBean.DataBean>? = null

    //调用接口获取的数据

    var myAdapter: MyCargoOrderAdapter? = null

    /**
     * 1-based page number sent by getData; load-more raises it only while it is below pageCount.
     */
    var pageIndex: Int = 1
    //页码

    var pageCount: Int = 0
    //总页数

    override fun getContentView(): Int = R.layout.activity_my_cargo_order;
    //布局文件

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setTitle("我的货盘")
        getData()
        rcy_my_cargo_order.layoutManager = LinearLayoutManager(this);
        rcy_my_cargo_order.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, com.calridor.shipcargo.R.anim.layout_animation_fall_down)
        //入场动画

        srl_my_cargo_order.setOnRefreshListener {
            srl_my_cargo_order.finishRefresh();
            // Restarting at page 1 makes getData drop the old rows and build a fresh list and
            // adapter.
            pageIndex = 1;
            getData();
        }

        srl_my_cargo_order.setOnLoadmoreListener {
            // pageCount comes only from a page-1 response; with pageCount 3 and pageIndex 3, no
            // request is sent and the last-page toast shows. While pageCount is still 0, every
            // load-more shows the toast.
            if (pageIndex < pageCount) {
                pageIndex++;
                getData();
            } else Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
            // Runs on both branches so the load-more indicator always stops.
            srl_my_cargo_order.finishLoadmore();
        }

    }

    override fun onRestart() {
        super.onRestart()
        // Resetting both counters makes the reload act as a first load, replacing rows that may
        // have changed while another screen was open.
        pageCount = 0;
        pageIndex = 1;
        getData()
    }

    private fun getDelCargo(position: Int) {
        loading.show()

        val map = HashMap<String, String>()
        map.put("type", "1")
        // position is the adapter row index, and the same index is removed from list_data when the
        // server reports success.
        map.put("id", list_data!![position].id.toString())
        HttpUtils().post("http://cargo-server.example/chb/api/apiOtherController/deletenew.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                // 解析数据
                if (GsonUtil.GsonToMaps(json)["code"].toString() == "1") {
                    // Removes the row locally instead of reloading the page, then redraws every
                    // row.
                    list_data?.removeAt(position)
                    myAdapter!!.notifyDataSetChanged();

                    // Deleting the last remaining row switches to the empty-list layout.
                    if (list_data!!.size == 0)
                        showNullLayout("暂未发布货盘哦，快去首页发布货盘吧");
                } else {
                    toast(GsonUtil.GsonToMaps(json)["msg"].toString())
                }
            }

            // Both failure paths only close the loading indicator and leave the list as it was.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()

            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()

            }

        })
    }

    fun selCargoOrder(position: Int) {
        loading.show()

        val map = HashMap<String, String>()
        map.put("type", "2")
        map.put("id", list_data!![position].id.toString())
        HttpUtils().post("http://cargo-server.example/chb/api/apiOtherController/toorder.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                // 解析数据
                val model = GsonUtil.GsonToBean<MyOrderTypeBean>(json, MyOrderTypeBean::class.java)
                // Code "1" opens MyOrderTypeActivity with the parsed evaluations and order, code
                // "2" opens the detail screen with the local row, and any other code shows the
                // server's msg. The JSON is parsed into a map again for each code that is tested.
                if (GsonUtil.GsonToMaps(json)["code"].toString() == "1") {
                    startActivity(Intent(baseContext, MyOrderTypeActivity::class.java)
                            .putExtra("type", "2")
                            .putExtra("pj", model.evaluates as Serializable)
                            .putExtra("data", model.order))
                } else if (GsonUtil.GsonToMaps(json)["code"].toString() == "2") {
                    val intent = Intent(baseContext, MyCargoOrderDetailsActivity::class.java)
                    intent.putExtra("data", list_data!![position])
                    startActivity(intent)
                } else
                    toast(GsonUtil.GsonToMaps(json)["msg"].toString())
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()

            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()

            }

        })
    }

    /**
     * Shows no loading indicator; a failed request or an error response opens the no-network
     * dialog.
     */
    private fun getData() {
        val map = HashMap<String, String>()
        map.put("type", "1")
        map.put("userid", CacheUtils.getString(baseContext, "id"))//用户id
        map.put("pageNumber", pageIndex.toString())//页码
        HttpUtils().post("http://cargo-server.example/chb/api/apiOtherController/getnewship.jhtml", map,
                object : HttpUtils.BaseCallBack {
                    override fun onSuccess(response: Response?, json: String?) {
                        // 解析数据
                        val model = GsonUtil.GsonToBean<CargoSourceBean>(json, CargoSourceBean::class.java)
                        // A response whose code is not "1" is ignored, so the current rows stay on
                        // screen.
                        if (model.code == "1") {
                            finishLoadView()
                            if (pageIndex == 1) {
                                pageCount = model.page
                                list_data = ArrayList()
                                list_data?.addAll(model.data);
                                if (list_data!!.size == 0)
                                    showNullLayout("暂未发布货盘哦，快去首页发布货盘吧");

                                // A new adapter is made on every page-1 load; left click asks for
                                // confirmation before deleting, right click looks up the order.
                                myAdapter = MyCargoOrderAdapter(baseContext, list_data!!, object : MyCargoOrderAdapter.OnItemClickListener {
                                    override fun onLeftClick(position: Int) {
                                        showTwiceOffDialog(position)
                                    }

                                    override fun onRightClick(position: Int) {
                                        selCargoOrder(position)
                                    }
                                });
                                rcy_my_cargo_order.adapter = myAdapter;

                            } else {
                                // Later pages are added after the rows already shown.
                                list_data?.addAll(model.data);
                                myAdapter?.notifyDataSetChanged();

                            }
                        }
                    }

                    override fun onFail(request: Request?, e: IOException?) {
                        Util().showNoNetWorkDialog(this@MyCargoOrderActivity);

                    }

                    override fun onError(response: Response?, code: Int) {
                        Util().showNoNetWorkDialog(this@MyCargoOrderActivity);
                    }
                })
    }

    /**
     * Deletion runs only from the positive button; the negative button has no listener and just
     * closes the dialog.
     */
    fun showTwiceOffDialog(position: Int) {
        AlertDialog.Builder(this)
                .setTitle("温馨提示")//设置对话框标题
                .setMessage("确认删除该货盘吗？")//设置显示的内容
                .setNegativeButton("取消", null)//设置取消按钮
                .setPositiveButton("确定", DialogInterface.OnClickListener {//添加确定按钮
                    dialog, which ->
                    getDelCargo(position);
                }).create().show();//在按键响应事件中显示此对话框
    }

}
