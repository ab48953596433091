/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh, load-more, per-item
 * deletion and a clear-all action. Every server call posts the cached user id through HttpUtils,
 * and each callback parses the JSON with GsonUtil before touching the list. getData either
 * rebuilds list_data and a new MessageAdapter on page 1 or appends to the existing list on later
 * pages, so page 1 must load before any later page. delMsg and emptyMsg change the same list_data
 * that the adapter displays and then notify the adapter.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.DialogInterface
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
import com.calridor.shipcargo.adapter.MessageAdapter
import com.calridor.shipcargo.bean.MessageBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_message_list.*
import java.io.IOException
import java.util.HashMap

class MessageListActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_message_list
    }

    /**
     * Backing list shared with myAdapter; it is created on the first page response, so it stays
     * null until a response with code "1" arrives.
     */
    var list_data: MutableList<MessageBean.DataBean>? = null
    var myAdapter: MessageAdapter? = null

    /**
     * The first page is requested here, before the refresh and load-more listeners are attached,
     * using the initial pageIndex of 1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("消息")
        setRightBtnVisible(true)
        setRightImage(R.mipmap.img_empty)
        rcy_message.layoutManager = LinearLayoutManager(this)
        rcy_message.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        getData()
        srl_message.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset to 1 so getData takes the rebuild branch instead of appending.
                pageIndex = 1
                getData()
                refreshLayout.finishRefresh()
            }

        })
        srl_message.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // For example, with pageCount 3 and pageIndex 3 no request is made and the
                // last-page toast is shown; pageCount is 0 until the first page response, so
                // before then load-more only shows the toast.
                if (pageIndex < pageCount) {
                    pageIndex += 1
                    getData()

                } else {
                    Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
                }
                refreshLayout.finishLoadmore()
            }
        })
    }

    /**
     * pageIndex is the page most recently requested; pageCount is the total page count reported by
     * the server in the page-1 response.
     */
    var pageIndex = 1
    var pageCount = 0
    /**
     * Requests page pageIndex; a response whose code is not "1" is ignored and leaves the list
     * unchanged.
     */
    private fun getData() {
        val map = HashMap<String, String>()
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        map["pageNumber"] = "" + pageIndex
        HttpUtils().post("http://app-server.example/api/apiOtherController/getmessage.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                var model = GsonUtil.GsonToBean(json, MessageBean::class.java)
                if (model.code == "1") {
                    // Page 1 replaces the whole list and adapter, which also discards anything
                    // appended from earlier pages.
                    if (pageIndex == 1) {
                        finishLoadView()
                        pageCount = model.page
                        list_data = ArrayList()
                        list_data!!.addAll(model.data)
                        // An empty first page shows the empty-state layout, but the adapter is
                        // still attached.
                        if (list_data!!.size == 0) showNullLayout("暂无消息")
                        // Delete clicks report the adapter position, which delMsg uses as an index
                        // into list_data.
                        myAdapter = MessageAdapter(baseContext, list_data!!, object : MessageAdapter.onItemClick {
                            override fun onDelClick(position: Int) {
                                delMsg(position)
                            }
                        })
                        rcy_message.adapter = myAdapter
                    } else {
                        list_data!!.addAll(model.data)
                        myAdapter!!.notifyDataSetChanged()
                    }


                }
            }

            // Transport failures and error responses both show the same no-network dialog.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@MessageListActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@MessageListActivity)
            }

        })
    }

    /**
     * Clearing all messages runs only after the user confirms in the dialog; the negative button
     * just closes it.
     */
    override fun onClickRight() {
        AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确定清空所有消息吗？").setPositiveButton("确定", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                emptyMsg()
            }
        }).setNegativeButton("取消", null).create().show()
    }

    /**
     * Sends the id of the item at position; that same position is removed from list_data only when
     * the server answers code "1", otherwise the server's msg is shown as a toast. The loading
     * dialog is dismissed on every callback path.
     */
    fun delMsg(position: Int) {
        loading.show()
        val map = HashMap<String, String>()
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        map["id"] = list_data!!.get(position).id.toString()
        HttpUtils().post("http://app-server.example/api/apiOtherController/delmessage.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                val model = GsonUtil.GsonToMaps(json)
                if (model["code"].toString() == "1") {
                    list_data!!.removeAt(position)
                    myAdapter?.notifyDataSetChanged()

                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                }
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
     * Deletes every message for the user; on success it empties the local list, shows the
     * empty-state layout and resets the cached msg_count to "0".
     */
    private fun emptyMsg() {
        loading.show()
        val map = HashMap<String, String>()
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        HttpUtils().post("http://app-server.example/api/apiOtherController/delallmessage.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                val model = GsonUtil.GsonToMaps(json)
                if (model["code"].toString() == "1") {
                    list_data?.clear()
                    myAdapter?.notifyDataSetChanged()
                    showNullLayout("暂无消息")
                    CacheUtils.setString(baseContext, "msg_count", "0")
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }

        })
    }


}
