/*
 * Lists the current user's ship archive records and lets the user open one or add a new one.
 * getData posts the cached user id, parses the reply into ShipFileBean and sets a new
 * ShipFileAdapter on the RecyclerView. Tapping a row sends that record to ShipFileDetailsActivity,
 * and the right title-bar button opens AddShipFileActivity in add mode.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.AnimationUtils

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.ShipFileAdapter
import com.calridor.shipcargo.bean.ShipFileBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import kotlinx.android.synthetic.main.activity_ship_file.*

import java.io.IOException

class ShipFileActivity :BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_ship_file
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setTitle("船舶档案")
        this.setRightImage(R.mipmap.tianjia)
        this.setRightBtnVisible(true)

        // The layout manager and layout animation are set once here, and getData only replaces the
        // adapter afterwards.
        rcy_ship_file.layoutManager = LinearLayoutManager(this)

        rcy_ship_file.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume means the list is fetched again on every return to this screen,
        // including after the add or details screens close.
        getData()
    }

    fun getData() {

        val map = hashMapOf<String, String>()
        map["user_id"] = CacheUtils.getString(baseContext, "id")

        HttpUtils().post(
            "http://cargo.example/chb/api/apiUserController/archivList.jhtml",
            map,
            object : HttpUtils.BaseCallBack{
                override fun onSuccess(response: Response?, json: String?) {
                    val model = GsonUtil.GsonToBean(json,ShipFileBean::class.java)
                    // Only code "1" counts as success; any other code shows the server's msg as a
                    // toast and leaves the current list in place.
                    if (model.code == "1" ) {
                        finishLoadView()
                        // An empty list shows the hint layout, but the adapter below is still set
                        // with that empty list.
                        if( model.data.chbTheship!!.size == 0) showNullLayout("暂无船舶档案信息哦，点击右上角的“+”号进行添加吧")
                        rcy_ship_file.adapter = ShipFileAdapter(
                            baseContext,
                            model.data.chbTheship,
                            object : ShipFileAdapter.onItemClickListener {
                                override fun onItemClick(position: Int) {
                                    // The record is read by position from the same list the
                                    // adapter was given, so the tapped row and the record sent
                                    // match.
                                    startActivity(
                                        Intent(baseContext, ShipFileDetailsActivity::class.java)
                                            .putExtra("data", model.data.chbTheship[position])
                                    )
                                }
                            })
                    } else {
                        toast(model.msg)
                    }
                }

                override fun onFail(request: Request?, e: IOException?) {
                    // Transport failures and error responses both show the same no-network dialog
                    // and leave the list unchanged.
                    Util().showNoNetWorkDialog(this@ShipFileActivity)
                }
                override fun onError(response: Response?, code: Int) {
                    Util().showNoNetWorkDialog(this@ShipFileActivity)
                }
            }
        )
    }

    override fun onClickRight() {
        startActivity(
            Intent(baseContext, AddShipFileActivity::class.java)
            .putExtra("type","add")
        )
    }
}
