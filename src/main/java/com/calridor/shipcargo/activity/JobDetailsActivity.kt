/*
 * Shows either a resume or a job posting from the launching Intent as rows of label and value,
 * with a button to call the listed phone and a right-hand button to share the record. onCreate
 * reads the "type" extra to pick which bean to cast "data" to, builds the row strings for
 * TxtAdapter and wires the call button. onClickRight repeats the same type check to build a share
 * link. Both methods expect "data" to hold the bean that matches "type", or the cast throws.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.TxtAdapter
import com.calridor.shipcargo.bean.JobsBean
import com.calridor.shipcargo.bean.ResumeBean
import com.calridor.shipcargo.util.Util

class JobDetailsActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_job_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishLoadView()
        // Each row joins a label and its value with ":,". Fields with ?: show a placeholder when
        // null; the others are concatenated directly, so a null value appears as the text null.
        var list = ArrayList<String>()
        // Any other "type" value, including a missing one, falls through to the job posting
        // branch.
        if (intent.getStringExtra("type") == "resume") {
            title = "简历详情"
            var data = intent.getSerializableExtra("data") as ResumeBean.DataBean.ResumesBean
            list.add("姓名:," + data.name)
            list.add("年龄:," + data.age)
            list.add("电话:," + data.phone)
            list.add("性别:," + data.gender)
            list.add("工龄:," + data.work_years)
            list.add("应聘职位:," + data.job)
            list.add("证书类别:," + (data.certificate_type ?: ""))
            list.add("证书等级:," + (data.certificate_grade ?: ""))
            list.add("薪资要求:," + (data.pay_level ?: ""))
            list.add("工作区域:," + (data.work_area ?: "不限"))
            list.add("个人介绍:," + (data.personal_introduce ?: ""))
            // ACTION_CALL starts the call without going through the dialer, which on Android needs
            // the CALL_PHONE permission.
            findViewById<Button>(R.id.btn_jobs_details_call).setOnClickListener { view ->
                startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.phone)))
            }
        } else {
            title = "招聘详情"
            var data = intent.getSerializableExtra("data") as JobsBean.DataBean.RecruitsBean
            list.add("公司名称:," + data.name)
            list.add("招聘职位:," + data.job)
            list.add("招聘人数:," + (data.num ?: "若干"))
            list.add("年龄要求:," + (data.age ?: "不限"))
            list.add("性别要求:," + (data.gender ?: "不限"))
            list.add("工作区域:," + (data.work_area ?: "不限"))
            list.add("薪资水平:," + (data.pay_level ?: "面议"))
            list.add("证书类别:," + (data.certificate_type ?: ""))
            list.add("证书等级:," + (data.certificate_grade ?: ""))
            list.add("联系人:," + data.contacts)
            list.add("联系电话:," + data.phone)
            list.add("公司介绍:," + (data.company_introduce ?: ""))
            findViewById<Button>(R.id.btn_jobs_details_call).setOnClickListener { view ->
                startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.phone)))
            }
        }
        findViewById<RecyclerView>(R.id.rcy_job_details).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_job_details).adapter = TxtAdapter(this, list)
        // The right-hand button shows the share image, and its taps arrive at onClickRight.
        setRightBtnVisible(true)
        setRightImage(R.mipmap.img_autho)
    }

    /**
     * Reads the extras again instead of keeping the bean from onCreate. The link's style parameter
     * is 2 for a resume and 3 for a job posting, and the title is built from the record's name.
     */
    override fun onClickRight() {
        if (intent.getStringExtra("type") == "resume") {
            var data = intent.getSerializableExtra("data") as ResumeBean.DataBean.ResumesBean
            Util().showShare(this,"http://share-host.example/chb/api/apiOtherController/sharejump.jhtml?id="+data.id+
            "&style=2",data.name+"的求职分享","求职分享")
        } else {
            var data = intent.getSerializableExtra("data") as JobsBean.DataBean.RecruitsBean
            Util().showShare(this,"http://share-host.example/chb/api/apiOtherController/sharejump.jhtml?id="+data.id+
            "&style=3",data.name+"的招聘分享","招聘分享")
        }
    }
}
