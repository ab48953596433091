/*
 * Lets the user fill in a ship's record and submit it either as a new record or as an edit of an
 * existing one, depending on the "type" intent extra. In update mode, onCreate fills the fields
 * from the serialized bean passed in the "data" extra and locks the name field. onClick opens a
 * date picker and choice dialogs for three of the fields. Submit checks the required fields with
 * isNull, then getSubmit posts every field. A successful reply can lead through showDialog to the
 * credential screen, and onActivityResult closes this activity once that screen reports "finish".
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.EditText

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ShipFileBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils

import java.io.IOException
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_add_ship_file.*

class AddShipFileActivity : BaseActivity(), View.OnClickListener {

    override fun getContentView(): Int {
        return R.layout.activity_add_ship_file
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishLoadView()
        // A type other than "add" or "update" leaves the title and fields as they are, but
        // getSubmit treats any type other than "add" as an edit and casts the "data" extra.
        if (intent.getStringExtra("type") == "add") {
            title = "添加船舶档案"
        } else if (intent.getStringExtra("type") == "update") {
            title = "修改船舶档案"
            btn_add_ship_file_submit.text = "修改"

            // The cast throws if the caller passed no "data" extra or an object of another type,
            // so update mode needs a ChbTheshipBean.
            val data=intent.getSerializableExtra("data") as ShipFileBean.DataBean.ChbTheshipBean
            edt_add_ship_file_name.setText(data.ship_name)
            // The name cannot be changed while editing, so ship_name is resubmitted as it was
            // loaded; the record itself is sent by id.
            edt_add_ship_file_name.isFocusable = false
            edt_add_ship_file_name.isEnabled = false
            edt_add_ship_file_gps.setText(data.ship_mmsi)
            edt_add_ship_file_weight.setText(data.ship_zong)
            txt_add_ship_file_date.text = data.ship_date
            txt_add_ship_file_type.text = data.ship_type
            txt_add_ship_file_cargo_type.text = data.huo_type
            // Optional values may be null; ?.toString() ?: "" shows an empty field instead of the
            // text "null", and that empty string is what submit later sends.
            edt_add_ship_file_cs.setText(data.ship_zai?.toString()?:"")
            edt_add_ship_file_long.setText(data.ship_long?.toString()?:"")
            edt_add_ship_file_wide.setText(data.ship_windth?.toString()?:"")
            edt_add_ship_file_remark.setText(data.ship_content?.toString()?:"")
        }


        // Listeners are attached in both modes, after any prefill.
        txt_add_ship_file_date.setOnClickListener(this)
        txt_add_ship_file_type.setOnClickListener(this)
        txt_add_ship_file_cargo_type.setOnClickListener(this)
        btn_add_ship_file_submit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v!! throws on a null view; only the four views registered in onCreate are routed here.
        when (v!!.id) {
            R.id.txt_add_ship_file_date -> {
                val c = Calendar.getInstance()
                // The picker always opens on today's date, not on the date currently shown in the
                // field.
                val myDialog = DatePickerDialog(this,
                        object : DatePickerDialog.OnDateSetListener {
                            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                                // DatePicker months start at zero, so one is added; parts are not
                                // zero-padded, e.g. 5 March 2021 becomes "2021-3-5".
                                txt_add_ship_file_date.text = year.toString() + "-" + (month + 1) + "-" + dayOfMonth
                            }

                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
                myDialog.show()
            }
            R.id.txt_add_ship_file_type -> {
                val arrayShipType = arrayOf("自卸", "平板", "手动输入")
                val builder = AlertDialog.Builder(this)
                builder.setItems(arrayShipType, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, position: Int) {
                        // Index 2 is the last entry, the manual-input option; any other position
                        // copies its label straight into the field.
                        if (position == 2) {
                            val edt = EditText(this@AddShipFileActivity)
                            AlertDialog.Builder(this@AddShipFileActivity).setTitle("输入船舶类型").setView(edt).setNegativeButton("确定", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    // Blank or whitespace-only input keeps the previous value;
                                    // non-blank input is stored untrimmed.
                                    if (edt.text.toString().trim() != "") {
                                        txt_add_ship_file_type.text = edt.text.toString()
                                    }
                                }

                            }).create().show()

                        } else {
                            txt_add_ship_file_type.text = arrayShipType[position]
                        }

                    }

                }).create().show()
            }
            R.id.txt_add_ship_file_cargo_type -> {
                // Same pattern as the ship type list: manual entry sits at index 2 and the other
                // labels are copied directly.
                val arrayCargoType = arrayOf("砂石", "货板", "手动输入")
                val builder = AlertDialog.Builder(this)
                builder.setItems(arrayCargoType, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, position: Int) {
                        if (position == 2) {
                            val edt = EditText(this@AddShipFileActivity)
                            AlertDialog.Builder(this@AddShipFileActivity).setTitle("输入船舶类型").setView(edt).setNegativeButton("确定", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    if (edt.text.toString().trim() != "") {
                                        txt_add_ship_file_cargo_type.text = edt.text.toString()
                                    }
                                }

                            }).create().show()

                        } else {
                            txt_add_ship_file_cargo_type.text = arrayCargoType[position]
                        }
                    }

                }).create().show()

            }
            R.id.btn_add_ship_file_submit -> {
                //提交
                if (isNull()) {
                    toast("请检查信息是否输入完整")
                } else getSubmit()

            }
        }
    }

    // True when any of the six required fields is empty; load, length, width and remark may stay
    // empty. A field holding only spaces counts as filled.
    private fun isNull(): Boolean {
        return edt_add_ship_file_name.text.toString().length == 0 ||
                edt_add_ship_file_gps.text.toString().length == 0 ||
                edt_add_ship_file_weight.text.toString().length == 0 ||
                txt_add_ship_file_date.text.toString().length == 0 ||
                txt_add_ship_file_type.text.toString().length == 0 ||
                txt_add_ship_file_cargo_type.text.toString().length == 0
    }

    private fun getSubmit() {
        // Each of the three callbacks below dismisses this indicator, whatever the outcome.
        loading.show()
        val params = HashMap<String, String>()

        // A new record carries the owner's cached "id" as user_id; an edit carries the record's
        // own id instead.
        if (intent.getStringExtra("type") == "add") {
            params.put("user_id", CacheUtils.getString(baseContext, "id"))
        } else {
            val data = intent.getSerializableExtra("data") as ShipFileBean.DataBean.ChbTheshipBean
            params.put("id", data.id.toString())
        }
        params.put("ship_name", edt_add_ship_file_name.text.toString())
        params.put("ship_mmsi", edt_add_ship_file_gps.text.toString())
        params.put("ship_zong", edt_add_ship_file_weight.text.toString())
        params.put("ship_date", txt_add_ship_file_date.text.toString())
        params.put("ship_type", txt_add_ship_file_type.text.toString())
        params.put("huo_type", txt_add_ship_file_cargo_type.text.toString())
        params.put("ship_zai", edt_add_ship_file_cs.text.toString())
        params.put("ship_long", edt_add_ship_file_long.text.toString())
        params.put("ship_windth", edt_add_ship_file_wide.text.toString())
        params.put("ship_content", edt_add_ship_file_remark.text.toString())


        // The endpoint is chosen by the same type check: one path for adding, the other for
        // editing.
        HttpUtils().post(if (intent.getStringExtra("type") == "add") "http://api.example/chb/api/apiUserController/addArchiv.jhtml" else "http://api.example/chb/api/apiUserController/editArchiv.jhtml", params, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                // The reply is read as a map and counts as success only when the string form of
                // "code" is exactly "1".
                if (GsonUtil.GsonToMaps(json)["code"].toString() == "1") {
                    if (intent.getStringExtra("type") == "add") {
                        toast("添加船舶成功")
                        showDialog(json)
                    } else {
                        toast("修改船舶成功")
                        val data = intent.getSerializableExtra("data") as ShipFileBean.DataBean.ChbTheshipBean
                        // After an edit, the certification prompt appears only if the bean passed
                        // in had ship_state "0"; otherwise the activity stays open after the
                        // toast.
                        if (data.ship_state == "0") {
                            showDialog(json)
                        }
                    }
                } else {
                    // On a non-success code, the server's "msg" value is shown as the toast text.
                    toast(GsonUtil.GsonToMaps(json)["msg"].toString())
                }


            }

            // Network failures and HTTP errors only hide the indicator; the user sees no message.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }

        })

    }

    private fun showDialog(json: String?) {
        // Not cancelable, so the user must choose: "later" closes this screen, while the positive
        // button opens the credential screen and leaves this one open until it reports back.
        AlertDialog.Builder(this).setTitle("认证通知").setMessage("当前船舶暂未进行认证，请尽快进行认证！")
                .setPositiveButton("去认证", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        //跳转认证 ,回来之后finish添加页面
                        startActivityForResult(Intent(baseContext, ShipFileCredentialActivity::class.java).putExtra("ship_id", GsonUtil.GsonToMaps(json)["id"].toString()), 1)

                    }

                })
                .setNegativeButton("下次再说", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        finish()
                    }

                }).setCancelable(false)
                .create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches on resultCode rather than requestCode; data!! throws if the credential screen
        // returns result 1 without an intent.
        when (resultCode) {
            1 ->
                if (data!!.getStringExtra("type") == "finish") {
                    finish()
                }
        }
    }
}
