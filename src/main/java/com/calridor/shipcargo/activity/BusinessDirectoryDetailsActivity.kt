/*
 * Shows one business-directory enterprise passed in by the launching Intent: name, contact,
 * region, logo and a list of label/value rows. onCreate reads the bean into the bean field, which
 * the share button and the permission callback later reuse. The call button asks for confirmation,
 * then either dials directly or first requests CALL_PHONE. If the request is granted,
 * onRequestPermissionsResult places the call.
 */
package com.calridor.shipcargo.activity

import android.Manifest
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
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.TxtAdapter
import com.calridor.shipcargo.bean.BusinessDirectoryBean
import com.calridor.shipcargo.util.Util

class BusinessDirectoryDetailsActivity:BaseActivity(){
    /**
     * Nullable, but assigned in onCreate before any listener or callback can run, so later code
     * dereferences it with !!.
     */
    var bean:BusinessDirectoryBean.DataBean.ContentBean?=null
    override fun getContentView(): Int = R.layout.activity_business_directory_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title="企业详情"
        finishLoadView()
        // The caller must put a ContentBean under "data". If the extra is missing, the cast to a
        // non-null type throws.
        bean= intent.getSerializableExtra("data")as BusinessDirectoryBean.DataBean.ContentBean
        findViewById<TextView>(R.id.txt_business_directory_details_name).text=bean!!.enterprise_name
        // Contact name and phone are joined with no separator.
        findViewById<TextView>(R.id.txt_business_directory_details_linkman).text="${bean!!.enterprise_contacts}${bean!!.enterprise_tel}"
        findViewById<TextView>(R.id.txt_business_directory_details_area).text="${bean!!.enterprise_province}${bean!!.enterprise_city}${bean!!.enterprise_area}"

        // enterprise_type 1..4 selects the fallback logo shown when loading fails; 0 ("其他") shows img_error
        Glide.with(this).load("http://api.example/chb${bean!!.enterprise_logo}")
                .error(arrayOf(R.mipmap.img_zhuangbei,R.mipmap.img_shashi,R.mipmap.img_hunnitu,R.mipmap.img_shuini).getOrElse(bean!!.enterprise_type.toInt()-1){R.mipmap.img_error})
                .into(findViewById<ImageView>(R.id.img_business_directory_details_photo))

        // Each row joins a label and its value with a comma, for TxtAdapter to display.
        val content= arrayListOf<String>()
        content.add("主营产品:,${bean!!.enterprise_product}")
        // Needs enterprise_type in 0..4; for example, 2 selects "砂石企业". Any other value throws an
        // index exception.
        content.add("企业类型:,${arrayOf("其他","装备企业","砂石企业","混凝土企业","水泥企业")[bean!!.enterprise_type.toInt()]}")
        content.add("详细地址:,${bean!!.enterprise_address}")
        // A null URL becomes an empty string, so the row never shows "null".
        content.add("企业官网:,${bean!!.enterprise_url?:""}")
        content.add("企业简介:,${bean!!.enterprise_content}")

        val list=findViewById<RecyclerView>(R.id.rcy_business_directory_details)
        list.layoutManager=LinearLayoutManager(this)
        list.adapter=TxtAdapter(baseContext,content)

        setRightBtnVisible(true)
        setRightImage(R.mipmap.img_autho)

        findViewById<Button>(R.id.btn_business_directory_call).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                AlertDialog.Builder(this@BusinessDirectoryDetailsActivity).setMessage("将拨打电话${bean!!.enterprise_tel}")
                        .setPositiveButton("确定",object :DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED) {
                                    // Request code 1 is what onRequestPermissionsResult matches. A
                                    // grant there places the call without reopening the dialog.
                                    ActivityCompat.requestPermissions(this@BusinessDirectoryDetailsActivity, arrayOf(Manifest.permission.CALL_PHONE), 1)
                                } else {
                                    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:${bean!!.enterprise_tel}")))
                                }
                            }
                        }).setNegativeButton("取消",null).create().show()
            }
        })
    }

    override fun onClickRight() {
        // The share link uses the enterprise id with style=4, and the logo URL has the same prefix
        // as the Glide load.
        Util().showShare(this, "http://api.example/chb/api/apiOtherController/sharejump.jhtml?id=${bean!!.id}&style=4"
                ,bean!!.enterprise_content,bean!!.enterprise_name
                ,"http://api.example/chb${bean!!.enterprise_logo}")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(requestCode==1){
            // An empty grantResults array, as from a cancelled request, is treated as a denial and
            // shows the toast.
            if(grantResults.isNotEmpty() && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:${bean!!.enterprise_tel}")))
            }else{
                toast("授权失败，无法拨打电话")
            }
        }
        // Called for every request code, not only 1.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
