/*
 * Collects a new ship-schedule entry from a form, posts it to the cargo server, and then sends the
 * user to a follow-up screen. When the view is created, the fragment loads the user's ships, and
 * the ship chooser opens only once that list has arrived. The picked index in position links the
 * name dialog to the ship id sent later. City pickers and date dialogs write both the visible text
 * views and hidden province, city and area fields. Submitting runs isNull, then getSubmit; its
 * success triggers getCapacity, which opens one of two activities and finishes the host activity.
 */
package com.calridor.shipcargo.fragment

import android.app.AlertDialog
import android.app.DatePickerDialog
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
import com.calridor.shipcargo.activity.CargoSourceListActivity
import com.calridor.shipcargo.activity.MyShipOrderDetailsActivity
import com.calridor.shipcargo.bean.ShipBean
import com.calridor.shipcargo.bean.ShipSourceBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Implements View.OnClickListener itself, so one onClick handles the name, area and date fields,
 * while the submit button gets its own lambda in onCreateView.
 */
class AddShipFragment : Fragment(), View.OnClickListener {
    private lateinit var name: TextView
    private lateinit var type: TextView
    private lateinit var weight: TextView
    private lateinit var start_area: TextView
    private lateinit var start_wharf: EditText
    private lateinit var start_date: TextView
    private lateinit var end_area: TextView
    private lateinit var end_wharf: EditText
    private lateinit var end_date: TextView
    private lateinit var linkman: EditText
    private lateinit var phone: EditText
    private lateinit var price: EditText
    private lateinit var remark: EditText
    private lateinit var submit: Button

    // 已有的货船列表
    private var list_ship: List<ShipBean.DataBean.ShipsBean>? = null
    private var list_ship_name: MutableList<String>? = null // 货船名称列表

    private var load_dialog: ProgressDialog? = null
    /**
     * Index into list_ship, set by the name dialog. Because list_ship_name is built from list_ship
     * in the same order, the dialog row number equals this index. It stays 0 until a ship is
     * picked, but isNull blocks submission while the name field is empty.
     */
    private var position: Int = 0 // list_ship中当前选中货船的 position

    // 出发，到达地
    private var start_province_name = ""
    /**
     * These parts are filled only by the picker callbacks and sent as separate request fields,
     * while the area text views hold the combined string shown to the user; all start empty.
     */
    private var start_city_name = ""
    private var start_area_name = ""
    private var end_province_name = ""
    private var end_city_name = ""
    private var end_area_name = ""

    /**
     * v is force-unwrapped, so a null view throws; the when covers only the five ids registered in
     * onCreateView.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Until getShip has succeeded, list_ship_name is null and a tap on the ship name does
            // nothing, with no message shown.
            R.id.txt_add_ship_name -> if (list_ship_name != null) { // 货船名称，列表到了才能选
                AlertDialog.Builder(activity)
                        .setTitle("选择船期")
                        .setItems(list_ship_name!!.toTypedArray()) { _, which ->
                            position = which
                            // Name and type come from the same list entry, so they always describe
                            // the ship whose id getSubmit will send.
                            name.text = list_ship!![which].ship_name
                            type.text = list_ship!![which].ship_type
                        }.create().show()
            }

            R.id.txt_add_ship_start_area -> { // 起始地
                val mCityPickerView = CityPickerView(activity)
                // A fresh picker is built on each tap; the single-string overload updates the
                // visible field, and the three-argument overload stores province, city and area
                // for the request.
                mCityPickerView.setOnCitySelectListener(object : OnSimpleCitySelectListener() {
                    override fun onCitySelect(str: String?) {
                        super.onCitySelect(str)
                        start_area.text = str
                    }
                    override fun onCitySelect(prov: String, city: String, area: String) {
                        super.onCitySelect(prov, city, area)
                        start_province_name = prov
                        start_city_name = city
                        start_area_name = area
                    }
                })
                mCityPickerView.show()
            }

            R.id.txt_add_ship_end_area -> { // 到达地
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

            R.id.txt_add_ship_start_date -> { // 起始日期
                val calendar = Calendar.getInstance()
                // The dialog opens on today's date; the picked date is kept only if
                // Util().getTimeTo20Day accepts it, otherwise a toast is shown and the previous
                // start date stays.
                val myDialog = DatePickerDialog(activity,
                        DatePickerDialog.OnDateSetListener { _, y, m, d ->
                            if (Util().getTimeTo20Day("$y-${m + 1}-$d")) {
                                // DatePicker months are zero-based, hence m + 1. Picking day 5 of
                                // the third month of year y gives "y-3-5" with no zero padding,
                                // and this same string is sent as empty_date and used as the base
                                // for the end-date check.
                                start_date.text = "$y-${m + 1}-$d"
                            } else {
                                Toast.makeText(activity, "起始时间必须选择未来20天以内，并且不小于当前时间", Toast.LENGTH_SHORT).show()
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                myDialog.show()
            }

            R.id.txt_add_ship_end_date -> { // 结束时间
                // The end date is checked against the start date, so it cannot be picked until a
                // start date exists.
                if (start_date.text.toString().isEmpty()) {
                    Toast.makeText(activity, "请先选择起始时间", Toast.LENGTH_SHORT).show()
                    return
                }

                val calendar = Calendar.getInstance()
                // Util().getTimeTo5Day receives the start text and the candidate end date; on
                // rejection, end_date keeps its old value.
                val myDialog = DatePickerDialog(activity,
                        DatePickerDialog.OnDateSetListener { _, y, m, d ->
                            if (Util().getTimeTo5Day(start_date.text.toString(), "$y-${m + 1}-$d")) {
                                end_date.text = "$y-${m + 1}-$d"
                            } else {
                                Toast.makeText(activity, "结束时间不能超过起始时间5天之后，请重新选择结束时间", Toast.LENGTH_SHORT).show()
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                myDialog.show()
            }
        }
    }

    /**
     * Binds every view, starts the ship request and then registers the click handlers; the
     * lateinit views must be bound here before any click or submit can touch them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_add_ship, container, false)

        // One progress dialog is shared by all three requests, each showing it before posting and
        // dismissing it in every callback.
        load_dialog = Util().loadDialog(activity)

        name = view.findViewById(R.id.txt_add_ship_name) as TextView
        type = view.findViewById(R.id.txt_add_ship_type) as TextView
        weight = view.findViewById(R.id.txt_add_ship_weight) as TextView
        start_date = view.findViewById(R.id.txt_add_ship_start_date) as TextView
        end_date = view.findViewById(R.id.txt_add_ship_end_date) as TextView
        start_area = view.findViewById(R.id.txt_add_ship_start_area) as TextView
        end_area = view.findViewById(R.id.txt_add_ship_end_area) as TextView
        start_wharf = view.findViewById(R.id.edt_add_ship_start_wharf) as EditText
        end_wharf = view.findViewById(R.id.edt_add_ship_end_wharf) as EditText
        linkman = view.findViewById(R.id.edt_add_ship_linkman) as EditText
        phone = view.findViewById(R.id.edt_add_ship_phone) as EditText
        price = view.findViewById(R.id.edt_add_ship_price) as EditText
        remark = view.findViewById(R.id.edt_add_ship_remark) as EditText
        submit = view.findViewById(R.id.btn_add_ship_submit) as Button

        // 联系人和电话默认为登录时的姓名和手机号
        linkman.setText(CacheUtils.getString(activity, "user_name"))
        phone.setText(CacheUtils.getString(activity, "user_phone"))

        // Called from onCreateView, so the ship list is fetched again each time the view is
        // recreated.
        getShip() // 获取货船列表

        name.setOnClickListener(this)
        start_date.setOnClickListener(this)
        end_date.setOnClickListener(this)
        end_area.setOnClickListener(this)
        start_area.setOnClickListener(this)
        // Validation runs first; getSubmit is reached only when isNull returns false.
        submit.setOnClickListener {
            if (!isNull()) getSubmit() // 不为空才能提交
        }

        return view
    }

    // 提交
    private fun getSubmit() {
        // Sends the form as one POST. list_ship!![position] is reached only after isNull has
        // confirmed a ship name, which can be set only from that list.
        load_dialog?.show()

        val map = HashMap<String, String>()
        map["chb_user"] = CacheUtils.getString(activity, "id")
        map["the_ship"] = list_ship!![position].id.toString()
        map["ship_shu"] = weight.text.toString()
        map["start_port"] = start_wharf.text.toString()
        map["start_province"] = start_province_name
        map["start_city"] = start_city_name
        map["start_area"] = start_area_name
        map["end_province"] = end_province_name
        map["end_city"] = end_city_name
        map["end_area"] = end_area_name
        map["end_port"] = end_wharf.text.toString()
        map["empty_date"] = start_date.text.toString()
        // Start and end dates go out as the empty_date and zf keys, both in the unpadded y-m-d
        // form built by the date dialogs.
        map["zf"] = end_date.text.toString()
        map["ship_contacts"] = linkman.text.toString()
        map["ship_phone"] = phone.text.toString()
        map["refer_price"] = price.text.toString()
        map["note"] = remark.text.toString()

        HttpUtils().post("http://cargo-api.example/chb/api/apiOtherController/addnewshipment.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog?.dismiss()

                val model = GsonUtil.GsonToBean(json, ShipSourceBean::class.java)
                // On code "1", the first element of the returned data is taken as the new record
                // and passed to getCapacity along with its id; any other code shows the server's
                // msg field.
                if (model.code == "1") {
                    getCapacity(model.data[0].id.toString(), model.data[0])
                } else {
                    Toast.makeText(activity, GsonUtil.GsonToMaps(json)["msg"].toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                // A network failure or error status only closes the progress dialog; the form
                // stays filled, so the user can submit again.
                load_dialog?.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog?.dismiss()
            }
        })
    }

    // 校验必填项，有空项时提示并返回 true
    private fun isNull(): Boolean {
        // Checks run in a fixed order and stop at the first empty field, so only one toast appears
        // per tap. End area, end wharf, price and remark are not required here.
        if (name.text.toString().isEmpty()) {
            Toast.makeText(activity, "请选择船舶", Toast.LENGTH_LONG).show()
            return true
        }
        if (start_area.text.toString().isEmpty()) {
            Toast.makeText(activity, "请选择起始地区", Toast.LENGTH_LONG).show()
            return true
        }
        if (weight.text.toString().isEmpty()) {
            Toast.makeText(activity, "请输入船舶可载吨位", Toast.LENGTH_LONG).show()
            return true
        }
        if (start_wharf.text.toString().isEmpty()) {
            Toast.makeText(activity, "请输入起始码头", Toast.LENGTH_LONG).show()
            return true
        }
        if (start_date.text.toString().isEmpty()) {
            Toast.makeText(activity, "请输入起始时间", Toast.LENGTH_LONG).show()
            return true
        }
        if (end_date.text.toString().isEmpty()) {
            Toast.makeText(activity, "请输入结束时间", Toast.LENGTH_LONG).show()
            return true
        }
        if (linkman.text.toString().isEmpty()) {
            Toast.makeText(activity, "请输入船舶联系人", Toast.LENGTH_LONG).show()
            return true
        }
        if (phone.text.toString().isEmpty()) {
            Toast.makeText(activity, "请输入联系电话", Toast.LENGTH_LONG).show()
            return true
        }

        return false
    }

    // 获取已有船舶列表
    private fun getShip() {
        load_dialog?.show()

        val map = HashMap<String, String>()
        map["user_id"] = CacheUtils.getString(activity, "id")

        HttpUtils().post("http://cargo-api.example/chb/api/apiUserController/getship.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog?.dismiss()

                val model = GsonUtil.GsonToBean(json, ShipBean::class.java)
                if (model.code == "1") {
                    // On success both lists are rebuilt. list_ship is then replaced by the
                    // server's ships, and list_ship_name receives one name per ship in the same
                    // order, which lets the dialog index double as position.
                    list_ship = ArrayList<ShipBean.DataBean.ShipsBean>()
                    list_ship_name = ArrayList<String>()

                    list_ship = model.data.ships

                    list_ship?.forEach {
                        list_ship_name!!.add(it.ship_name.toString())
                    }

                } else {
                    // On a code other than "1" the lists stay null, so the ship chooser remains
                    // inactive.
                    Toast.makeText(activity, model.msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                load_dialog?.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog?.dismiss()
            }
        })
    }

    // 根据船期查询运力
    private fun getCapacity(id: String, data: ShipSourceBean.DataBean) {
        // Called only after getSubmit succeeds; it shows the dialog again because getSubmit
        // dismissed it before calling here.
        load_dialog?.show()

        val map = HashMap<String, String>()
        map["userid"] = CacheUtils.getString(activity, "id")
        map["palletid"] = id  // 船期id
        // Requests the first page of results for the new schedule id, with type fixed at "0".
        map["type"] = "0"
        map["pageNumber"] = "1"

        HttpUtils().post("http://cargo-api.example/chb/api/apiOtherController/newshipSeletebyid.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog?.dismiss()
                val model = GsonUtil.GsonToBean(json, ShipSourceBean::class.java)
                if (model.code == "1") {
                    // If any results come back, the details screen opens with the saved record and
                    // state "yes"; an empty result opens CargoSourceListActivity instead. In both
                    // cases the host activity is finished, so Back does not return to the filled
                    // form.
                    if (model.data.size > 0) {
                        startActivity(Intent(activity, MyShipOrderDetailsActivity::class.java)
                                .putExtra("data", data)
                                .putExtra("state", "yes"))

                        activity.finish()
                    } else {
                        startActivity(Intent(activity, CargoSourceListActivity::class.java))
                        activity.finish()
                    }
                } else {
                    Toast.makeText(activity, model.msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                load_dialog?.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog?.dismiss()
            }
        })
    }
}
