/*
 * Collects a job-seeker resume from a form, checks the required fields and posts everything to a
 * server. onCreateView inflates the layout, stores each input view in the nullable fields, and
 * wires up the submit button and the gender picker. Those fields must be set before isNull or
 * submit runs. Pressing submit runs the isNull check first, and submit builds and sends the
 * parameter map only when no required field is empty. The progress dialog is shown before the
 * request and dismissed in each of the three callbacks.
 */
package com.calridor.shipcargo.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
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

class AddResumeFragment : Fragment() {
    private var name: EditText? = null
    private var age: EditText? = null
    private var phone: EditText? = null
    private var sex: TextView? = null
    private var work_age: EditText? = null
    private var job: EditText? = null
    private var major: EditText? = null
    private var certificate_type: EditText? = null
    private var certificate_lv: EditText? = null
    private var pay: EditText? = null
    private var area: TextView? = null
    private var remark: EditText? = null
    /**
     * Filled in by onCreateView and checked for null at every show and dismiss.
     */
    private var load_dialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_add_resume, container, false)
        // activity!! throws if the fragment is not attached when its view is built.
        load_dialog = Util().loadDialog(activity!!)
        name = view.findViewById<EditText>(R.id.name)
        age = view.findViewById<EditText>(R.id.age)
        phone = view.findViewById<EditText>(R.id.phone)
        sex = view.findViewById<TextView>(R.id.sex)
        work_age = view.findViewById<EditText>(R.id.work_age)
        job = view.findViewById<EditText>(R.id.job)
        major = view.findViewById<EditText>(R.id.major)
        certificate_type = view.findViewById<EditText>(R.id.certificate_type)
        certificate_lv = view.findViewById<EditText>(R.id.certificate_lv)
        pay = view.findViewById<EditText>(R.id.pay)
        area = view.findViewById<TextView>(R.id.area)
        remark = view.findViewById<EditText>(R.id.remark)
        // isNull shows its own toast for the first empty field, so this handler only decides
        // whether to send.
        view.findViewById<View>(R.id.submit).setOnClickListener {
            if (!isNull) {
                submit()
            }
        }
        sex!!.setOnClickListener {
            // The list shown and the array indexed by which hold the same two labels in the same
            // order, so tapping item 1 writes the second label into sex. The two arrays must
            // change together.
            AlertDialog.Builder(activity)
                .setItems(arrayOf<CharSequence>("男", "女"), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        sex!!.text = arrayOf("男", "女")[which]
                    }
                })
                .create()
                .show()
        }
        return view
    }

    /**
     * Checks name, age, phone, sex, work_age and job in that order and stops at the first empty
     * one, so each press shows at most one toast. For example, with name filled and age blank it
     * shows the age prompt and returns true. Only a zero length counts as empty, so text made only
     * of spaces passes. The other fields are not checked and may be sent empty.
     */
    private val isNull: Boolean
        get() {
            if (name!!.text.toString().length == 0) {
                Toast.makeText(activity, "请输入姓名", Toast.LENGTH_LONG).show()
                return true
            } else if (age!!.text.toString().length == 0) {
                Toast.makeText(activity, "请输入年龄", Toast.LENGTH_LONG).show()
                return true
            } else if (phone!!.text.toString().length == 0) {
                Toast.makeText(activity, "请输入电话号码", Toast.LENGTH_LONG).show()
                return true
            } else if (sex!!.text.toString().length == 0) {
                Toast.makeText(activity, "请选择性别", Toast.LENGTH_LONG).show()
                return true
            } else if (work_age!!.text.toString().length == 0) {
                Toast.makeText(activity, "请输入工龄", Toast.LENGTH_LONG).show()
                return true
            } else if (job!!.text.toString().length == 0) {
                Toast.makeText(activity, "请输入应聘职位", Toast.LENGTH_LONG).show()
                return true
            }
            return false
        }


    private fun submit() {
        if (load_dialog != null) {
            load_dialog!!.show()
        }
        // The keys are the form field names the server reads, and user_id is read from the cached
        // "id" entry.
        val params = HashMap<String, String>()
        params.put("user_id", CacheUtils.getString(activity, "id"))
        params.put("name", name!!.text.toString())
        params.put("age", age!!.text.toString())
        params.put("phone", phone!!.text.toString())
        params.put("gender", sex!!.text.toString())
        params.put("work_years", work_age!!.text.toString())
        params.put("job", job!!.text.toString())
        params.put("major", major!!.text.toString())
        params.put("certificate_type", certificate_type!!.text.toString())
        params.put("certificate_grade", certificate_lv!!.text.toString())
        params.put("pay_level", pay!!.text.toString())
        params.put("work_area", area!!.text.toString())
        params.put("personal_introduce", remark!!.text.toString())

        HttpUtils().post("http://cargo-api.example/chb/api/apiOtherController/soruresume.jhtml", params, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                if (load_dialog != null) {
                    load_dialog!!.dismiss()
                }
                // The reply is parsed into a map and code is compared as text. If code is missing,
                // toString gives "null" and the else branch shows msg instead.
                val data = GsonUtil.GsonToMaps(json)
                if (data["code"].toString() == "1") {
                    Toast.makeText(activity, "发布成功", Toast.LENGTH_LONG).show()
                    // The form's activity is closed and the jobs list is opened in its place.
                    activity!!.finish()
                    startActivity(Intent(activity, JobsActivity::class.java))
                } else {
                    Toast.makeText(activity, data["msg"].toString(), Toast.LENGTH_LONG).show()
                }
            }

            // A failed request or an error status only closes the dialog. No message is shown and
            // the form keeps its input for another try.
            override fun onFail(request: Request?, e: IOException?) {
                if (load_dialog != null) {
                    load_dialog!!.dismiss()
                }
            }

            override fun onError(response: Response?, code: Int) {
                if (load_dialog != null) {
                    load_dialog!!.dismiss()
                }
            }
        })
    }
}
