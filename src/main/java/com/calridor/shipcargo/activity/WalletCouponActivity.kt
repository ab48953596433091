/*
 * Shows the user's coupons in a paged RecyclerView with two tabs: the coupon list tab (use_state
 * "0") and the record tab (use_state "1"). getData posts the cached user id, the current page and
 * the tab's state. Page 1 replaces the list and adapter; later pages append to it. pageIndex,
 * pageCount and isList are shared by the tab clicks, pull-to-refresh and load-more, which each
 * adjust them before calling getData. The right header button opens a help web page.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.WalletCouponAdapter
import com.calridor.shipcargo.bean.ChbCouponBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_wallet_coupon.*

import java.io.IOException

class WalletCouponActivity : BaseActivity(),View.OnClickListener {

    /**
     * Holds the rows from page 1 onward. Later pages are appended to this same list object, which
     * is the one passed to the adapter.
     */
    var listData:MutableList<ChbCouponBean.DataBean>?=null
    var myAdapter:WalletCouponAdapter?=null
    /**
     * pageCount comes from the server's page field on a non-empty first page and is 0 until then;
     * pageIndex is the 1-based page last requested.
     */
    var pageCount=0
    var pageIndex=1
    /**
     * True for the coupon list tab and false for the record tab. It picks use_state and decides
     * whether the coupon count is updated.
     */
    var isList=true
    override fun getContentView(): Int {
        return R.layout.activity_wallet_coupon
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("优惠卷")
        setRightImage(R.mipmap.img_help)
        setRightBtnVisible(true)
        rcy_wallet_coupon.layoutManager= LinearLayoutManager(this)
        rcy_wallet_coupon.layoutAnimation= AnimationUtils.loadLayoutAnimation(baseContext,R.anim.layout_animation_fall_down)
        txt_coupon_list.setOnClickListener(this)
        txt_coupon_record.setOnClickListener(this)
        getData()
        srl_wallet_coupon.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Refresh always reloads page 1, which rebuilds the adapter from fresh data.
                pageIndex=1
                getData()
                refreshlayout.finishRefresh()
            }
        })
        srl_wallet_coupon.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // Example: with pageCount 2, load-more from pageIndex 1 or 2 requests page 2 or 3;
                // at pageIndex 3 it only shows the last-page toast. pageIndex is raised before the
                // request, whatever its result.
                if(pageIndex<=pageCount){
                    pageIndex=pageIndex+1
                    getData()
                }else{
                    Toast.makeText(baseContext, "已经是最后一页", Toast.LENGTH_LONG).show()
                }
                refreshlayout.finishLoadmore()
            }
        })
    }
    override fun onClickRight() {
        startActivity(Intent(baseContext,WebPageActivity::class.java).putExtra("type","8"))
    }
    override fun onClick(v: View) {
        when(v.id){
            R.id.txt_coupon_list->{
                // Tapping the active tab does nothing. Switching restyles both tabs, resets paging
                // (pageIndex 1, pageCount 0) and fetches page 1 of the other state.
                if(!isList){
                    txt_coupon_list.setTextColor(Color.parseColor("#DA5848"))
                    txt_coupon_record.setTextColor(Color.parseColor("#333333"))
                    txt_coupon_record.setBackgroundColor(Color.parseColor("#efefef"))
                    txt_coupon_list.setBackgroundResource(R.drawable.utillity_in)
                    isList=true
                    pageIndex=1
                    pageCount=0
                    getData()
                }
            }
            R.id.txt_coupon_record->{
                if(isList){
                    txt_coupon_record.setTextColor(Color.parseColor("#DA5848"))
                    txt_coupon_list.setTextColor(Color.parseColor("#333333"))
                    txt_coupon_list.setBackgroundColor(Color.parseColor("#efefef"))
                    txt_coupon_record.setBackgroundResource(R.drawable.utillity_in)
                    isList=false
                    pageIndex=1
                    pageCount=0
                    getData()
                }
            }
        }
    }
    private fun getData(){
        val map = HashMap<String, String>()
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        map["pageNumber"]=pageIndex.toString()
        map["use_state"]= if(isList) "0" else "1"
        HttpUtils().post("http://api.example/chb/api/apiWalletController/mycouponget.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                var model= GsonUtil.GsonToBean(json,ChbCouponBean::class.java)
                // A code other than "1" is ignored, so the list and paging stay as they were.
                if("1".equals(model.code)){
                    if(pageIndex==1){
                        finishLoadView()
                        listData=model.data
                        // An empty first page shows the empty layout but leaves pageCount and the
                        // current adapter unchanged.
                        if(listData!!.size<=0){
                            showNullLayout("暂无优惠卷")
                        }else{
                            // Only the list tab updates the coupon count from num; on the record
                            // tab the last shown value remains.
                            if(isList)
                            txt_coupon_count.text=model.num.toString()
                            pageCount=model.page
                            myAdapter= WalletCouponAdapter(baseContext,listData!!)
                            rcy_wallet_coupon.adapter=myAdapter
                        }
                    }else{
                        listData!!.addAll(model.data)
                        myAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            // Both a failed request and an error response show the no-network dialog, without
            // changing the list or paging.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@WalletCouponActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@WalletCouponActivity)
            }
        })
    }

}
