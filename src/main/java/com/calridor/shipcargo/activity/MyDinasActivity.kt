/*
 * Shows the signed-in user's own community posts as a paged list and lets the user delete each
 * one. onCreate wires pull-to-refresh and load-more to getData, and the current page number is
 * kept in index. A response for page 1 replaces list_data, stores the total page count in count
 * and builds a new adapter. A response for any later page appends to list_data. Deleting goes from
 * the adapter's click callback to delDinas, which removes the row from the list only after the
 * server returns code "1".
 */
package com.calridor.shipcargo.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.AnimationUtils

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.MyDinasAdapter
import com.calridor.shipcargo.bean.DinasCommunityBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import kotlinx.android.synthetic.main.activity_my_dinas.*

import java.io.IOException

class MyDinasActivity : BaseActivity() {
    /**
     * Built only when page 1 comes back non-empty; appends and deletes later dereference it with
     * !!, so they rely on that first page having created it.
     */
    var adapter:MyDinasAdapter?=null

    override fun getContentView(): Int {
        return R.layout.activity_my_dinas
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的帖子"

        // Refresh resets to page 1 so getData rebuilds the list and adapter; finishRefresh runs at
        // once, not when the request completes.
        my_dinas_srl.setOnRefreshListener {
            index = 1
            getData()
            it.finishRefresh()
        }

        my_dinas_srl.setOnLoadmoreListener {
            // count stays 0 until page 1 arrives, so load-more does nothing but toast before then;
            // with count = 3, loads from index 1 fetch pages 2 and 3, and the next load only shows
            // the last-page toast.
            if (index < count) {
                index++
                getData()
            } else {
                toast("已经是最后一页")
            }
            it.finishLoadmore()
        }

        finishLoadView()
        my_dinas_rcy.layoutManager=LinearLayoutManager(this)
        my_dinas_rcy.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        getData()
    }

    // current page number and total page count
    var index=1
    /**
     * Total page count, updated only from page-1 responses.
     */
    private var count: Int = 0
    /**
     * The same list instance is handed to the adapter, so later appends and removals here show up
     * after a notify call.
     */
    var list_data:MutableList<DinasCommunityBean.DataBean.ContentBean>?=null

    private fun getData() {
        var map = HashMap<String, String>()
        // The same cached id goes in both userId and LookUserId, so the server is asked for the
        // user's own posts.
        map.put("userId",CacheUtils.getString(baseContext, "id"))
        map.put("LookUserId",CacheUtils.getString(baseContext, "id"))
        map.put("pageNumber",index.toString())
        HttpUtils().post("http://cargo-app.example/chb/api/apiCommunityController/getMyMoodList.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                finishLoadView()
                var model = GsonUtil.GsonToBean(json, DinasCommunityBean::class.java)
                // Code "1" means success; any other code shows the server's msg.
                if (model.code == "1") {
                    if (index == 1) {
                        list_data = ArrayList()
                        list_data = model.data.content
                        count = model.data.totalPages
                        if (list_data!!.size != 0) {
                            adapter = MyDinasAdapter(baseContext, list_data!!,object :MyDinasAdapter.OnItemClick{
                                override fun onClickDel(position: Int) {
                                    delDinas(position)
                                }
                            })
                            my_dinas_rcy.adapter = adapter
                        } else {
                            showNullLayout("先去发布帖子吧")
                        }

                    } else {
                        // Later pages append to the list the adapter already holds, so
                        // notifyDataSetChanged is enough to show them.
                        list_data!!.addAll(model.data.content)
                        adapter!!.notifyDataSetChanged()
                    }


                } else {
                    toast(model.msg)
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@MyDinasActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@MyDinasActivity)
            }
        })
    }

    /**
     * position comes from the adapter callback and must still index list_data; the post id is read
     * before the request is sent.
     */
    fun delDinas(position: Int){
        loading.show()
        var map= HashMap<String,String>()
        map.put("moodId","${list_data!!.get(position).id}")
        map.put("userId", CacheUtils.getString(baseContext, "id"))
        HttpUtils().post("http://cargo-app.example/chb/api/apiCommunityController/delMood.jhtml",map, object :HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                var data=GsonUtil.GsonToMaps(json)
                if ("${data.get("code")}"=="1"){
                    loading.dismiss()
                    toast("删除成功")
                    // The row is removed only after the server confirms; the range-changed call
                    // from 0 rebinds the remaining rows at their shifted indexes.
                    list_data!!.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    adapter!!.notifyItemRangeChanged(0, list_data!!.size)
                    // Deleting the last post switches to the empty-state layout.
                    if (list_data!!.size==0){
                        showNullLayout("先去发布帖子吧")
                    }
                }else{
                    loading.dismiss()
                    toast("${data.get("msg")}")
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
                Util().showNoNetWorkDialog(this@MyDinasActivity)
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
                Util().showNoNetWorkDialog(this@MyDinasActivity)
            }
        })
    }
}
