/*
 * Shows a wharf's basic details from the PortsBean passed as the "data" extra. It fills in the
 * name, contact with phone, address and a two-character badge cut from the name, and lists
 * tonnage, cargo handling, services, berths and remarks through a TxtAdapter. A call button asks
 * for confirmation and then places a call to the port's number once CALL_PHONE is granted.
 */
package com.calridor.shipcargo.activity

import android.Manifest.permission.CALL_PHONE
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.TxtAdapter
import com.calridor.shipcargo.bean.WharfListBean

/**
 * 码头简介
 */
class WharfNoDetailsActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_wharf_no_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "码头详情"
        finishLoadView()
        val bean = intent.getSerializableExtra("data") as WharfListBean.DataBean.PortsBean
        findViewById<TextView>(R.id.txt_wharf_no_details_name).text = bean.port_name
        // Contact and phone are joined with no separator between them.
        findViewById<TextView>(R.id.txt_wharf_no_details_linkman).text = bean.contact + bean.phone
        findViewById<TextView>(R.id.txt_wharf_no_details_area).text = bean.address
        // Keeps the third and fourth characters of the name: "ABCDEF" becomes "ABCD" and then
        // "CD", "ABC" gives "BC", and names of two characters or fewer come through whole.
        findViewById<TextView>(R.id.txt_wharf_no_details_img).text = bean.port_name.take(4).takeLast(2)

        val dataInfo = ArrayList<String>()
        // Each row is a label and a value joined by a comma after the colon, in the order shown.
        dataInfo.add("可停吨数:," + bean.shu)
        dataInfo.add("装卸类型:," + bean.handling_style)
        dataInfo.add("服务项目:," + bean.port_items)
        dataInfo.add("泊位数:," + bean.boshu)
        dataInfo.add("备注:," + bean.port_introduce)

        findViewById<RecyclerView>(R.id.rcy_wharf_no_details).layoutManager = LinearLayoutManager(this@WharfNoDetailsActivity)
        findViewById<RecyclerView>(R.id.rcy_wharf_no_details).adapter = TxtAdapter(baseContext, dataInfo)

        // 拨打电话
        findViewById<Button>(R.id.btn_business_directory_call).setOnClickListener {
            AlertDialog.Builder(this@WharfNoDetailsActivity)
                    .setMessage("将拨打电话${bean.phone}")
                    .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, id ->
                        if (ContextCompat.checkSelfPermission(baseContext, CALL_PHONE) != PackageManager.PERMISSION_GRANTED) // 判断是否有权限
                            // Without the permission, this tap only asks for it with request code
                            // 1 and places no call.
                            ActivityCompat.requestPermissions(this@WharfNoDetailsActivity, arrayOf(CALL_PHONE), 1) // 无权限 去申请
                        else
                            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.phone))) // 有权限 直接请求
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show()
        }

    }
}
