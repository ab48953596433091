/*
 * Shows one existing recruitment entry in an editable form and lets the user save changes or
 * delete it. onCreate fills the add-recruit layout from the RecruitsBean passed as the "data"
 * extra. It also wires the submit button, the gender picker and the right-hand title button.
 * getSubmit and getDelete each post a form map holding the cached user id and the entry's recid.
 * They close the screen only when the reply's code is "1"; any other reply shows the server's msg.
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
import com.calridor.shipcargo.bean.JobsBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils

import java.io.IOException
import java.util.HashMap

class UpdateRecruitActivity:BaseActivity(){

    override fun getContentView(): Int {
        return R.layout.fragment_add_recruit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("招聘详情")
        finishLoadView()
        setRightImage(R.mipmap.img_empty)
        setRightBtnVisible(true)
        // The layout has an add container and an update container; hiding the first and showing
        // the second puts the form into edit mode.
        findViewById<View>(R.id.layout_recruit_add).visibility = View.GONE; findViewById<View>(R.id.layout_recruit_update).visibility = View.VISIBLE
        // The extra is cast to a non-null type, so this throws if the activity was started without
        // a RecruitsBean under "data"; getSubmit and getDelete read the same extra again instead
        // of keeping it in a field.
        val  data = intent.getSerializableExtra("data") as JobsBean.DataBean.RecruitsBean
        // Prefilling every field means getSubmit, which reads the views back, sends untouched
        // values unchanged.
        findViewById<EditText>(R.id.edt_add_recruit_company_name).setText(data.name)
        findViewById<EditText>(R.id.edt_add_recruit_post).setText(data.job)
        findViewById<EditText>(R.id.edt_add_recruit_count).setText(data.num)
        findViewById<EditText>(R.id.edt_add_recruit_age).setText(data.age)
        findViewById<TextView>(R.id.edt_add_recruit_sex).setText(data.gender)
        findViewById<EditText>(R.id.edt_add_recruit_area).setText(data.work_area)
        findViewById<EditText>(R.id.edt_add_recruit_wage).setText(data.pay_level)
        findViewById<EditText>(R.id.edt_add_recruit_certificatetype).setText(data.certificate_type)
        findViewById<EditText>(R.id.edt_add_recruit_certificatelv).setText(data.certificate_grade)
        findViewById<EditText>(R.id.edt_add_recruit_linkmanname).setText(data.contacts)
        findViewById<EditText>(R.id.edt_add_recruit_linkmanphone).setText(data.phone)
        findViewById<EditText>(R.id.edt_add_recruit_remaek).setText(data.company_introduce)
        findViewById<Button>(R.id.btn_add_recruit_submit).setText("修改")
        findViewById<Button>(R.id.btn_add_recruit_submit).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                getSubmit()
            }
        })
        findViewById<TextView>(R.id.edt_add_recruit_sex).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Gender comes from a fixed three-item list rather than free text, and the chosen
                // label is the exact string getSubmit sends.
                val array = arrayOf("男","女","不限")
                AlertDialog.Builder(this@UpdateRecruitActivity).setItems(array,object: DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // which is the tapped row's index, so tapping the second row gives which =
                        // 1 and writes array[1] into the field.
                        findViewById<TextView>(R.id.edt_add_recruit_sex).text = array[which]
                    }
                }).create().show()
            }
        })
    }




    /**
     * The right-hand title button deletes only after confirmation; the negative button has a null
     * listener, so tapping it just closes the dialog.
     */
    override fun onClickRight() {
        super.onClickRight()
        AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确定删除这个招聘？").setNegativeButton("取消",null).setPositiveButton("确定",object: DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                getDelete()
            }
        }).create().show()
    }

    /**
     * Reads every field when the button is tapped, so edits made after the prefill are included,
     * and adds the entry's recid and a fixed state of "1".
     */
    private  fun getSubmit(){
        loading.show()
        val  map = HashMap<String,String>()
        map.put("user_id",CacheUtils.getString(baseContext,"id"))
        map.put("name",findViewById<EditText>(R.id.edt_add_recruit_company_name).text.toString())
        map.put("job",findViewById<EditText>(R.id.edt_add_recruit_post).text.toString())
        map.put("num",findViewById<EditText>(R.id.edt_add_recruit_count).text.toString())
        map.put("age",findViewById<EditText>(R.id.edt_add_recruit_age).text.toString())
        map.put("gender",findViewById<TextView>(R.id.edt_add_recruit_sex).text.toString())
        map.put("work_area",findViewById<EditText>(R.id.edt_add_recruit_area).text.toString())
        map.put("pay_level",findViewById<EditText>(R.id.edt_add_recruit_wage).text.toString())
        map.put("certificate_type",findViewById<EditText>(R.id.edt_add_recruit_certificatetype).text.toString())
        map.put("certificate_grade",findViewById<EditText>(R.id.edt_add_recruit_certificatelv).text.toString())
        map.put("contacts",findViewById<EditText>(R.id.edt_add_recruit_linkmanname).text.toString())
        map.put("phone",findViewById<EditText>(R.id.edt_add_recruit_linkmanphone).text.toString())
        map.put("company_introduce",findViewById<EditText>(R.id.edt_add_recruit_remaek).text.toString())
        map.put("state","1")
        val  data = intent.getSerializableExtra("data") as JobsBean.DataBean.RecruitsBean
        // recid ties the update to the entry that opened this screen and comes from the extra, not
        // from an editable field.
        map.put("recid",data.id.toString())
        HttpUtils().post("http://api.example/chb/api/apiOtherController/sorurecruit.jhtml",map,object: HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                // Success depends only on the code rendered as the string "1"; anything else shows
                // the server's msg and keeps the screen open with the edits intact.
                if(GsonUtil.GsonToMaps(json)["code"].toString()=="1"){
                    Toast.makeText(baseContext,"修改成功",Toast.LENGTH_LONG).show()
                    finish()
                }else{
                    Toast.makeText(baseContext,GsonUtil.GsonToMaps(json)["msg"].toString(),Toast.LENGTH_LONG).show()
                }

            }

            // Network failures and error responses only dismiss the loading indicator, with no
            // message, and the form stays as it was.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }
        })
    }

    /**
     * Posts only the user id and recid; on code "1" the screen closes, otherwise the server's msg
     * is shown.
     */
    private  fun getDelete(){
        loading.show()
        val  map = HashMap<String,String>()
        map.put("user_id",CacheUtils.getString(baseContext,"id"))
        val  data = intent.getSerializableExtra("data") as JobsBean.DataBean.RecruitsBean
        map.put("recid",data.id.toString())

        HttpUtils().post("http://api.example/chb/api/apiOtherController/delrecruit.jhtml",map,object: HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                if(GsonUtil.GsonToMaps(json)["code"].toString()=="1"){
                    toast("删除成功")
                    finish()
                }else{
                    toast(GsonUtil.GsonToMaps(json)["msg"].toString())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }

        })
    }
}
