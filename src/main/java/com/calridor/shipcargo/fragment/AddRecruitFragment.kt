/*
 * Collects a job recruitment posting from a form and sends it to the server as one POST request.
 * onCreateView inflates the layout, binds the input views and wires three clicks: a gender chooser
 * dialog, a city picker, and the submit button. The submit button runs isNull first and calls
 * getSubmit only when validation passes. The city picker writes the visible area text and also the
 * three recruit_ fields that getSubmit reads. A progress dialog is shown before the request and
 * dismissed in every callback; a code of "1" closes the host activity and opens JobsActivity.
 */
package com.calridor.shipcargo.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.airsaid.pickerviewlibrary.CityPickerView
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.activity.JobsActivity
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import java.io.IOException
import java.util.HashMap

class AddRecruitFragment : Fragment() {

    /**
     * Created in onCreateView, shown at the start of getSubmit and dismissed in each of the three
     * HTTP callbacks.
     */
    private var load_dialog: ProgressDialog? = null
    private var name: EditText? = null
    private var job: EditText? = null
    private var count: EditText? = null
    private var age: EditText? = null
    var sex: TextView? = null
    private var area: TextView? = null
    private var pay: EditText? = null
    private var certificate_type: EditText? = null
    private var certificate_lv: EditText? = null
    private var linkman: EditText? = null
    private var phone: EditText? = null
    private var remark: EditText? = null

    /**
     * These stay empty until the picker's three-argument callback runs, so a submit without
     * picking an area sends empty values for all three keys.
     */
    private var recruit_province = ""
    private var recruit_city = ""
    private var recruit_area = ""

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_add_recruit, container, false)

        load_dialog = Util().loadDialog(activity)

        name = view.findViewById(R.id.name) as EditText
        job = view.findViewById(R.id.position_et) as EditText
        count = view.findViewById(R.id.count_et) as EditText
        age = view.findViewById(R.id.age_et) as EditText
        sex = view.findViewById(R.id.sex_tv) as TextView
        area = view.findViewById(R.id.area_tv) as TextView
        pay = view.findViewById(R.id.gongzi_et) as EditText
        certificate_type = view.findViewById(R.id.certificate_leixing_et) as EditText
        certificate_lv = view.findViewById(R.id.certificate_dengji_ev) as EditText
        linkman = view.findViewById(R.id.linkman_et) as EditText
        phone = view.findViewById(R.id.phone_et) as EditText
        remark = view.findViewById(R.id.remark_et) as EditText

        view.findViewById<View>(R.id.commit_btn).setOnClickListener {
            if (!isNull()) {
                getSubmit()
            }
        }

        // The item list is rebuilt in the callback, and position indexes the same three labels, so
        // the shown text always matches the tapped item. If the user never taps, whatever text the
        // layout gives this view is sent as gender.
        sex!!.setOnClickListener {
            AlertDialog.Builder(activity)
                .setItems(arrayOf("男", "女", "不限")) { _, position ->
                    sex!!.text = arrayOf("男", "女", "不限")[position]
                }.create().show()
        }

        area!!.setOnClickListener {
            // A new picker is built on every tap. The one-string callback updates only the shown
            // text, while the three-argument one stores the parts.
            val mCityPickerView = CityPickerView(activity)
            mCityPickerView.setOnCitySelectListener(object : OnSimpleCitySelectListener() {
                override fun onCitySelect(str: String?) {
                    super.onCitySelect(str)
                    area!!.text = str
                }

                // Keeps the picked province, city and area for the submit request
                override fun onCitySelect(prov: String, city: String, area: String) {
                    super.onCitySelect(prov, city, area)
                    recruit_province = prov
                    recruit_city = city
                    recruit_area = area
                }
            })
            mCityPickerView.show()
        }

        return view
    }

    // Shows a toast and returns true when a required field is empty.
    private fun isNull(): Boolean {
        // Checks run in the order name, job, linkman, phone, and the else-if chain toasts only the
        // first empty one. With both name and phone empty, only the name message appears. The
        // other fields are optional and are sent even when empty.
        var flag = false
        if (name!!.text.toString().isEmpty()) {
            Toast.makeText(activity, "请输入公司名称", Toast.LENGTH_LONG).show()
            flag = true
        } else if (job!!.text.toString().isEmpty()) {
            Toast.makeText(activity, "请输入招聘职位", Toast.LENGTH_LONG).show()
            flag = true
        } else if (linkman!!.text.toString().isEmpty()) {
            Toast.makeText(activity, "请输入联系人", Toast.LENGTH_LONG).show()
            flag = true
        } else if (phone!!.text.toString().isEmpty()) {
            Toast.makeText(activity, "请输入联系电话", Toast.LENGTH_LONG).show()
            flag = true
        }
        return flag

    }
    private fun getSubmit() {
        load_dialog?.show()
        val params = HashMap<String, String>()
        // The user id comes from the local cache under the key "id".
        params["user_id"] = CacheUtils.getString(activity, "id")
        params["name"] = name!!.text.toString()
        params["job"] = job!!.text.toString()
        params["num"] = count!!.text.toString()
        params["age"] = age!!.text.toString()
        params["gender"] = sex!!.text.toString()
        params["work_area"] = area!!.text.toString()
        params["recruit_province"] = recruit_province
        params["recruit_city"] = recruit_city
        params["recruit_area"] = recruit_area
        params["pay_level"] = pay!!.text.toString()
        params["certificate_type"] = certificate_type!!.text.toString()
        params["certificate_grade"] = certificate_lv!!.text.toString()
        params["contacts"] = linkman!!.text.toString()
        params["phone"] = phone!!.text.toString()
        params["company_introduce"] = remark!!.text.toString()
        // Every field is sent as the plain string read from its view at this moment.
        HttpUtils().post("http://cargo-app.example/chb/api/apiOtherController/sorurecruit.jhtml", params, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog?.dismiss()
                val data = GsonUtil.GsonToMaps(json)
                // The code is turned into text with a string template. A missing key becomes
                // "null", which takes the else branch.
                val code = "${data["code"]}"
                if (code == "1") {
                    Toast.makeText(activity, "发布成功", Toast.LENGTH_LONG).show()
                    // Finishing first and then starting JobsActivity replaces this screen with the
                    // job list.
                    activity!!.finish()
                    startActivity(Intent(activity, JobsActivity::class.java))

                } else {
                    Toast.makeText(activity, "${data["msg"]}", Toast.LENGTH_LONG).show()
                }
            }

            // Failure and error only close the dialog and show no message, so the form keeps its
            // text and can be submitted again.
            override fun onFail(request: Request?, e: IOException?) {
                load_dialog?.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog?.dismiss()
            }
        })
    }


}
