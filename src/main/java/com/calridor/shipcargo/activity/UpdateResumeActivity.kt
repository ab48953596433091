/*
 * Shows one existing resume in an editable form and lets the user save changes or delete it.
 * onCreate switches the add-resume layout into update mode and prefills it from the ResumesBean
 * passed as the "data" extra. It also sets up the submit button, the gender picker and the
 * right-hand title button. getSubmit and getDelete post form maps keyed by the cached user id and
 * the resume's resid. Each closes the screen only when the reply's code is "1" and otherwise shows
 * the server's msg.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ResumeBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils

import java.io.IOException
import java.util.HashMap

class UpdateResumeActivity:BaseActivity(){
    override fun getContentView(): Int {
        return R.layout.fragment_add_resume
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("简历详情")
        finishLoadView()
        // The form has add and update containers; only the update one stays visible here.
        findViewById<View>(R.id.layout_resume_add).visibility = View.GONE; findViewById<View>(R.id.layout_resume_update).visibility = View.VISIBLE
        // Casting to a non-null type makes this throw when the "data" extra is missing or is not a
        // ResumesBean; the same cast is repeated in getDelete and getSubmit.
        val  data = intent.getSerializableExtra("data") as ResumeBean.DataBean.ResumesBean
        // The fields are prefilled so that untouched values go back unchanged when getSubmit reads
        // the views.
        findViewById<EditText>(R.id.edt_add_resume_name).setText(data.name)
        findViewById<EditText>(R.id.edt_add_resume_age).setText(data.age)
        findViewById<EditText>(R.id.edt_add_resume_phone).setText(data.phone)
        findViewById<TextView>(R.id.edt_add_resume_sex).setText(data.gender)
        findViewById<EditText>(R.id.edt_add_resume_work_age).setText(data.work_years)
        findViewById<EditText>(R.id.edt_add_resume_job).setText(data.job)
        findViewById<EditText>(R.id.edt_add_resume_major_name).setText(data.major)
        findViewById<EditText>(R.id.edt_add_resume_certificate_type).setText(data.certificate_type)
        findViewById<EditText>(R.id.edt_add_resume_certificate_lv).setText(data.certificate_grade)
        findViewById<EditText>(R.id.edt_add_resume_pay).setText(data.pay_level)
        findViewById<EditText>(R.id.edt_add_resume_work_area).setText(data.work_area)
        findViewById<EditText>(R.id.edt_add_resume_remake).setText(data.personal_introduce)
        // The right-hand button is shown here and its click is handled by onClickRight, which asks
        // before deleting.
        setRightBtnVisible(true)
        setRightImage(R.mipmap.img_empty)
        findViewById<Button>(R.id.btn_add_resume_submit).setText("修改")
        findViewById<Button>(R.id.btn_add_resume_submit).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                getSubmit()
            }
        })
        findViewById<TextView>(R.id.edt_add_resume_sex).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // A fixed three-item list replaces free text for gender; the selected label is the
                // value sent as "gender".
                val array = arrayOf("男","女","不限")
                AlertDialog.Builder(this@UpdateResumeActivity).setItems(array,object: DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // which is the row index, so picking the third row gives which = 2 and
                        // stores array[2].
                        findViewById<TextView>(R.id.edt_add_resume_sex).text = array[which]
                    }
                }).create().show()
            }
        })

    }


    override fun onClickRight() {
        super.onClickRight()
        // Deletion runs only from the positive button; the negative button has no listener and
        // simply closes the dialog.
        AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确定删除这个简历？").setNegativeButton("取消",null).setPositiveButton("确定",object: DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                getDelete()
            }
        }).create().show()
    }

    /**
     * Sends just the user id and resid; code "1" closes the screen, any other code shows the
     * server's msg.
     */
    private  fun getDelete(){
        loading.show()
        val  map = HashMap<String,String>()
        map.put("user_id",CacheUtils.getString(baseContext,"id"))
        val  data = intent.getSerializableExtra("data") as ResumeBean.DataBean.ResumesBean
        map.put("resid",data.id.toString())

        HttpUtils().post("http://api.example/chb/api/apiOtherController/delresume.jhtml",map,object: HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
               if(GsonUtil.GsonToMaps(json)["code"].toString()=="1"){
                   toast("删除成功")
                   finish()
               }else{
                   toast(GsonUtil.GsonToMaps(json)["msg"].toString())
               }
            }

            // Failures and error responses only hide the loading indicator and leave the screen
            // open without a message.
            override fun onFail(request: Request?, e: IOException?) {
               loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
               loading.dismiss()
            }

        })
    }
    /**
     * Reads each field when the button is tapped, so the current edits are sent, then adds resid
     * from the extra and a fixed state of "1".
     */
    private  fun getSubmit(){
        loading.show()
        val  map = HashMap<String,String>()
        map.put("user_id",CacheUtils.getString(baseContext,"id"))
        map.put("name",findViewById<EditText>(R.id.edt_add_resume_name).text.toString())
        map.put("age",findViewById<EditText>(R.id.edt_add_resume_age).text.toString())
        map.put("phone",findViewById<EditText>(R.id.edt_add_resume_phone).text.toString())
        map.put("gender",findViewById<TextView>(R.id.edt_add_resume_sex).text.toString())
        map.put("work_years",findViewById<EditText>(R.id.edt_add_resume_work_age).text.toString())
        map.put("job",findViewById<EditText>(R.id.edt_add_resume_job).text.toString())
        map.put("major",findViewById<EditText>(R.id.edt_add_resume_major_name).text.toString())
        map.put("certificate_type",findViewById<EditText>(R.id.edt_add_resume_certificate_type).text.toString())
        map.put("certificate_grade",findViewById<EditText>(R.id.edt_add_resume_certificate_lv).text.toString())
        map.put("pay_level",findViewById<EditText>(R.id.edt_add_resume_pay).text.toString())
        map.put("work_area",findViewById<EditText>(R.id.edt_add_resume_work_area).text.toString())
        map.put("personal_introduce",findViewById<EditText>(R.id.edt_add_resume_remake).text.toString())
        val  data = intent.getSerializableExtra("data") as ResumeBean.DataBean.ResumesBean
        map.put("resid",data.id.toString())
        map.put("state","1")

        HttpUtils().post("http://api.example/chb/api/apiOtherController/soruresume.jhtml",map,object: HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                // Only a code rendered as "1" counts as saved; otherwise the server's msg is shown
                // and the edits stay in the form.
                if(GsonUtil.GsonToMaps(json)["code"].toString()=="1"){
                    Toast.makeText(baseContext,"修改成功",Toast.LENGTH_LONG).show()
                    finish()
                }else{
                    Toast.makeText(baseContext,GsonUtil.GsonToMaps(json)["msg"].toString(),Toast.LENGTH_LONG).show()
                }

            }

            // A failed request or an error response only dismisses the loading indicator, so the
            // user sees no message and the form is unchanged.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }
        })
    }

}
