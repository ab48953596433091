/*
 * Fetches the current user's cargo entries from the server, lists them, and lets each one be
 * deleted after a confirmation dialog. onCreate sets up the RecyclerView's layout manager and
 * fall-down layout animation, then calls getData. getData posts the cached user id and either
 * shows the empty-state layout or builds a MyCargoAdapter over the returned list. The adapter's
 * delete callback opens a dialog whose positive button calls getDelete with the row position.
 * getDelete sends that row's id and, on success, removes the same index from the shared list field
 * and refreshes the adapter.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.MyCargoAdapter
import com.calridor.shipcargo.bean.MyCargoBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil

import java.io.IOException
import java.util.HashMap

class MyCargoActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_my_cargo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的货盘")
        findViewById<RecyclerView>(R.id.rcy_my_cargo).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_my_cargo).layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
        getData()
    }

    /**
     * Both fields stay null until getData gets a non-empty successful reply; getDelete
     * dereferences list, and in this class it is reached only through the adapter's delete
     * callback, which exists only after list has been set.
     */
    private var adapter: MyCargoAdapter? = null
    private var list: MutableList<MyCargoBean.DataBean>? = null
    private fun getData() {
        val param = HashMap<String, String>()
        param.put("userId", CacheUtils.getString(this, "id"))
        HttpUtils().post("http://cargo-service.example/app/api/apiFreighterController/theCargoList.jhtml", param, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, result: String) {
                val bean = GsonUtil.GsonToBean(result, MyCargoBean::class.java)
                // Runs before the code check, so the loading view is dismissed for server-error
                // replies as well as for successful ones.
                finishLoadView()
                if (bean.code == "1") {
                    // an empty result shows the empty-state layout instead of the list
                    if (bean.data == null || bean.data!!.size == 0) {
                        findViewById<RelativeLayout>(R.id.layout_my_cargo).visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(R.id.layout_my_cargo).visibility = View.GONE
                        list = bean.data
                        // The position handed to onDelete is used unchanged by getDelete as an
                        // index into list.
                        adapter = MyCargoAdapter(this@MyCargoActivity, list!!, object : MyCargoAdapter.OnDeleteListener() {
                            override fun onDelete(position: Int) {
                                AlertDialog.Builder(this@MyCargoActivity).setTitle("温馨提示").setMessage("确定删除该货盘？").setPositiveButton("确定")
                                { _, _ ->
                                    getDelete(position)
                                }.setNegativeButton("取消", null).create().show()
                            }

                        })
                        findViewById<RecyclerView>(R.id.rcy_my_cargo)?.adapter = adapter
                    }
                } else {
                    // Any code other than "1" shows the server's msg text as a toast and leaves
                    // the list untouched.
                    toast(bean.msg)
                }
            }

            // Network failures and error responses leave the screen as it is and show no message.
            override fun onFail(request: Request?, e: IOException?) {
            }

            override fun onError(responese: Response?, code: Int) {
            }
        })


    }

    fun getDelete(position: Int) {
        val param = HashMap<String, String>()
        // The server identifies the entry by the id of the element at this position, sent as a
        // string.
        param.put("theCargoId", list!![position].id.toString())
        HttpUtils().post("http://cargo-service.example/app/api/apiFreighterController/deltheCargo.jhtml", param, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, result: String?) {
                // The reply is read as a generic map rather than a bean; only its code and msg
                // entries are used.
                if (GsonUtil.GsonToMaps(result).get("code").toString() == "1") {
                    // Removes the element by index, then redraws the whole list; for example,
                    // deleting position 2 of 5 leaves 4 rows.
                    list!!.removeAt(position)
                    adapter?.notifyDataSetChanged()
                    toast("删除成功")
                } else {
                    toast("删除失败！" + GsonUtil.GsonToMaps(result).get("msg"))
                }

            }

            override fun onFail(request: Request?, e: IOException?) {
            }

            override fun onError(responese: Response?, code: Int) {
            }
        })
    }

}
