/*
 * Shows one wharf's details from the intent and its berth schedule, and lets the user cancel or
 * pay to upgrade their own scheduled ship to VIP. onCreate calls initView, which starts getCoupon
 * and getWharfShip("1") together. The schedule adapter's callbacks lead either to calcelSchedule,
 * which reloads the berth named on the toggle label, or to pricing the upgrade and opening
 * initWindows. That popup's pay button calls getUpSchecule, which ends the screen when the amount
 * is zero or passes the server's order to alipay or wxpay. money, money_zong, coupon, coupon_msg,
 * coupon_id and pay_type are shared state written by the popup and read by the payment request.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.WharfDetailsAdapter
import com.calridor.shipcargo.bean.ChbCouponBean
import com.calridor.shipcargo.bean.WharfDetailsBean
import com.calridor.shipcargo.bean.WharfListBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import com.xgr.easypay.EasyPay
import com.xgr.easypay.alipay.AliPay
import com.xgr.easypay.alipay.AlipayInfoImpli
import com.xgr.easypay.callback.IPayCallback
import com.xgr.easypay.wxpay.WXPay
import com.xgr.easypay.wxpay.WXPayInfoImpli
import kotlinx.android.synthetic.main.activity_wharf_details.*
import java.io.IOException

/**
 * Covers the cast of schedulelist to ArrayList when the adapter is built.
 */
@Suppress("UNCHECKED_CAST")
class WharfDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Amount for the VIP upgrade. onClickUp sets it, the coupon dialog lowers it, and it is sent
     * as total_amount.
     */
    private var money: Double = 0.0
    /**
     * Undiscounted amount copied when the popup opens, so changing coupons recomputes from the
     * base instead of stacking discounts: 100 with a 30 coupon gives 70, and switching to a 10
     * coupon gives 90, not 60.
     */
    private var money_zong: Double = 0.0
    var data: WharfListBean.DataBean.PortsBean? = null       //接口数据
    /**
     * "0" for Alipay and "1" for WeChat, set by the popup's pay button.
     */
    private var pay_type: String? = null
    /**
     * Parallel to coupon_id and indexed by the dialog's choice. Index 0 is the no-coupon entry.
     * Null until getCoupon succeeds.
     */
    private var coupon_msg: MutableList<String>? = null
    private var coupon_id: MutableList<Int>? = null
    var load_dialog: ProgressDialog? = null         //加载框
    private var pop: PopupWindow? = null                //支付弹窗
    private var coupon: String? = null                      //优惠券id，为null时是不使用
    var shipNameArray: Array<String>? = null             //船名
    var shipIdArray: Array<Int>? = null                 //船id

    override fun getContentView(): Int {
        return R.layout.activity_wharf_details
    }

    /**
     * Shows 0 in the title until a schedule response sets the notice count.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()  //控件初始化
        finishLoadView()        //结束初始化界面
        setTitleNumber("0")
    }

    /**
     * 控件初始化
     */
    private fun initView() {
        // Must come before getCoupon and getWharfShip, since getWharfShip shows this dialog with
        // !!.
        load_dialog = Util().loadDialog(this, "加载中...")
        setRightImage(R.mipmap.img_wharf_notice)
        setRightBtnVisible(true)
        // Cast to a non-null type, so a missing or differently typed extra throws here. Later code
        // relies on data with !!.
        data = intent.getSerializableExtra("data") as WharfListBean.DataBean.PortsBean
        setTitle(data!!.port_name)
        // The id is appended after the prefix "2100", so id 5 shows "ID:21005".
        txt_wharf_details_id.setText("ID:2100" + data!!.id)
        txt_wharf_details_address.setText(data!!.address)
        txt_wharf_details_linkman.setText(data!!.contact)
        txt_wharf_details_phone.setText(data!!.phone)
        txt_wharf_details_details.setOnClickListener(this)
        txt_wharf_details_common.setOnClickListener(this)
        txt_wharf_details_vip.setOnClickListener(this)
        txt_wharf_details_bo.setOnClickListener(this)
        txt_wharf_details_remark.setOnClickListener(this)
        txt_wharf_details_phone.setOnClickListener(this)
        // Both requests run at once and share load_dialog, so the first callback to finish
        // dismisses it for both.
        getCoupon()
        getWharfShip("1")
    }

    override fun onClickRight() {
        // Reads the intent extra again instead of data and passes the wharf id and name as
        // strings.
        startActivity(Intent(this, WharfNoticeListActivity::class.java).putExtra("id", (intent.getSerializableExtra("data") as WharfListBean.DataBean.PortsBean).id.toString()).putExtra("wharfName", (intent.getSerializableExtra("data") as WharfListBean.DataBean.PortsBean).port_name.toString()))
    }

    override fun onClick(v: View?) {     //软件点击事件处理
        when (v!!.id) {
            R.id.txt_wharf_details_details -> {
                startActivity(Intent(baseContext, WharfExplainActivity::class.java).putExtra("data", intent.getSerializableExtra("data") as WharfListBean.DataBean.PortsBean))
            }
            R.id.txt_wharf_details_remark -> {
                startActivity(Intent(baseContext, WebPageActivity::class.java).putExtra("type", "10"))
            }
            R.id.txt_wharf_details_common -> {
                startActivity(Intent(baseContext, WharfScheduleActivity::class.java).putExtra("type", "1").putExtra("id", data!!.id.toString()))
            }
            R.id.txt_wharf_details_vip -> {
                // VIP scheduling opens only when is_stock equals "1". Otherwise the user is told
                // there is no reservation.
                if (data!!.is_stock == "1") {
                    startActivity(Intent(baseContext, WharfScheduleActivity::class.java).putExtra("type", "2").putExtra("id", data!!.id.toString()))
                } else {
                    toast("暂无预约")
                }
            }
            R.id.txt_wharf_details_phone -> {
                // ACTION_CALL places the call directly instead of opening the dialer.
                startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data!!.phone)))
            }
            R.id.txt_wharf_details_bo -> {
                // The button label is the only record of the current berth. It flips between 泊1
                // and 泊2 and reloads that berth. calcelSchedule reads the same label.
                if (txt_wharf_details_bo.text.toString() == "泊1") {
                    txt_wharf_details_bo.text = "泊2"
                    getWharfShip("2")
                } else {
                    txt_wharf_details_bo.text = "泊1"
                    getWharfShip("1")
                }
            }
        }
    }

    /**
     *获取码头排期
     */
    private fun getWharfShip(bo: String) {
        load_dialog!!.show()
        val map: MutableMap<String, String> = hashMapOf()
        // The same cached id is later parsed with toInt, so a non-numeric id throws while the list
        // is rendered.
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        map["bo"] = bo
        map["portid"] = data!!.id.toString()
        HttpUtils().post("http://cargo-api.example/chb/api/apiInformationController/port/Schedulebo.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onFail(request: Request?, e: IOException?) {
                load_dialog!!.dismiss()
            }
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog!!.dismiss()
                // This local data shadows the activity's field, so below it means the schedule
                // response.
                val data = GsonUtil.GsonToBean(json, WharfDetailsBean::class.java)
                // The notice count updates the title before the code is checked.
                setTitleNumber(data.notice)
                // Code "0" means failure and only shows its message. Any other code renders the
                // list.
                if (data.code == "0") {
                    Toast.makeText(baseContext, data.msg, Toast.LENGTH_LONG).show()
                } else {
                    // sort is the 1-based position in schedulelist, and index collects positions
                    // of the user's ships. If the user's ships sit 3rd and 7th, the text reports
                    // 第3位.
                    var sort = 1
                    val index: MutableList<Int> = arrayListOf()
                    for (m in data.data.schedulelist) {
                        if (m.ship_user_id == CacheUtils.getString(baseContext, "id").toInt()) {
                            index.add(sort)
                        }
                        sort++
                    }
                    txt_wharf_details_sort.text = if (index.size > 0) "共" + data.data.number + "艘船排期中，你的船排在第" + index[0] + "位" else "共" + data.data.number + "艘船排期中，暂无你的船舶排期"
                    rcy_wharf_details.layoutManager = LinearLayoutManager(this@WharfDetailsActivity)
                    rcy_wharf_details.layoutAnimation = AnimationUtils.loadLayoutAnimation(baseContext, R.anim.layout_animation_fall_down)
                    // A new adapter is built on every reload, with the user id so it can tell the
                    // user's own rows.
                    rcy_wharf_details.adapter = WharfDetailsAdapter(CacheUtils.getString(baseContext, "id").toInt(), object : WharfDetailsAdapter.OnClickListener {
                        override fun onClickOff(view: View, position: Int) {
                            val builder = AlertDialog.Builder(this@WharfDetailsActivity)
                            // Only type "1" entries can be cancelled here, after confirmation.
                            // Other types are referred to the wharf.
                            if (data.data.schedulelist[position].type_id == "1") {
                                builder.setTitle("温馨提示")
                                builder.setMessage("确定取消排期吗？")
                                builder.setNegativeButton("取消", null)
                                builder.setPositiveButton("确定", { dialogInterface: DialogInterface, i: Int ->
                                    calcelSchedule(data.data.schedulelist[position].id.toString())
                                }).create().show()
                            } else {
                                builder.setTitle("温馨提示")
                                builder.setMessage("请联系当前码头")
                                builder.setPositiveButton("确定", null).create().show()
                            }
                        }

                        override fun onClickUp(view: View, position: Int) {
                            // Type "3" is already VIP and type "2" is a reservation. Neither may
                            // be upgraded.
                            if (data.data.schedulelist[position].type_id == "3") {
                                toast("已经是VIP")
                            } else {
                                if (data.data.schedulelist[position].type_id == "2") {
                                    toast("预约排船不能升级VIP排期")
                                    return
                                }
                                // Counts VIP entries at or before this position. Subtracting them
                                // from the 0-based position gives the number of non-VIP ships
                                // ahead.
                                var sort: Int = 0
                                for ((index, m) in data.data.schedulelist.withIndex()) {
                                    if (m.type_id == "3") {
                                        if (index <= position) {
                                            sort++
                                        }
                                    }
                                }
                                // Price is tonnage times 2 when more than 10 non-VIP ships are
                                // ahead, else times 1. Position 14 with 2 VIP ahead gives 12, so
                                // 500 tons costs 1000.0. Position 11 gives 9, so it costs 500.0.
                                if (position - sort > 10) {
                                    money = data.data.schedulelist[position].ship_dun.toDouble() * 2
                                } else {
                                    money = data.data.schedulelist[position].ship_dun.toDouble() * 1
                                }
                                // Opens the payment popup for this schedule entry's id.
                                initWindows(data.data.schedulelist[position].id.toString())
                            }
                        }
                    }, baseContext, data.data.schedulelist as ArrayList<WharfDetailsBean.DataBean.SchedulelistBean>)
                }
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog!!.dismiss()
            }
        })
    }

    /**
     * 取消排期
     */
    private fun calcelSchedule(schid: String) {
        load_dialog!!.show()
        val map: MutableMap<String, String> = hashMapOf()
        map["schid"] = schid
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        HttpUtils().post("http://cargo-api.example/chb/api/apiUserController/canclepai.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onFail(request: Request?, e: IOException?) {
                load_dialog!!.dismiss()
            }

            override fun onSuccess(response: Response?, json: String?) {
                load_dialog!!.dismiss()
                // Here code "1" means success. The berth shown on the label is reloaded so the
                // list reflects the cancellation.
                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    if (txt_wharf_details_bo.text.toString() == "泊1") {
                        getWharfShip("1")
                    } else {
                        getWharfShip("2")
                    }
                    toast("取消排期成功")
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                }
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog!!.dismiss()
            }
        })
    }

    /**
     * Requests a VIP upgrade (type_id "3") for pai_id. coupon is sent as an empty string when none
     * is chosen, and total_amount is the current discounted money.
     */
    private fun getUpSchecule(pai_id: String, pay_type: String, type_id: String) {
        load_dialog!!.show()
        val map: MutableMap<String, String> = hashMapOf()
        map["pai_id"] = pai_id
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        map["pay_style"] = pay_type
        map["type_id"] = "3"
        map["use_couponget"] = coupon ?: ""
        map["total_amount"] = money.toString()
        HttpUtils().post("http://cargo-api.example/chb/api/apiPaymentController/payfor.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onFail(request: Request?, e: IOException?) {
                load_dialog!!.dismiss()
            }

            override fun onSuccess(response: Response?, json: String?) {
                // A zero amount, as when a coupon covers the whole price, counts as a finished
                // upgrade and closes the screen. Otherwise pay_type picks the payload: orderInfo
                // for Alipay, smap for WeChat.
                if (money != 0.toDouble()) {
                    if (pay_type == "0") {
                        alipay(GsonUtil.GsonToMaps(json).get("orderInfo").toString())
                    } else {
                        wxpay(GsonUtil.GsonToMaps(json).get("smap") as Map<*, *>)
                    }
                } else {
                    toast("升级VIP成功")
                    finish()
                }
                // Dismissed only after the payment SDK call is started.
                load_dialog!!.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog!!.dismiss()
            }
        })
    }

    /**
     * 支付宝支付
     */
    private fun alipay(orderInfo: String) {
        // Hands the server's order string to EasyPay. Each outcome only shows a toast. Unlike
        // wxpay, success does not close the screen.
        val aliPay = AliPay()
        val alpayInfoImpli = AlipayInfoImpli()
        alpayInfoImpli.setOrderInfo(orderInfo)
        EasyPay.pay(aliPay, this, alpayInfoImpli, object : IPayCallback {
            override fun success() {
                toast("支付成功")
            }

            override fun failed() {
                toast("支付失败")
            }

            override fun cancel() {
                toast("支付取消")
            }

        })
    }

    /**
     * Loads page 1 of the user's coupons with use_state "0" and rebuilds coupon_msg and coupon_id
     * from scratch.
     */
    private fun getCoupon() {
        load_dialog?.show()
        val map: MutableMap<String, String> = hashMapOf()
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        map["pageNumber"] = "1"
        map["use_state"] = "0"
        HttpUtils().post("http://cargo-api.example/chb/api/apiWalletController/mycouponget.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onFail(request: Request?, e: IOException?) {
                load_dialog?.dismiss()
            }

            override fun onSuccess(response: Response?, json: String?) {
                load_dialog?.dismiss()
                val data = GsonUtil.GsonToBean(json, ChbCouponBean::class.java)
                coupon_msg = arrayListOf()
                coupon_id = arrayListOf()
                // Index 0 is the no-coupon choice with id 0. initWindows treats a list of size 1
                // as having no coupons.
                coupon_msg?.add("不使用优惠卷")
                coupon_id?.add(0)
                for (m in data.data) {
                    // initWindows reads the discount by taking this text from index 2 up to the
                    // first 元, so the amount must stay right after the two-character prefix.
                    coupon_msg?.add("立减" + m.chb_coupon.coupon_money + "元,有效期到" + m.chb_coupon.end_time)
                    coupon_id?.add(m.id)
                }
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog?.dismiss()
            }

        })
    }

    /**
     * Builds a fresh PopupWindow on each call. The click handlers capture pai_id and this popup's
     * views.
     */
    private fun initWindows(pai_id: String) {
        pop = PopupWindow(this)
        val view = layoutInflater.inflate(R.layout.dialog_pay, null)
        var img: ImageView = view.findViewById(R.id.img_payclose) as ImageView
        var ali_pay: RelativeLayout = view.findViewById(R.id.layout_alipay) as RelativeLayout
        var weixin_pay: RelativeLayout = view.findViewById(R.id.layout_weixinpay) as RelativeLayout
        var txt_money: TextView = view.findViewById(R.id.dialog_pay_money) as TextView
        val layout_coupon: RelativeLayout = view.findViewById(R.id.layout_dialog_pay_coupon) as RelativeLayout
        val txt_coupon: TextView = view.findViewById(R.id.txt_dialog_pay_coupon) as TextView
        val txt_money_submit: TextView = view.findViewById(R.id.txt_dialog_pay_money_submit) as TextView
        // The coupon row is disabled when coupons have not loaded or only the no-coupon entry
        // exists.
        if (coupon_msg == null || coupon_msg?.size == 1) {
            layout_coupon.setEnabled(false)
            txt_coupon.text = "无可用优惠卷"
        } else {
            layout_coupon.setEnabled(true)
            txt_coupon.text = "有可用优惠卷"
        }
        var rad_ali: RadioButton = view.findViewById(R.id.rad_alipay) as RadioButton
        var rad_weixin: RadioButton = view.findViewById(R.id.rad_weixinpay) as RadioButton
        var btn: Button = view.findViewById(R.id.btn_pay) as Button
        txt_money.text = "￥" + money + "元"
        // Snapshot of the undiscounted price that coupon choices are computed from.
        money_zong = money
        txt_money_submit.text = "支付金额:" + money + "元"
        rad_ali.clearFocus()
        rad_weixin.clearFocus()
        img.setOnClickListener {
            pop?.dismiss()
        }
        ali_pay.setOnClickListener {
            rad_ali.isChecked = true
            rad_weixin.isChecked = false
        }
        weixin_pay.setOnClickListener {
            rad_weixin.isChecked = true
            rad_ali.isChecked = false
        }
        rad_ali.setOnClickListener {
            rad_ali.isChecked = true
            rad_weixin.isChecked = false
        }
        rad_weixin.setOnClickListener {
            rad_weixin.isChecked = true
            rad_ali.isChecked = false
        }
        btn.setOnClickListener {
            // With neither radio checked, the handler toasts and returns without sending a
            // request.
            pay_type = if (rad_ali.isChecked) {
                "0" //支付宝
            } else if (rad_weixin.isChecked) {
                "1"     //微信
            } else {
                toast("请选择支付方式")     //未选择支付方式
                return@setOnClickListener
            }
            getUpSchecule(pai_id, pay_type!!, "3")
        }
        layout_coupon.setOnClickListener {
            var builder = AlertDialog.Builder(this@WharfDetailsActivity).setItems(coupon_msg!!.toTypedArray(), { dialog: DialogInterface, which: Int ->
                if (which == 0) {
                    coupon = null
                    txt_coupon.text = coupon_msg!![which]
                    money = money_zong
                    txt_money_submit.text = "支付金额：" + money + "元"
                } else {
                    coupon = coupon_id!![which].toString()
                    var endIndex: Int = coupon_msg!![which].indexOf("元")
                    // With money_zong 1000 and "立减50元,...", the substring is "50" and money
                    // becomes 950.0. A 1200 coupon clamps to 0.0, which makes getUpSchecule skip
                    // payment.
                    money = if (money_zong - coupon_msg!![which].substring(2, endIndex).toDouble() <= 0) 0.toDouble() else money_zong - coupon_msg!![which].substring(2, endIndex).toDouble()
                    txt_coupon.text = "-" + coupon_msg!![which].substring(2, endIndex)
                    txt_money_submit.text = "支付金额：" + money + "元"
                }
            })
            builder.create().show()
        }
        pop?.width = ViewGroup.LayoutParams.MATCH_PARENT
        pop?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        pop?.setBackgroundDrawable(BitmapDrawable())
        pop?.isFocusable = true
        pop?.isOutsideTouchable = true
        pop?.contentView = view
        // Anchored to the bottom of the content view, at full width and wrapped height.
        pop?.showAtLocation(window.decorView.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
    }

    /**
     * 微信支付
     */
    private fun wxpay(map: Map<*, *>) {
        // Every payment field below is copied from the server's smap by key, and the package value
        // is fixed to "Sign=WXPay".
        val wxPay = WXPay.getInstance(this, "YOUR_WECHAT_APP_ID")
        val wXPayInfoImpli = WXPayInfoImpli()
        wXPayInfoImpli.setTimestamp(map["timestamp"].toString())
        wXPayInfoImpli.setSign(map["paysign"].toString())
        wXPayInfoImpli.setPrepayId(map["prepayid"].toString())
        wXPayInfoImpli.setPartnerid(map["partnerid"].toString())
        wXPayInfoImpli.setAppid(map["appid"].toString())
        wXPayInfoImpli.setNonceStr(map["noncestr"].toString())
        wXPayInfoImpli.setPackageValue("Sign=WXPay")
        EasyPay.pay(wxPay, this, wXPayInfoImpli, object : IPayCallback {
            override fun failed() {
                toast("支付失败")
            }

            override fun cancel() {
                toast("支付取消")
            }

            // Only WeChat success closes the screen. Failure and cancel just show a toast.
            override fun success() {
                toast("支付成功")
                finish()
            }
        })

    }
}
