/*
 * Collects an enterprise listing form, checks it, posts it to the server, and opens
 * BusinessDirectoryActivity if the post succeeds. onCreateView inflates the layout and keeps
 * references to the inputs that onClick and Submit read later. The type dialog and the city picker
 * store the user's choices in enterprise_type and the three region fields, and Submit sends these
 * with the text inputs. One progress dialog is shown before the request, and each of its three
 * callbacks dismisses it.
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
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.airsaid.pickerviewlibrary.CityPickerView
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.activity.BusinessDirectoryActivity
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import java.io.IOException

class AddBusinessDirectoryFragment() : Fragment(), View.OnClickListener {
    /**
     * Only the three-argument city picker callback sets these. Until a region is picked they stay
     * empty strings and are sent that way.
     */
    private var enterprise_province = ""
    private var enterprise_city = ""
    private var enterprise_area = ""
    var edt_name: EditText? = null
    var edt_product: EditText? = null
    var edt_linkman: EditText? = null
    var edt_phone: EditText? = null
    var edt_address: EditText? = null
    var edt_url: EditText? = null
    var edt_area: TextView? = null
    var edt_content: EditText? = null
    var load_dialog: ProgressDialog? = null
    var txt_type: TextView? = null
    /**
     * Stays 0 until a type is chosen in the dialog, then holds 1 to 4 in the order of the type
     * options.
     */
    private var enterprise_type: Int = 0
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var v = inflater!!.inflate(R.layout.fragment_business_directory, container, false)
        // Created once per view, so Submit and all three request callbacks share the same dialog
        // instance.
        load_dialog = Util().loadDialog(activity)
        txt_type = v.findViewById<TextView>(R.id.fragment_txt_business_directory_type)
        edt_name = v.findViewById<EditText>(R.id.fragment_edt_business_directory_enterprise_name)
        edt_product = v.findViewById<EditText>(R.id.fragment_edt_business_directory_product)
        edt_phone = v.findViewById<EditText>(R.id.fragment_edt_business_directory_phone)
        edt_area = v.findViewById<TextView>(R.id.fragment_edt_business_directory_area)
        edt_address = v.findViewById<EditText>(R.id.fragment_edt_business_directory_address)
        edt_url = v.findViewById<EditText>(R.id.fragment_edt_business_directory_url)
        edt_linkman = v.findViewById<EditText>(R.id.fragment_edt_business_directory_linkman)
        edt_content = v.findViewById<EditText>(R.id.fragment_edt_business_directory_content)
        var btn_submit = v.findViewById<Button>(R.id.fragment_btn_business_directory_btn_submit)
        // The fragment handles clicks for the type label, the area field and the submit button
        // itself, and onClick tells them apart by view id.
        txt_type?.setOnClickListener(this)
        btn_submit.setOnClickListener(this)
        edt_area?.setOnClickListener(this)



        return v
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.fragment_txt_business_directory_type -> {
                var array = arrayOf("装备企业", "砂石企业", "混凝土企业", "水泥企业")
                var builder = AlertDialog.Builder(activity)
                builder.setTitle("选择企业类型")
                builder.setItems(array) { dialog, which ->
                    txt_type?.text = array[which]
                    // The offset makes the stored type 1-based: picking the third option (which =
                    // 2) sends enterprise_type "3".
                    enterprise_type = which + 1
                }
                builder.create().show()
            }
            R.id.fragment_edt_business_directory_area -> {
                var mCityPickerView = CityPickerView(activity)
                mCityPickerView.setOnCitySelectListener(object : OnSimpleCitySelectListener() {

                    // This single-string callback only fills the visible area field. The region
                    // values sent to the server come from the three-argument overload below.
                    override fun onCitySelect(city: String?) {
                        super.onCitySelect(city)
                        edt_area?.setText(city)
                    }

                    // Keeps the picked province, city and area for the submit request
                    override fun onCitySelect(province: String, city: String, area: String) {
                        super.onCitySelect(province, city, area)
                        enterprise_province = province
                        enterprise_city = city
                        enterprise_area = area
                    }
                })
                mCityPickerView.show()
            }
            R.id.fragment_btn_business_directory_btn_submit -> {
                Submit()
            }
        }
    }

    /**
     * Checks the required fields in a fixed order and shows a toast for the first empty one, so
     * each tap gives at most one message. The URL field is not checked and may be sent empty. The
     * request is built only when every check passes.
     */
    private fun Submit() {
        // The length is checked after trimming, so a field that holds only spaces counts as empty.
        if (edt_name?.text.toString().trim().length == 0) {
            Toast.makeText(activity, "请输入企业名称", Toast.LENGTH_LONG).show()
        } else if (txt_type?.text.toString().trim().length == 0) {
            Toast.makeText(activity, "请选择企业类型", Toast.LENGTH_LONG).show()
        } else if (edt_product?.text.toString().trim().length == 0) {
            Toast.makeText(activity, "请输入主营产品", Toast.LENGTH_LONG).show()
        } else if (edt_linkman?.text.toString().trim().length == 0) {
            Toast.makeText(activity, "请输入联系人", Toast.LENGTH_LONG).show()
        } else if (edt_phone?.text.toString().trim().length == 0) {
            Toast.makeText(activity, "请输入联系电话", Toast.LENGTH_LONG).show()
        } else if (edt_area?.text.toString().trim().length == 0) {
            Toast.makeText(activity, "请输入企业所在区域", Toast.LENGTH_LONG).show()
        } else if (edt_address?.text.toString().trim().length == 0) {
            Toast.makeText(activity, "请输入企业详细地址", Toast.LENGTH_LONG).show()
        } else if (edt_content?.text.toString().trim().length == 0) {
            Toast.makeText(activity, "请输入企业介绍", Toast.LENGTH_LONG).show()
        } else {
            load_dialog?.show()
            var map: HashMap<String, String> = HashMap<String, String>()
            // user_id comes from the cached "id" value. The map keys are the parameter names the
            // request sends.
            map.put("user_id", CacheUtils.getString(activity, "id").toString())
            map.put("enterprise_type", enterprise_type.toString())
            map.put("enterprise_name", edt_name?.text.toString())
            map.put("enterprise_product", edt_product?.text.toString())
            map.put("enterprise_contacts", edt_linkman?.text.toString())
            map.put("enterprise_tel", edt_phone?.text.toString())
            map.put("enterprise_province", enterprise_province)
            map.put("enterprise_city", enterprise_city)
            map.put("enterprise_area", enterprise_area)
            map.put("enterprise_address", edt_address?.text.toString())
            map.put("enterprise_url", edt_url?.text.toString())
            map.put("enterprise_content", edt_content?.text.toString())
            // Each of the three callbacks dismisses the progress dialog first, so it never stays
            // open after the request ends.
            HttpUtils().post("http://cargo-api.example/chb/api/apiTwelveController/enterpriseedit.jhtml", map, object : HttpUtils.BaseCallBack {
                override fun onSuccess(response: Response?, json: String?) {
                    load_dialog?.dismiss()
                    // The response JSON is parsed into a map. Success means the code's string form
                    // is exactly "1"; any other code shows the server's msg text instead.
                    if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                        Toast.makeText(activity, "发布成功！", Toast.LENGTH_LONG).show()
                        startActivity(Intent(activity, BusinessDirectoryActivity::class.java))
                        // Finishing the host activity after starting the directory screen takes
                        // the form off the back stack.
                        activity.finish()
                    } else {
                        Toast.makeText(activity, GsonUtil.GsonToMaps(json).get("msg").toString(), Toast.LENGTH_LONG).show()
                    }
                }

                // Network failures and error responses only close the dialog; the user sees no
                // message.
                override fun onFail(request: Request?, e: IOException?) {
                    load_dialog?.dismiss()
                }

                override fun onError(response: Response?, code: Int) {
                    load_dialog?.dismiss()
                }

            })
        }
    }
}
