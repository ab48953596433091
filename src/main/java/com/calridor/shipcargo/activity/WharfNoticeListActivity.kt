/*
 * Shows the notices for one wharf. onCreate sets up a vertical RecyclerView with a fall-down
 * layout animation and calls getData right away. getData posts the wharf id from the launching
 * intent and parses the JSON reply into WharfNoticeListBean. A code of "1" either fills the list
 * through WharfNoticeAdapter or shows the empty layout, and any other code shows the server
 * message. Tapping a row opens WharfNoticeDetailsActivity, passing this activity's wharfName extra
 * straight through.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.AnimationUtils
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.WharfNoticeAdapter
import com.calridor.shipcargo.bean.WharfNoticeListBean
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_wharf_notice_list.*
import java.io.IOException
import java.util.HashMap

class WharfNoticeListActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_wharf_notice_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "码头公告"
        // The layout manager and animation are set before any adapter exists, so the animation
        // plays when getData attaches one.
        rcy_wharf_notice_list.layoutManager = LinearLayoutManager(this)
        rcy_wharf_notice_list.layoutAnimation =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down)
        getData()
    }

    private fun getData() {
        val map = HashMap<String, String>()
        // The caller's "id" extra is sent under the key portid.
        map.put("portid", intent.getStringExtra("id"))
        HttpUtils().post("http://cargo.example/chb/api/apiTwelveController/portnotice.jhtml",map,object :HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                // The loading view is closed before the reply is parsed, so it closes for both the
                // success and the server-error branches.
                finishLoadView()
                val model = GsonUtil.GsonToBean(json, WharfNoticeListBean::class.java)
                if (model.code == "1") {
                    // An empty notice list shows the empty layout and attaches no adapter.
                    if (model.notices.size == 0) {
                        showNullLayout("暂无公告")
                    }else{
                        rcy_wharf_notice_list.adapter = WharfNoticeAdapter(baseContext, model.notices,object :WharfNoticeAdapter.OnItemClick{
                            override fun onClick(position: Int) {
                                // The position indexes model.notices, the same list handed to the
                                // adapter, so the id sent is the one of the tapped row.
                                startActivity(Intent(baseContext,WharfNoticeDetailsActivity::class.java)
                                        .putExtra("id",model.notices[position].id.toString() )
                                        .putExtra("wharfName",intent.getStringExtra("wharfName")))
                            }

                        })
                    }
                }else{
                    toast(model.msg)
                }
            }

            // A transport failure and an HTTP error both end in the same no-network dialog, with
            // no retry here.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@WharfNoticeListActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@WharfNoticeListActivity)
            }
        })
    }
}
