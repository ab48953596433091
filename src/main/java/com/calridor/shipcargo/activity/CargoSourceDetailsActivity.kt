/*
 * Shows one cargo listing's details and lets the user call or rate its poster, book it with one of
 * their own ship schedules, or accept or reject an existing booking. onCreate reads the cargo from
 * the "data" extra, builds text rows for it, and, when a "shipBean" extra is present, appends that
 * schedule's rows and sets the booking id. The two bottom buttons switch behaviour on the "type"
 * extra: "2" sends reject or accept, anything else lets the user pick a schedule and then book.
 * Every request shares the cargo in data and the schedule id in yueid, and each success returns
 * result code 1 and closes the screen.
 */
package com.calridor.shipcargo.activity

import android.Manifest
import android.app.AlertDialog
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
import android.widget.TextView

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
import kotlinx.android.synthetic.main.activity_cargo_source_details.*

import java.io.IOException

class CargoSourceDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Id of the ship schedule paired with this cargo, taken from the "shipBean" extra or from a
     * pick in onActivityResult; all three requests send it.
     */
    private var yueid: String? = null
    /**
     * Rows shown by TxtAdapter, each a label and its value joined by a comma; the 13 cargo rows
     * come first and any 12 schedule rows after them.
     */
    private var listData = ArrayList<String>()
    // how many of listData's rows are the cargo's own; a picked ship schedule's rows follow them
    private var cargoRows = 0

    override fun getContentView(): Int {
        return R.layout.activity_cargo_source_details
    }

    /**
     * The cargo being shown, set in onCreate before any click handler or request can read it.
     */
    lateinit var data: CargoSourceBean.DataBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "货盘详情"
        finishLoadView()
        // The cast makes the "data" extra required for this screen to open.
        data = intent.getSerializableExtra("data") as CargoSourceBean.DataBean
        //圆形头像
        Glide.with(baseContext).load("http://cargo-app.example/chb" + data.user_img).asBitmap().error(R.mipmap.img_userphoto).into(object : BitmapImageViewTarget(img_cargo_source_details_photo) {
            // Turns the loaded bitmap into a circular drawable before showing it as the round
            // avatar.
            override fun setResource(resource: Bitmap?) {
                val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(baseContext.resources, resource)
                circularBitmapDrawable.setCircular(true)
                img_cargo_source_details_photo.setImageDrawable(circularBitmapDrawable)
            }
        })
        //id
        txt_cargo_source_details_id.text = "ID:" + data.id.toString()
        //name
        txt_cargo_source_details_name.text = data.user_name
        //phone
        txt_cargo_source_details_phone.text = data.user_phone
        //拨号
        txt_cargo_source_details_call_phone.setOnClickListener(this)
        //评价
        txt_cargo_source_details_evaluate.setOnClickListener(this)
        // Both bottom buttons share this activity as listener; onClick picks their action from the
        // "type" extra.
        txt_cargo_source_details_left.setOnClickListener(this)
        txt_cargo_source_details_right.setOnClickListener(this)
        //货象详情
        listData.add("货物名称：" + "," + data.cargo_name)
        // A null quality, package or note is shown as an empty value instead of the word null.
        listData.add("货物规格：" + "," + (if (data.cargo_quality == null) "" else data.cargo_quality))
        listData.add("包装形式：" + "," + (if (data.cargo_package == null) "" else data.cargo_package))
        // Weight is followed by the conversion unit, or by tons when conversion is null, e.g. 500
        // with no conversion shows "500吨".
        listData.add("货物重量：" + "," + data.cargo_weight + (if (data.conversion == null) "吨" else data.conversion))
        listData.add("起始区域：" + "," + data.start_province + data.start_city + data.start_area)
        listData.add("起始码头：" + "," + data.start_port)
        listData.add("目的区域：" + "," + data.end_province + data.end_city + data.end_area)
        listData.add("目的码头：" + "," + data.end_port)
        listData.add("货主联系人：" + "," + data.cargo_contacts)
        listData.add("货主联系电话：" + "," + data.cargo_phone)
        // A one-character zf is shown as a plus-minus tolerance after the loading date (e.g.
        // "±3"); a longer zf is shown as the end of a range after "--".
        if (data.zf.length == 1) {
            listData.add("装货日期：" + "," + data.loading_date + "±" + data.zf)
        } else {
            listData.add("装货日期：" + "," + data.loading_date + "--" + data.zf)
        }

        // A null price is shown as the negotiable label rather than left blank.
        listData.add("承运价格：" + "," + (if (data.refer_price == null) "面议" else data.refer_price))
        listData.add("备注：" + "," + (if (data.note == null) "" else data.note))
        // With the 13 rows above this is 13, so a later pick keeps indices 0 to 12 and swaps only
        // what follows.
        cargoRows = listData.size
        // A passed schedule means the screen was opened for a booking that already exists, so its
        // rows and yueid are filled now and the left button shows its ship name.
        if (intent.getSerializableExtra("shipBean") != null) {
            val shipData = intent.getSerializableExtra("shipBean") as ShipSourceBean.DataBean
            yueid = shipData.id.toString()
            txt_cargo_source_details_left.text = shipData.the_ship.ship_name
            listData.add("船舶名称：" + "," + shipData.the_ship.ship_name)
            listData.add("可载吨位：" + "," + shipData.ship_shu)
            listData.add("船舶类型：" + "," + shipData.the_ship.ship_type)
            listData.add("起始区域：" + "," + shipData.start_province + shipData.start_city + shipData.start_area)
            listData.add("起始码头：" + "," + shipData.start_port)
            listData.add("目的区域：" + "," + shipData.end_province + shipData.end_city + shipData.end_area)
            listData.add("目的码头：" + "," + shipData.end_port)
            listData.add("船舶联系人：" + "," + shipData.ship_contacts)
            listData.add("船舶联系电话：" + "," + shipData.ship_phone)
            if (shipData.zf.length == 1) {
                listData.add("空船日期：" + "," + shipData.empty_date + "±" + shipData.zf)
            } else {
                listData.add("空船日期：" + "," + shipData.empty_date + "--" + shipData.zf)
            }
            listData.add("承运价格：" + "," + (if (shipData.refer_price == null) "面议" else shipData.refer_price))
            listData.add("备注：" + "," + (if (shipData.note == null) "" else shipData.note))
            // Type "1" leaves only the booking button; any other type turns the pair into accept
            // and reject.
            if (intent.getStringExtra("type") == "1") {
                txt_cargo_source_details_left.visibility = View.GONE
                txt_cargo_source_details_right.text = "预约订单"
            } else {
                txt_cargo_source_details_right.text = "接受预约"
                txt_cargo_source_details_left.text = "拒绝预约"
            }
        }
        rcy_cargo_source_details.layoutManager = LinearLayoutManager(this)
        // The adapter is kept in a field so onActivityResult can redraw after the rows change.
        adapter = TxtAdapter(this, listData)
        rcy_cargo_source_details.adapter = adapter
    }

    var adapter: TxtAdapter? = null
    override fun onClick(v: View?) {
        // Only the four views registered in onCreate reach here, so v is never null in practice.
        when (v!!.id) {
        //拨号
            R.id.txt_cargo_source_details_call_phone -> {
                // Without CALL_PHONE the call waits for onRequestPermissionsResult, which uses the
                // same request code 1.
                if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 1)
                } else {
                    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.user_phone)))
                }
            }
        //评价
            R.id.txt_cargo_source_details_evaluate -> {
                // Opens the rating screen for the cargo's poster, identified by chb_user.
                startActivity(Intent(baseContext, EvaluateActivity::class.java).putExtra("user_id", data.chb_user.toString()))
            }
            R.id.txt_cargo_source_details_left -> {
                // Type "2" means this user is answering a booking, so the left button rejects it
                // after confirming; otherwise it opens the schedule picker with request code 1.
                if (intent.getStringExtra("type") != null && intent.getStringExtra("type") == "2") {
                    AlertDialog.Builder(this).setTitle("温馨提示").setMessage("将要拒绝该预约？")
                            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    getReject()
                                }
                            }).setNegativeButton("取消", null).create().show()
                } else {
                    //选择船期
                    startActivityForResult(Intent(baseContext, SelectShipCargoActivity::class.java).putExtra("type", "ship"), 1)
                }
            }
            // Type "2" accepts the booking, which creates an order; otherwise it books the cargo.
            R.id.txt_cargo_source_details_right -> {
                if (intent.getStringExtra("type") != null && intent.getStringExtra("type") == "2") {
                    AlertDialog.Builder(this).setTitle("温馨提示").setMessage("将要同意该预约？")
                            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    getCreateOrder()
                                }
                            }).setNegativeButton("取消", null).create().show()
                } else {
                    // The left label still reads the picker prompt until a schedule is passed in
                    // or picked, so this blocks booking until yueid has been set.
                    if ((findViewById(R.id.txt_cargo_source_details_left) as TextView).text.toString() == "选择船期") {
                        toast("请先选择一个船期")

                    } else {
                        AlertDialog.Builder(this).setTitle("温馨提示").setMessage("将要预约该货盘？")
                                .setPositiveButton("预约", object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        getSubscribe()
                                    }
                                }).setNegativeButton("取消", null).create().show()
                    }

                }
            }
        }
    }

    /**
     * Any result with code 1 and data is treated as a schedule pick; its "ship_data" extra
     * replaces the ship rows and the booking id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == 1) {
            val shipData = data.getSerializableExtra("ship_data") as ShipSourceBean.DataBean
            listData.subList(cargoRows, listData.size).clear()    // a new pick replaces the ship rows of the one before
            listData.add("船舶名称：" + "," + shipData.the_ship.ship_name)
            listData.add("可载吨位：" + "," + shipData.ship_shu)
            listData.add("船舶类型：" + "," + shipData.the_ship.ship_type)
            listData.add("起始区域：" + "," + shipData.start_province + shipData.start_city + shipData.start_area)
            listData.add("起始码头：" + "," + shipData.start_port)
            listData.add("目的区域：" + "," + shipData.end_province + shipData.end_city + shipData.end_area)
            listData.add("目的码头：" + "," + shipData.end_port)
            listData.add("船舶联系人：" + "," + shipData.ship_contacts)
            listData.add("船舶联系电话：" + "," + shipData.ship_phone)
            if (shipData.zf.length == 1) {
                listData.add("空船日期：" + "," + shipData.empty_date + "±" + shipData.zf)
            } else {
                listData.add("空船日期：" + "," + shipData.empty_date + "--" + shipData.zf)
            }
            listData.add("承运价格：" + "," + (if (shipData.refer_price == null) "面议" else shipData.refer_price))
            listData.add("备注：" + "," + (if (shipData.note == null) "" else shipData.note))
            (findViewById(R.id.txt_cargo_source_details_left) as TextView).text = shipData.the_ship.ship_name
            yueid = shipData.id.toString()
            // Redraws the list, e.g. from 13 to 25 rows after a first pick, or 25 to 25 after a
            // second.
            adapter?.notifyDataSetChanged()
        }

    }

    //预约
    private fun getSubscribe() {
        // The loading dialog is dismissed in each of the three callbacks, whatever the outcome.
        loading.show()
        val map = HashMap<String, String>()
        // The user's schedule is the booking side (yueid) and this cargo the booked side (byueid);
        // type "1" marks a booking.
        map.put("yueid", yueid!!)
        map.put("byueid", data.id.toString())
        map.put("type", "1")
        // Posts the map as form fields; onSuccess parses the reply JSON into a map to read its
        // code and msg.
        HttpUtils().post("http://cargo-app.example/chb/api/apiOtherController/yuyue.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                // Code "1" means success; any other code shows the server's msg as a toast.
                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    toast("预约成功！等待货主确认")
                    setResult(1, Intent().putExtra("type", "finish"))    // closes MyShipOrderDetailsActivity, when it opened this screen
                    finish()
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                }
            }

            // A network failure or error status only hides the loading dialog; the user sees no
            // message.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }
        })
    }

    //拒绝预约
    private fun getReject() {
        loading.show()
        val map = HashMap<String, String>()
        // Here the roles are reversed from booking: the cargo id goes in yueid and the schedule id
        // in byueid, with type "2".
        map.put("yueid", data.id.toString())
        map.put("byueid", yueid.toString())
        map.put("type", "2")
        HttpUtils().post("http://cargo-app.example/chb/api/apiOtherController/jujue.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    toast("已拒绝该预约")
                    // Same result as a booking, so the screen that opened this one can close too.
                    setResult(1, Intent().putExtra("type", "finish"))
                    finish()
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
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

    //同意预约生成订单
    private fun getCreateOrder() {
        loading.show()
        val map = HashMap<String, String>()
        // Accepting sends the cargo and schedule ids as cargo_id and shipment_id so the server can
        // create the order.
        map.put("cargo_id", data.id.toString())
        map.put("shipment_id", yueid.toString())
        HttpUtils().post("http://cargo-app.example/chb/api/apiOtherController/neworder.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                // Success is read from the same code field as the other two requests.
                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    toast("已为您生成订单")
                    setResult(1, Intent().putExtra("type", "finish"))
                    finish()
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                }
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }
        })
    }

    /**
     * Handles only request code 1 from the call button, dialling the cargo poster's number once
     * granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1) {
            // an interrupted request delivers no results
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.user_phone)));
            } else {
                toast("授权失败，无法拨打电话");
            }
        }
        // The base class still receives every permission result after this handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
