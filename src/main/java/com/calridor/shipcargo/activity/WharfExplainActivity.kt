/*
 * Shows the introduction of one wharf. It reads a WharfListBean.DataBean.PortsBean from the "data"
 * extra of the starting intent, writes its region, contact, phone, tonnage, cargo types, berth
 * count, address and remarks into labelled text views, then calls finishLoadView.
 */
package com.calridor.shipcargo.activity

import android.os.Bundle
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.WharfListBean

/**
 * 码头介绍
 */
class WharfExplainActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_wharf_explain
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        finishLoadView()
    }

    /**
     * 获取传过来的数据
     */
    private fun initData() {
        title = "码头介绍"
        // The cast needs a PortsBean under "data"; a missing extra or one of another type makes it
        // throw.
        val wharfData = intent.getSerializableExtra("data") as WharfListBean.DataBean.PortsBean

        findViewById<TextView>(R.id.txt_wharf_explain_area).text = "码头区域：${wharfData.port_region}"
        findViewById<TextView>(R.id.txt_wharf_explain_linkman).text = "联系人：${wharfData.contact}"
        findViewById<TextView>(R.id.txt_wharf_explain_phone).text = "联系电话：${wharfData.phone}"
        findViewById<TextView>(R.id.txt_wharf_explain_weight).text = "可停船吨：${wharfData.shu}"
        findViewById<TextView>(R.id.txt_wharf_explain_type).text = "装卸货类：${wharfData.handling_style}"
        findViewById<TextView>(R.id.txt_wharf_explain_count).text = "泊位数：${wharfData.boshu}"
        findViewById<TextView>(R.id.txt_wharf_explain_address).text = "联系地址：${wharfData.address}"
        // A null port_introduce shows as 备注：无 through the Elvis fallback, while the other fields
        // are inserted as they are.
        findViewById<TextView>(R.id.txt_wharf_explain_remark).text ="备注：${wharfData.port_introduce ?:"无"}"
    }
}
