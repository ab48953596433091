/*
 * Shows one ship archive record, received as the "data" extra, as a list of text rows, and lets
 * the user edit it or start its certification. Each row is a single string of a label and a value
 * joined by a comma and given to TxtAdapter. When ship_state is "0", a dialog offers to open
 * ShipFileCredentialActivity for a result.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.TxtAdapter
import com.calridor.shipcargo.bean.ShipFileBean

import kotlinx.android.synthetic.main.activity_ship_file_details.*

class ShipFileDetailsActivity :BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_ship_file_details
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishLoadView()

        this.setTitle("船舶档案详情")
        this.setRightImage(R.mipmap.img_edit)
        this.setRightBtnVisible(true)

        val data = intent.getSerializableExtra("data") as ShipFileBean.DataBean.ChbTheshipBean
        val listData = arrayListOf<String>()
        listData.add("船名：," + data.ship_name)
        listData.add("GPS码：," + data.ship_mmsi)
        listData.add("船舶吨位：," + data.ship_zong)
        listData.add("建筑日期：," + data.ship_date)
        listData.add("船舶类型：," + data.ship_type)
        listData.add("货运类型：," + data.huo_type)
        // These four fields can be null, and a null value is replaced by the placeholder text.
        listData.add("满载吃水：," + (data.ship_zai ?: "未填写"))
        listData.add("船长：," + (data.ship_long ?: "未填写"))
        listData.add("船宽：," + (data.ship_windth ?: "未填写"))
        listData.add("备注：," + (data.ship_content ?: "未填写"))

        rcy_ship_file_details.layoutManager = LinearLayoutManager(this)
        rcy_ship_file_details.adapter = TxtAdapter(this, listData)

        if (data.ship_state == "0") {
            // Because the dialog is not cancelable, the user must press one of the two buttons,
            // and the negative one only closes it.
            AlertDialog.Builder(this)
                .setTitle("认证通知").setMessage("当前船舶暂未进行认证，请尽快进行认证！")
                .setPositiveButton("去认证") { dialog, which ->
                    startActivityForResult(
                        Intent(baseContext, ShipFileCredentialActivity::class.java)
                            .putExtra("ship_id", data.id.toString())
                        ,1
                    )
                }
                .setNegativeButton("下次再说",null)
                .setCancelable(false)
                .create().show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The check is on resultCode, not on the request code 1 sent above; this screen closes
        // only when the result also carries type "finish".
        if ( resultCode == 1){
            if( data!!.getStringExtra("type") == "finish"){
                finish()
            }
        }
    }
    override fun onClickRight() {
        startActivity(
            Intent(baseContext, AddShipFileActivity::class.java)
            .putExtra("data",
                intent.getSerializableExtra("data") as ShipFileBean.DataBean.ChbTheshipBean
            )
            .putExtra("type","update")
        )
        // The editor gets the same record in update mode, and finishing here removes this screen
        // from the back stack before the editor returns.
        finish()
    }
}
