/*
 * Runs a form for publishing a cargo listing, then sends the user to the next screen based on what
 * the server returns. onCreateView binds the inputs and fills the contact fields from the cache.
 * onClick opens unit, region and date pickers that write into the labels and into the province,
 * city and area fields. The submit path runs isNull first, then getSubmit posts the form, and on
 * success getCapacity looks up ship sources for the new cargo id and opens either the order
 * details or the ship source list. The end date can only be picked after a start date exists,
 * because it is checked against the start date.
 */
package com.calridor.shipcargo.fragment

import android.app.AlertDialog
import android.app.DatePickerDialog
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

import com.airsaid.pickerviewlibrary.CityPickerView
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.activity.MyCargoOrderDetailsActivity
import com.calridor.shipcargo.activity.ShipSourceListActivity
import com.calridor.shipcargo.bean.CargoSourceBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import java.io.IOException
import java.util.Calendar
import java.util.HashMap

/**
 * Holds the form views, the chosen region parts and one progress dialog that both network requests
 * share.
 */
class AddCargoFragment : Fragment(), View.OnClickListener {
    private lateinit var name: EditText
    private lateinit var specification: EditText
    private lateinit var weight: EditText
    private lateinit var package_type: EditText
    private lateinit var start_wharf: EditText
    private lateinit var end_wharf: EditText
    private lateinit var linkman: EditText
    private lateinit var phone: EditText
    private lateinit var price: EditText
    private lateinit var remark: EditText
    private lateinit var start_area: TextView
    private lateinit var end_area: TextView
    private lateinit var start_date: TextView
    private lateinit var end_date: TextView
    private lateinit var unit: TextView
    /**
     * Created in onCreateView and shown or dismissed by getSubmit and getCapacity, so the safe
     * calls skip it if it is null.
     */
    private var load_dialog: android.app.ProgressDialog? = null

    /**
     * These fields stay empty strings until a region picker reports a selection, and getSubmit
     * sends them exactly as stored.
     */
    private var start_province_name = ""
    private var start_city_name = ""
    private var start_area_name = ""
    private var end_province_name = ""
    private var end_city_name = ""
    private var end_area_name = ""

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflater parameter is nullable, so view can be null, and the view!! on the next line
        // would then throw.
        val view = inflater?.inflate(R.layout.fragment_add_cargo, container, false)
        // One dialog is made for each created view and reused by both requests instead of being
        // made per request.
        load_dialog = Util().loadDialog(activity)
        name = view!!.findViewById(R.id.edt_add_cargo_name) as EditText
        specification = view.findViewById(R.id.edt_add_cargo_specification) as EditText
        weight = view.findViewById(R.id.edt_add_cargo_weight) as EditText
        package_type = view.findViewById(R.id.edt_add_cargo_package) as EditText
        start_wharf = view.findViewById(R.id.edt_add_cargo_start_wharf) as EditText
        end_wharf = view.findViewById(R.id.edt_add_cargo_end_wharf) as EditText
        linkman = view.findViewById(R.id.edt_add_cargo_linkman) as EditText
        phone = view.findViewById(R.id.edt_add_cargo_phone) as EditText
        price = view.findViewById(R.id.edt_add_cargo_price) as EditText
        remark = view.findViewById(R.id.edt_add_cargo_remark) as EditText
        start_date = view.findViewById(R.id.txt_add_cargo_start_date) as TextView
        end_date = view.findViewById(R.id.txt_add_cargo_end_date) as TextView
        start_area = view.findViewById(R.id.txt_add_cargo_start_area) as TextView
        end_area = view.findViewById(R.id.txt_add_cargo_end_area) as TextView
        // The unit label is bound here, and the next line looks up the same id again only to
        // attach the click listener.
        unit = view.findViewById(R.id.txt_add_cargo_unit) as TextView
        (view.findViewById(R.id.txt_add_cargo_unit) as TextView).setOnClickListener(this)
        (view.findViewById(R.id.txt_add_cargo_start_date) as TextView).setOnClickListener(this)
        (view.findViewById(R.id.txt_add_cargo_end_date) as TextView).setOnClickListener(this)
        (view.findViewById(R.id.btn_add_cargo_submit) as TextView).setOnClickListener(this)
        end_area.setOnClickListener(this)
        start_area.setOnClickListener(this)
        // Contact name and phone are prefilled from the cached keys "user_name" and "user_phone"
        // but stay editable.
        linkman.setText(CacheUtils.getString(activity, "user_name"))
        phone.setText(CacheUtils.getString(activity, "user_phone"))
        return view
    }

    override fun onClick(v: View?) {
        // All clickable views share this listener, and the view id selects the branch.
        when (v!!.id) {
            // Item 0 writes "吨>" and any other index writes "方>", and getSubmit later keeps only
            // the first character.
            R.id.txt_add_cargo_unit -> {
                //单位选择
                AlertDialog.Builder(activity).setTitle("选择单位")
                    .setItems(
                        arrayOf("吨", "方"),
                        DialogInterface.OnClickListener { dialog, which ->
                            unit.text = if (which == 0) "吨>" else "方>"
                        }).create().show()
            }
            // A new picker is built on each click, so a later pick replaces both the label and the
            // stored start parts.
            R.id.txt_add_cargo_start_area -> {
                val mCityPickerView = CityPickerView(activity)
                mCityPickerView.setOnCitySelectListener(object : OnSimpleCitySelectListener() {
                    // The single-string callback fills only the visible label.
                    override fun onCitySelect(str: String?) {
                        super.onCitySelect(str)
                        start_area.text = str
                    }

                    // The three-part callback stores the parts that getSubmit sends as
                    // start_province, start_city and start_area.
                    override fun onCitySelect(prov: String, city: String, area: String) {
                        super.onCitySelect(prov, city, area)
                        start_province_name = prov
                        start_city_name = city
                        start_area_name = area
                    }
                })
                mCityPickerView.show()
            }
            // Works like the start-area branch but writes the end label and the end_* fields.
            R.id.txt_add_cargo_end_area -> {
                val mCityPickerView = CityPickerView(activity)
                mCityPickerView.setOnCitySelectListener(object : OnSimpleCitySelectListener() {
                    override fun onCitySelect(str: String?) {
                        super.onCitySelect(str)
                        end_area.text = str
                    }

                    override fun onCitySelect(prov: String, city: String, area: String) {
                        super.onCitySelect(prov, city, area)
                        end_province_name = prov
                        end_city_name = city
                        end_area_name = area
                    }
                })
                mCityPickerView.show()
            }
            // The dialog opens on today's date, and the month from the listener is zero-based,
            // hence the m + 1.
            R.id.txt_add_cargo_start_date -> {
                val calendar = Calendar.getInstance()
                val myDialog = DatePickerDialog(
                    activity,
                    DatePickerDialog.OnDateSetListener { datePicker, y, m, d ->
                        val time = y.toString() + "-" + (m + 1) + "-" + d
                        //判断选择时间必须是20天以内
                        if (Util().getTimeTo20Day(time)) {
                            // The text is not zero-padded, so y with m = 2 and d = 5 becomes
                            // "y-3-5", and this same string is later parsed against the end date
                            // and sent as loading_date.
                            start_date.text = (y.toString() + "-" + (m + 1) + "-" + d)
                        } else {
                            // If the Util check rejects the date, the label keeps its previous
                            // value and only the toast is shown.
                            Toast.makeText(
                                activity,
                                "起始时间必须选择未来20天以内，并且不小于当前时间",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
                myDialog.show()
            }
            R.id.txt_add_cargo_end_date -> {
                // The end date is checked against the start label, so nothing opens until a start
                // date has been set.
                if (start_date.text.toString().isNullOrEmpty()) {
                    Toast.makeText(activity, "请先选择起始时间", Toast.LENGTH_SHORT).show()
                } else {
                    val calendar = Calendar.getInstance()
                    val myDialog = DatePickerDialog(
                        activity,
                        DatePickerDialog.OnDateSetListener { datePicker, y, m, d ->
                            //判断选择时间必须是在起始时间后5天以内
                            if (Util().getTimeTo5Day(
                                    start_date.text.toString(),
                                    y.toString() + "-" + (m + 1) + "-" + d
                                )
                            ) {
                                end_date.text = (y.toString() + "-" + (m + 1) + "-" + d)
                            } else {
                                Toast.makeText(
                                    activity,
                                    "结束时间不能超过起始时间5天之后，请重新选择结束时间",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                    )
                    myDialog.show()
                }
            }
            R.id.btn_add_cargo_submit -> {
                // isNull returns true after it has already shown a message, so the submit is
                // skipped without another prompt.
                if (!isNull()) {
                    getSubmit()
                }
            }
        }
    }

    /**
     * 判断是否有内容为空的
     */
    private fun isNull(): Boolean {
        // The branches are checked top to bottom, so only the first empty required field is
        // reported. Specification, package, price and remark are never checked and may be sent
        // empty.
        return when {
            name.text.toString().isEmpty() -> {
                toast("请输入货物名称")
                true
            }
            weight.text.toString().isEmpty() -> {
                toast("请输入货物重量")
                true
            }
            // This branch calls Toast directly with the same long duration the toast helper uses.
            start_area.text.toString().isEmpty() -> {
                Toast.makeText(activity, "请选择起始地区", Toast.LENGTH_LONG).show()
                true
            }
            start_wharf.text.toString().isEmpty() -> {
                toast("请输入起始码头")
                true
            }
            end_wharf.text.toString().isEmpty() -> {
                toast("请输入目的码头")
                true
            }
            start_date.text.toString().isEmpty() -> {
                toast("请选择装货日期起始时间")
                true
            }
            end_date.text.toString().isEmpty() -> {
                toast("请选择装货日期结束时间")
                true
            }
            linkman.text.toString().isEmpty() -> {
                toast("请输入货主联系人")
                true
            }
            phone.text.toString().isEmpty() -> {
                toast("请输入货主联系电话")
                true
            }
            else -> false
        }
    }

    /**
     * A shared helper so each validation message is shown with a long duration.
     */
    private fun toast(msg: String) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
    }

    //提交数据
    private fun getSubmit() {
        // The dialog stays up until one of the three callbacks below dismisses it.
        load_dialog?.show()
        val map = HashMap<String, String>()
        // The publisher id comes from the cached "id" key, which is expected to be stored already.
        map.put("chb_user", CacheUtils.getString(activity, "id"))//发布者用户id
        map.put("cargo_name", name.text.toString())//货物名称
        map.put("cargo_quality", specification.text.toString())//货物规格
        map.put("cargo_weight", weight.text.toString())//货物重量
        map.put("cargo_package", package_type.text.toString())//货物包装方式
        map.put("start_port", start_wharf.text.toString())//货物装货码头（起始）
        // The region parts come from the picker callbacks, not from the area labels.
        map.put("start_province", start_province_name)
        map.put("start_city", start_city_name)
        map.put("start_area", start_area_name)
        map.put("end_province", end_province_name)
        map.put("end_city", end_city_name)
        map.put("end_area", end_area_name)
        map.put("end_port", end_wharf.text.toString())//货物卸货码头（最终）
        map.put("loading_date", start_date.text.toString())//装货日期（起始）
        // The key "zf" carries the end of the loading window.
        map.put("zf", end_date.text.toString())//装货日期（结束）
        map.put("cargo_contacts", linkman.text.toString())//货主联系人
        map.put("cargo_phone", phone.text.toString())//货主联系电话
        //可不填  货物拟定运价
        map.put("refer_price", price.text.toString())//货物拟定运价
        // Only the first character of the unit label is kept, so "吨>" is sent as "吨". The label
        // must hold at least one character, or substring throws.
        map.put("conversion", unit.text.toString().substring(0, 1))//单位
        map.put("note", remark.text.toString())//备注
        HttpUtils().post(
            "http://cargo-api.example/chb/api/apiOtherController/addnewcargoship.jhtml",
            map,
            object : HttpUtils.BaseCallBack {
                // The dialog is dismissed before parsing, so it is closed whatever the server code
                // is.
                override fun onSuccess(response: Response?, json: String?) {
                    load_dialog?.dismiss()
                    val model = GsonUtil.GsonToBean(json, CargoSourceBean::class.java)
                    // The server reports success as the string "1", and any other value shows its
                    // msg instead.
                    if (model.code == "1") {
                        // The first element of data is taken as the new cargo record, and its id
                        // drives the follow-up query.
                        getCapacity(model.data[0])
                    } else {
                        toast(model.msg)
                    }
                }

                // A failed request or an error response only closes the dialog and shows no
                // message, so the form stays as filled.
                override fun onFail(request: Request?, e: IOException?) {
                    load_dialog?.dismiss()
                }

                override fun onError(response: Response?, code: Int) {
                    load_dialog?.dismiss()
                }
            })
    }

    // 查询该货源的附属船源，有则进入详情，否则进入船源列表
    private fun getCapacity(data: CargoSourceBean.DataBean) {
        // The dialog is shown again for the second request because the first callback already
        // dismissed it.
        load_dialog?.show()
        val map = HashMap<String, String>()
        map.put("userid", CacheUtils.getString(activity, "id"))
        map.put("palletid", data.id.toString())
        // Fixed values ask for type "1" and page 1 of the results for this cargo id.
        map.put("type", "1")
        map.put("pageNumber", "1")
        HttpUtils().post(
            "http://cargo-api.example/chb/api/apiOtherController/newshipSeletebyid.jhtml",
            map,
            object : HttpUtils.BaseCallBack {
                override fun onSuccess(response: Response?, json: String?) {
                    load_dialog?.dismiss()
                    val model = GsonUtil.GsonToBean(json, CargoSourceBean::class.java)
                    if (model.code == "1") {
                        // The result list is used only to choose the next screen, and the cargo
                        // record passed on is the one from getSubmit.
                        if (model.data.size > 0) {
                            //跳转货主订单详情界面
                            startActivity(
                                Intent(
                                    activity,
                                    MyCargoOrderDetailsActivity::class.java
                                ).putExtra("data", data)
                                    .putExtra("state", "yes")
                            )
                            // The hosting activity is finished after navigating, so Back does not
                            // return to the submitted form.
                            activity.finish()
                        } else {
                            //跳转到船源列表界面
                            startActivity(Intent(activity, ShipSourceListActivity::class.java))
                            // Without any matching ship source the user goes to the general list,
                            // and the form's activity is closed the same way.
                            activity.finish()
                        }
                    } else {
                        // When the code is not "1", no navigation happens and the user stays on
                        // the form with the server message.
                        Toast.makeText(activity, model.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                // As in getSubmit, failure and error paths only close the dialog.
                override fun onFail(request: Request?, e: IOException?) {
                    load_dialog?.dismiss()
                }

                override fun onError(response: Response?, code: Int) {
                    load_dialog?.dismiss()
                }
            })
    }

}
