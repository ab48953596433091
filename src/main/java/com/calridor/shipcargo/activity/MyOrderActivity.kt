/*
 * Shows the user's service orders as a paged list. Users can pull to refresh, load more pages, tap
 * an order to open its details, and delete an order after confirming. onCreate requests page 1,
 * and the refresh and load-more listeners set pageIndex before calling getData. getData's success
 * callback rebuilds list_data and the adapter for page 1, and appends to list_data for any later
 * page. Deletion runs from the dialog to getDelete to the server, and the row is removed locally
 * only after the server answers code "1".
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.ServiceOrderAdapter
import com.calridor.shipcargo.bean.ServiceOrderBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import kotlinx.android.synthetic.main.activity_my_order.*

import java.io.IOException

class MyOrderActivity : BaseActivity() {

    var myAdapter: ServiceOrderAdapter?=null
    var list_data: MutableList<ServiceOrderBean.DataBean>?=null
    /**
     * One-based page number, sent as pageNumber. Refresh resets it to 1 and load-more increments
     * it before requesting.
     */
    var pageIndex=1
    /**
     * Stays 0 until page 1 succeeds, so an early load-more fails the check (1 < 0) and shows the
     * last-page toast.
     */
    var pageCount=0

    override fun getContentView(): Int {
        return R.layout.activity_my_order
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("服务订单")
        getData()
        rcy_my_order.layoutManager=LinearLayoutManager(this)
        rcy_my_order.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
        srl_my_order.setOnRefreshListener {
            pageIndex=1
            getData()
            // The refresh indicator stops as soon as getData returns, not when the response
            // callback runs.
            it.finishRefresh()
        }
        srl_my_order.setOnLoadmoreListener {
            // With pageCount 3, load-more requests pages 2 and 3. The next load-more, at pageIndex
            // 3, only shows the toast.
            if (pageIndex<pageCount){
                pageIndex++
                getData()
            }else{
                Toast.makeText(baseContext,"已经是最后一页",Toast.LENGTH_LONG).show()
            }
            it.finishLoadmore()
        }
    }

    private fun getData() {

        val map= HashMap<String,String>()
        // The user id comes from the cached value under key "id" and is sent with every list
        // request.
        map["user_id"]=CacheUtils.getString(baseContext,"id")
        map["pageNumber"]=pageIndex.toString()

        HttpUtils().post("https://api.example/chb/api/apiWalletController/otherorder.jhtml",map,object: HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                val model=GsonUtil.GsonToBean(json,ServiceOrderBean::class.java)
                if (model.code=="1"){
                    // the first page replaces the list and rebuilds the adapter
                    if (pageIndex==1){
                        finishLoadView()
                        list_data= ArrayList<ServiceOrderBean.DataBean>()
                        // Total pages are read only from the first page's response.
                        pageCount=model.page
                        list_data?.addAll(model.data)
                        // An empty first page shows the placeholder, but the empty adapter is
                        // still attached.
                        if (list_data!!.size==0){
                            showNullLayout("暂无订单")
                        }
                        myAdapter=ServiceOrderAdapter(baseContext,list_data!!,object :ServiceOrderAdapter.onItemClickListener{
                            override fun onItemClick(position: Int) {
                                // The order id and order_style are both passed to the details
                                // screen as strings.
                                startActivity(Intent(baseContext,MyOrderDetailsActivity::class.java)
                                        .putExtra("orderid",""+list_data!![position].id)
                                        .putExtra("ordertype",""+list_data!![position].order_style.toString()))
                            }

                            override fun onDelClick(position: Int) {
                                showTwiceOffDialog(position)
                            }

                        })
                        rcy_my_order.adapter=myAdapter
                    }else {
                        // Later pages append to list_data, the list that was given to the adapter
                        // when page 1 loaded.
                        list_data?.addAll(model.data)
                        myAdapter?.notifyDataSetChanged()
                    }
                }else{
                    toast(model.msg)
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                // Transport failures and error responses both show the same no-network dialog.
                Util().showNoNetWorkDialog(this@MyOrderActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@MyOrderActivity)
            }

        })
    }


    private fun getDelete(position: Int) {
        loading.show()
        val map = HashMap<String, String>()
        // The position refers to list_data as it was when the delete button was tapped.
        map["orderid"] = list_data!![position].id.toString()
        map["user_id"] = CacheUtils.getString(baseContext, "id")

        HttpUtils().post("https://api.example/chb/api/apiWalletController/delotherorder.jhtml", map, object: HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                // The JSON is parsed into a map and its "code" value is compared with the string
                // "1".
                if (GsonUtil.GsonToMaps(json).get("code") as String? == "1") {
                    // The row is removed by position, and then the whole list is redrawn.
                    list_data?.removeAt(position)
                    myAdapter?.notifyDataSetChanged()
                    if (list_data!!.size==0){
                        showNullLayout("暂无订单")
                    }
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg") as String?)
                }

            }

            override fun onFail(request: Request?, e: IOException?) {
                // The loading dialog is dismissed on every callback path, including failures.
                loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }

        })

    }

    /**
     * Only the positive button calls getDelete. The negative button has a null listener, so it
     * just closes the dialog.
     */
    fun showTwiceOffDialog(position: Int) {
        AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确认删除该订单吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定"
                ) { dialog, which ->
                    getDelete(position)
                }
                .create().show()
    }
}
