/*
 * Shows one ship schedule passed in the launching intent, optionally paired with a cargo listing,
 * and lets the user call the poster, open their evaluations, and book, accept or reject a booking.
 * onCreate fills list_data with label and value rows from the ship bean, and from a cargo bean
 * when a cargoBean extra is present, then hands the list to a TxtAdapter. onActivityResult swaps
 * in the rows of a newly picked cargo. The cargo's id is kept in yueid and shared by the three
 * network calls. Each call shows dialog_load, posts a form through HttpUtils and closes the screen
 * when the reply's code is "1". The "type" extra decides which actions the two bottom buttons
 * offer.
 */
package com.calridor.shipcargo.activity

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.TxtAdapter
import com.calridor.shipcargo.bean.CargoSourceBean
import com.calridor.shipcargo.bean.ShipSourceBean
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_ship_source_details.*

import java.io.IOException

class ShipSourceDetailsActivity : BaseActivity(), View.OnClickListener{
    /**
     * Rows handed to TxtAdapter; each row is a label, a comma, then the value, with the ship
     * schedule's rows first.
     */
    var list_data = ArrayList<String>()
    /** How many of list_data's rows are this ship schedule's own; a picked cargo's rows follow them. */
    private var shipRows = 0
    /**
     * Created once in onCreate; onActivityResult edits list_data and then calls
     * notifyDataSetChanged on it.
     */
    var adapter:TxtAdapter? = null
    /**
     * Shown before each of the three requests and dismissed in every one of their callbacks,
     * whether the request succeeds, fails or errors.
     */
    var dialog_load : ProgressDialog? = null
    /**
     * Ship schedule read from the "data" extra at the start of onCreate, before any click handler
     * can read it.
     */
    lateinit var data : ShipSourceBean.DataBean
    /**
     * Id of the cargo paired with this schedule, taken from the cargoBean extra or the latest
     * pick. Requests send it under the key cargo_id, byueid or yueid, depending on which request
     * it is.
     */
    var yueid : String? = null
    override fun getContentView(): Int = R.layout.activity_ship_source_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("船期详情")
        finishLoadView()
        dialog_load = Util().loadDialog(this, "正在预约...")
        // The cast requires the launcher to put a ShipSourceBean.DataBean under the "data" key.
        data = intent.getSerializableExtra("data") as ShipSourceBean.DataBean
        // The photo URL is the fixed server path followed by user_img. A failed load shows the
        // img_userphoto placeholder. On success, setResource wraps the bitmap in a circular
        // drawable instead of showing it square.
        Glide.with(baseContext).load("http://shipcargo.example/chb${data.user_img}").asBitmap().error(R.mipmap.img_userphoto).into(object : BitmapImageViewTarget(img_ship_source_details_photo) {
            override fun setResource(resource: Bitmap?) {
                val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(baseContext.resources, resource)
                circularBitmapDrawable.setCircular(true)
                img_ship_source_details_photo.setImageDrawable(circularBitmapDrawable)
            }
        })
        txt_ship_source_details_id.setText("ID:" + data.id)
        txt_ship_source_details_name.setText(data.user_name)
        txt_ship_source_details_phone.setText(data.user_phone)
        txt_ship_source_details_call_phone.setOnClickListener(this)
        txt_ship_source_details_evaluate.setOnClickListener(this)
        txt_ship_source_details_left.setOnClickListener(this)
        txt_ship_source_details_right.setOnClickListener(this)
        list_data.add("船舶名称：," + data.the_ship.ship_name)
        list_data.add("可载吨位：," + data.ship_shu)
        list_data.add("船舶类型：," + data.the_ship.ship_type)
        list_data.add("起始区域：," + data.start_province + data.start_city + data.start_area)
        list_data.add("起始码头：," + data.start_port)
        list_data.add("目的区域：," + data.end_province + data.end_city + data.end_area)
        list_data.add("目的码头：," + data.end_port)
        list_data.add("船舶联系人：," + data.ship_contacts)
        list_data.add("船舶联系电话：," + data.ship_phone)
        // A one-character zf is shown as a tolerance, so a zf of "3" gives the empty date followed
        // by "±3". Any longer zf is treated as the end of a range and joined with "--".
        if (data.zf.length == 1) {
            list_data.add("空船日期：," + data.empty_date + "±" + data.zf)
        } else {
            list_data.add("空船日期：," + data.empty_date + "--" + data.zf)
        }
        // A null price shows as "面议", and a null note shows as an empty value.
        list_data.add("承运价格：," + (data.refer_price ?: "面议"))
        list_data.add("备注：," + (data.note ?: ""))
        // Counted before any cargo rows are added. The ship section above is 12 rows, so shipRows
        // becomes 12 and the first cargo row sits at index 12.
        shipRows = list_data.size
        // Present when the screen is opened for an existing booking or with a cargo already
        // chosen. Its 13 rows follow the ship rows, and its id becomes yueid.
        if (intent.getSerializableExtra("cargoBean") != null) {
            val cargoBean = intent.getSerializableExtra("cargoBean") as CargoSourceBean.DataBean
            yueid = cargoBean.id.toString()
            txt_ship_source_details_left.setText(cargoBean.cargo_name)
            list_data.add("货物名称：," + cargoBean.cargo_name)
            list_data.add("货物规格：," + cargoBean.cargo_quality)
            list_data.add("包装形式：," + cargoBean.cargo_package)
            // The weight unit falls back to "吨" when conversion is null.
            list_data.add("货物重量：," + cargoBean.cargo_weight + (cargoBean.conversion ?: "吨"))
            list_data.add("起始区域：," + cargoBean.start_province + cargoBean.start_city + cargoBean.start_area)
            list_data.add("起始码头：," + cargoBean.start_port)
            list_data.add("目的区域：," + cargoBean.end_province + cargoBean.end_city + cargoBean.end_area)
            list_data.add("目的码头：," + cargoBean.end_port)
            list_data.add("货主联系人：," + cargoBean.cargo_contacts)
            list_data.add("货主联系电话：," + cargoBean.cargo_phone)
            if (cargoBean.zf.length == 1) {
                list_data.add("装货日期：," + cargoBean.loading_date + "±" + cargoBean.zf)
            } else {
                list_data.add("装货日期：," + cargoBean.loading_date + "--" + cargoBean.zf)
            }
            list_data.add("承运价格：," + (cargoBean.refer_price ?: "面议"))
            list_data.add("备注：," + (cargoBean.note ?: ""))
            // With type "1" only the right button stays, labelled for booking. Any other type
            // turns the two buttons into accept and reject.
            if (intent.getStringExtra("type") == "1") {
                txt_ship_source_details_left.setVisibility(View.GONE)
                txt_ship_source_details_right.setText("预约订单")
            } else {
                txt_ship_source_details_right.setText("接受预约")
                txt_ship_source_details_left.setText("拒绝预约")
            }
        }
        // The adapter is attached only after every initial row is in list_data, so the first
        // layout shows the full list.
        rcy_ship_source_details.setLayoutManager(LinearLayoutManager(this))
        adapter = TxtAdapter(this, list_data)
        rcy_ship_source_details.setAdapter(adapter)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.txt_ship_source_details_call_phone -> {
                // Request code 1 must match the case handled in onRequestPermissionsResult, which
                // places the same call once permission is granted.
                if (ContextCompat.checkSelfPermission(baseContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CALL_PHONE), 1)
                } else {
                    //电话拨号，下面是系统自带拨打电话的Action
                    startActivity(Intent("android.intent.action.CALL", Uri.parse("tel:" + data.user_phone)))
                }
            }
            R.id.txt_ship_source_details_evaluate -> {
                // The evaluation screen receives the poster's chb_user id as a string under
                // "user_id".
                startActivity(Intent(baseContext,EvaluateActivity::class.java).putExtra("user_id",data.chb_user.toString()))
            }
            R.id.txt_ship_source_details_right -> {
                // Type "2" means the user is answering a booking someone else made, so this button
                // accepts it and creates an order.
                if (intent.getStringExtra("type") != null && intent.getStringExtra("type") == "2") {
                    android.app.AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("将要同意该预约？")
                            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    getCreateOrder()
                                }
                            })
                            .setNegativeButton("取消") { dialog, which ->
                            }.create().show()
                } else {
                    // The left button keeps its "选择货盘" label until a cargo is passed in or picked,
                    // because onCreate and onActivityResult replace the label with the cargo name.
                    // The label therefore stands for "no cargo chosen yet".
                    if (txt_ship_source_details_left.text.toString() == "选择货盘") {
                        toast("请先选择一个货盘")
                        return
                    } else {
                        android.app.AlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("将要预约该船期？")
                                .setPositiveButton("预约", object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        getSubscribe()
                                    }
                                })
                                .setNegativeButton("取消") { dialog, which ->
                                }.create().show()
                    }
                }
            }
            R.id.txt_ship_source_details_left -> {
                // For type "2" this button rejects the booking; otherwise it opens the cargo
                // picker.
                if (intent.getStringExtra("type") != null && intent.getStringExtra("type") == "2") {
                    android.app.AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("将要拒绝该预约？")
                            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    getReject()
                                }
                            })
                            .setNegativeButton("取消") { dialog, which ->
                            }.create().show()
                } else {
                    // Request code 2 is sent, but onActivityResult checks only the result code and
                    // the returned intent.
                    startActivityForResult(Intent(baseContext, SelectShipCargoActivity::class.java).putExtra("type", "cargo"), 2)
                }
            }
        }
    }

    /**
     * Turns an accepted booking into an order, sending the cargo id and this schedule's id. On
     * success it closes the screen.
     */
    private fun getCreateOrder() {
        if (dialog_load != null) {
            dialog_load?.show()
        }
        var map = HashMap<String, String>()
        map.put("cargo_id", yueid.toString())
        map.put("shipment_id", data.id.toString())
        HttpUtils().post("http://shipcargo.example/chb/api/apiOtherController/neworder.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                if (dialog_load != null) {
                    dialog_load?.dismiss()
                }
                // The reply is parsed into a map, and its "code" entry is compared as text. Any
                // value other than "1" shows the reply's "msg" instead and keeps the screen open.
                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    toast("已为您生成订单")
                    finish()
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                }
            }

            // A network failure or an error status only closes the progress dialog; no message is
            // shown and the screen stays open.
            override fun onFail(request: Request?, e: IOException?) {
                if (dialog_load != null) {
                    dialog_load?.dismiss()
                }
            }

            override fun onError(response: Response?, code: Int) {
                if (dialog_load != null) {
                    dialog_load?.dismiss()
                }
            }
        })
    }

    /**
     * Rejects the booking with type "1". The schedule id goes under "yueid" and the cargo id under
     * "byueid", the reverse of the order used by getSubscribe.
     */
    private fun getReject() {
        if (dialog_load != null) {
            dialog_load?.show()
        }
        var map = HashMap<String, String>()
        map.put("yueid", data.id.toString())
        map.put("byueid", yueid.toString())
        map.put("type", "1")
        HttpUtils().post("http://shipcargo.example/chb/api/apiOtherController/jujue.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                if (dialog_load != null) {
                    dialog_load?.dismiss()
                }
                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    toast("已拒绝该预约")
                    finish()
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                if (dialog_load != null) {
                    dialog_load?.dismiss()
                }
            }

            override fun onError(response: Response?, code: Int) {
                if (dialog_load != null) {
                    dialog_load?.dismiss()
                }
            }
        })
    }

    /**
     * Inside this method, the name data refers to the returned Intent, which hides the
     * ship-schedule field of the same name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 1 from the cargo picker marks a completed pick. Any other result, or a
        // null intent, leaves the rows and yueid unchanged.
        if (data != null && resultCode == 1) {
            // The picker must return a CargoSourceBean.DataBean under "cargo_data".
            val cargo_data = data?.getSerializableExtra("cargo_data") as CargoSourceBean.DataBean
            // Each pick replaces the cargo rows of the pick before, after the ship schedule's own rows.
            list_data.subList(shipRows, list_data.size).clear()
            list_data.add("货物名称：," + cargo_data.cargo_name)
            list_data.add("货物规格：," + cargo_data.cargo_quality)
            list_data.add("包装形式：," + cargo_data.cargo_package)
            list_data.add("货物重量：," + cargo_data.cargo_weight + (cargo_data.conversion ?: "吨"))
            list_data.add("起始区域：," + cargo_data.start_province + cargo_data.start_city + cargo_data.start_area)
            list_data.add("起始码头：," + cargo_data.start_port)
            list_data.add("目的区域：," + cargo_data.end_province + cargo_data.end_city + cargo_data.end_area)
            list_data.add("目的码头：," + cargo_data.end_port)
            list_data.add("货主联系人：," + cargo_data.cargo_contacts)
            list_data.add("货主联系电话：," + cargo_data.cargo_phone)
            if (cargo_data.zf.length == 1) {
                list_data.add("装货日期：," + cargo_data.loading_date + "±" + cargo_data.zf)
            } else {
                list_data.add("装货日期：," + cargo_data.loading_date + "--" + cargo_data.zf)
            }
            list_data.add("承运价格：," + (cargo_data.refer_price ?: "面议"))
            list_data.add("备注：," + (cargo_data.note ?: ""))
            // The new cargo name replaces "选择货盘" on the left button, which lets the booking check
            // in onClick pass.
            txt_ship_source_details_left.setText(cargo_data.cargo_name)
            // Later requests send this picked cargo's id, replacing any id that came from the
            // cargoBean extra.
            yueid = cargo_data.id.toString()
            // A full refresh is needed because the cut and the new rows change both the contents
            // and the length of the list.
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Books this schedule with the chosen cargo using type "2": the cargo id goes under "yueid"
     * and the schedule id under "byueid". It is called only after onClick has checked that a cargo
     * label is showing.
     */
    fun getSubscribe() {
        if (dialog_load != null) {
            dialog_load?.show()
        }
        var map = HashMap<String, String>()
        // The non-null assertion throws if no cargo id has been stored yet.
        map.put("yueid", yueid!!)
        map.put("byueid", data.id.toString())
        map.put("type", "2")
        HttpUtils().post("http://shipcargo.example/chb/api/apiOtherController/yuyue.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                if (dialog_load != null) {
                    dialog_load?.dismiss()
                }
                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    toast("预约成功！等待船主确认")
                    finish()
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                if (dialog_load != null) {
                    dialog_load?.dismiss()
                }
            }

            override fun onError(response: Response?, code: Int) {
                if (dialog_load != null) {
                    dialog_load?.dismiss()
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // This is the code sent from the phone-button branch of onClick; other request codes
            // fall through to the superclass only.
            1 -> {
                // a dismissed request delivers no results
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //电话拨号，下面是系统自带拨打电话的Action
                    startActivity(Intent("android.intent.action.CALL", Uri.parse("tel:" + data.user_phone)))
                } else {
                    // A denial leaves the call unplaced, and the next tap on the phone button asks
                    // for the permission again.
                    toast("授权失败，无法拨打电话")
                }
            }
        }
        // Called after the local handling for every request code, so the base class also receives
        // each result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
