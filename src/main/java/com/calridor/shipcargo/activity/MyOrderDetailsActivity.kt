/*
 * Shows one service order's details, fetched by the order id passed in the launching intent, and
 * lets the user cancel the order or resume paying for it. onCreate picks which buttons and
 * sections are visible from the intent's "ordertype" extra, then getData posts the user id and
 * order id and fills the views from the parsed ServiceOrderDetailsBean. The left button confirms
 * and calls getOff, which posts a cancellation; the right button offers two payment channels and
 * calls getPay, whose response is handed to alipay or wxpay to launch the EasyPay SDK. load_dialog
 * is shared by getOff and getPay and must exist before either runs; the user id always comes from
 * CacheUtils under the key "id".
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ServiceOrderDetailsBean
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
import kotlinx.android.synthetic.main.activity_my_order_details.*
import java.io.IOException

class MyOrderDetailsActivity : BaseActivity(), View.OnClickListener {

    override fun getContentView(): Int {
        return R.layout.activity_my_order_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("订单详情")
        // Created before any click can reach getOff, which dereferences it with !!, or getPay.
        load_dialog = Util().loadDialog(this@MyOrderDetailsActivity)
        txt_serviced_left.setOnClickListener(this)
        txt_serviced_right.setOnClickListener(this)
        // Hide the cancel/pay buttons and the payment section depending on the order type
        if (intent.getStringExtra("ordertype") == "1") {
            txt_serviced_left.visibility = View.GONE
            txt_serviced_right.visibility = View.GONE
        } else if (intent.getStringExtra("ordertype") == "2") {
            txt_serviced_left.visibility = View.GONE
            txt_serviced_right.visibility = View.GONE
            layout_servicedetaile_pay.visibility = View.GONE
        } else {
            // Reached for any other value, including a missing extra, since null equals neither
            // "1" nor "2"; only here do the cancel and pay buttons stay visible.
            layout_servicedetaile_pay.visibility = View.GONE
        }
        // Runs after the visibility choices, so the response can only add to them, as when it
        // hides the wharf row.
        getData()
    }

    override fun onClick(v: View?) {
        // Only the two text views registered in onCreate route here.
        when (v!!.id) {
            R.id.txt_serviced_left -> {
                AlertDialog.Builder(this).setTitle("温馨提示")
                        .setMessage("确定取消这个订单吗？")
                        .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // Runs only on the positive button; the negative button has a null
                                // listener, so it just closes the dialog.
                                getOff()
                            }
                        })
                        .setNegativeButton("点错了", null)
                        .create().show()
            }
            R.id.txt_serviced_right -> {
                // which is the index into the item array: 0 for the first entry (Alipay), 1 for
                // the second (WeChat).
                AlertDialog.Builder(this).setTitle("选择支付方式").setItems(arrayOf("支付宝支付", "微信支付"), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        if (which == 0) {
                            // Compares against whatever text getData last put in the name view; a
                            // match with this literal blocks the Alipay path.
                            if (txt_serviced_name.text.toString() == "普通排船服务") {
                                toast("此订单暂不支持支付宝支付")
                            } else {
                                // The 0 or 1 passed here becomes pay_style and also chooses which
                                // response field getPay reads.
                                getPay(0)
                            }
                        } else {
                            getPay(1)
                        }
                    }
                }).create().show()
            }
        }
    }

    /**
     * Shared progress dialog; null until onCreate assigns it.
     */
    var load_dialog: ProgressDialog? = null
    /**
     * Posts the order id and cached user id to the delete endpoint and dismisses the dialog in
     * every callback; only a "code" of the string "1" finishes the activity, otherwise the
     * server's "msg" is toasted.
     */
    fun getOff() {
        load_dialog!!.show()
        var map = HashMap<String, String>()
        map.put("orderid", intent.getStringExtra("orderid"))
        map.put("user_id", CacheUtils.getString(baseContext, "id"))
        HttpUtils().post("https://api.example/chb/api/apiWalletController/delotherorder.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog!!.dismiss()
                if (GsonUtil.GsonToMaps(json).get("code") as String? == "1") {
                    toast("取消成功")
                    finish()
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg") as String?)
                }

            }

            override fun onFail(request: Request?, e: IOException?) {
                load_dialog!!.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog!!.dismiss()
            }
        })
    }

    /**
     * Paid price as a Double, set by getData from the same string shown in txt_serviced_money;
     * null until a successful response.
     */
    var money: Double? = null
    /**
     * Loads the order without the progress dialog; only a "code" of "1" calls finishLoadView and
     * fills the views, and network failures leave the screen unchanged.
     */
    fun getData() {
        var map = HashMap<String, String>()
        map.put("user_id", CacheUtils.getString(baseContext, "id"))
        map.put("orderid", intent.getStringExtra("orderid"))
        HttpUtils().post("https://api.example/chb/api/apiWalletController/otherorderdell.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                var model = GsonUtil.GsonToBean(json, ServiceOrderDetailsBean::class.java)
                if (model.getCode() == "1") {
                    finishLoadView()
                    // Order type "1" hides the wharf row and shows the trade name as cargo; every
                    // other type builds the wharf and cargo text from the chsc part of the
                    // response.
                    if (model.getOrder().getOrder_type() == "1") {
                        layout_servicedetaile_wharf.visibility = View.GONE
                        txt_serviced_number.setText(model.getOrder().getOrder_no())
                        txt_serviced_name.setText(model.getOrder().getSubject())
                        txt_serviced_cargoname.setText(model.getTrade().getTrade_name())
                        // A used coupon shows as name, a dash, then amount, e.g. a coupon named C
                        // worth 10 reads "C-10".
                        txt_serviced_coupon.setText(if (model.getOrder().getUse_couponget() == null) "未使用优惠卷"
                        else (model.getOrder().getUse_couponget().getChb_coupon().getCoupon_name() + "-" + model.getOrder().getUse_couponget().getChb_coupon().getCoupon_money()))
                        // Payment type and time are filled only for order style "1"; other styles
                        // keep the layout's own text.
                        if (model.getOrder().getOrder_style() == "1") {
                            if (model.getOrder().getPay_type() != null) {
                                // pay_type is turned into a string and parsed as an index into the
                                // three labels, so 1 shows the second label; a null pay_type shows
                                // the coupon-payment label and the creation date instead of a pay
                                // time.
                                txt_serviced_paytype.setText(arrayOf("支付宝", "微信支付", "银联支付")[Integer.parseInt(model.getOrder().getPay_type().toString())])
                                txt_serviced_time.setText(model.getOrder().getPay_time().toString())
                            } else {
                                txt_serviced_paytype.setText("优惠卷支付")
                                txt_serviced_time.setText(model.getOrder().getCreateDate())
                            }

                        }
                        // The paid price must be a numeric string: "25.5" shows "25.5元" and sets
                        // money to 25.5.
                        txt_serviced_money.setText(model.getOrder().getPaid_price() + "元")
                        money = model.getOrder().getPaid_price().toDouble()
                    } else {
                        txt_serviced_number.setText(model.getOrder().getOrder_no())
                        txt_serviced_name.setText(model.getOrder().getSubject())
                        // Port name and stop are joined with a tilde.
                        txt_serviced_wharf.setText(model.getChsc().getPory_id().getPort_name() + "~" + model.getChsc().getPort_stop())
                        if (model.getOrder().getUse_couponget() == null) {
                            txt_serviced_coupon.setText("未使用优惠卷")
                        } else {
                            txt_serviced_coupon.setText(model.getOrder().getUse_couponget().getChb_coupon().getCoupon_name() + "-" + model.getOrder().getUse_couponget().getChb_coupon().getCoupon_money())
                        }
                        // Builds one line per cargo as name/spec/quantity followed by conversion,
                        // e.g. name A, spec "-1", shu 3 and conversion u give "A/无规格/3u", the "-1"
                        // spec being replaced by the no-spec label.
                        var sb = StringBuffer()
                        for (cargo: ServiceOrderDetailsBean.ChscBean.SchCargoBean in model.getChsc().getSch_cargo()) {
                            if (cargo.specifications == "-1") {
                                sb.append(cargo.schedule_name + "/无规格/" + cargo.shu + cargo.conversion + "\n")
                            } else {
                                sb.append(cargo.schedule_name + "/" + cargo.specifications + "/" + cargo.shu + cargo.conversion + "\n")
                            }
                        }
                        txt_serviced_cargoname.setText(sb.toString())
                        if (model.getOrder().getOrder_style() == "1") {
                            val paytype = arrayOf("支付宝", "微信支付", "银联支付")
                            if (model.getOrder().getPay_type() != null) {
                                txt_serviced_paytype.setText(paytype[Integer.parseInt(model.getOrder().getPay_type().toString())])
                                txt_serviced_time.setText(model.getOrder().getPay_time().toString())
                            } else {
                                txt_serviced_paytype.setText("优惠卷支付")
                                txt_serviced_time.setText(model.getOrder().getCreateDate())
                            }

                        }
                        txt_serviced_money.setText(model.getOrder().getPaid_price() + "元")
                        money = model.getOrder().getPaid_price().toDouble()
                    }
                } else {
                    toast(model.getMsg())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {

            }

            override fun onError(response: Response?, code: Int) {

            }
        })
    }

    /**
     * pay_type goes to the server as pay_style and also decides how the response is read: 0 passes
     * the "orderInfo" value as a string to alipay, any other value casts "smap" to a map for
     * wxpay.
     */
    fun getPay(pay_type: Int) {
        load_dialog?.show()
        var map = HashMap<String, String>()
        map.put("user_id", CacheUtils.getString(baseContext, "id"))
        map.put("orderid", intent.getStringExtra("orderid"))
        map.put("pay_style", pay_type.toString())
        HttpUtils().post("https://api.example/chb/api/apiPaymentController/continueorder.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog?.dismiss()
                if (pay_type == 0) {
                    alipay(GsonUtil.GsonToMaps(json).get("orderInfo").toString())
                } else {
                    wxpay(GsonUtil.GsonToMaps(json).get("smap") as Map<*, *>)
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

    /**
     * Wraps the server-signed order string and hands it to EasyPay; only success finishes the
     * activity, while failure and cancel just toast and leave the order on screen.
     */
    private fun alipay(orderInfo: String) {
        val aliPay = AliPay()
        val alipayInfoImpli = AlipayInfoImpli()
        alipayInfoImpli.setOrderInfo(orderInfo)
        EasyPay.pay(aliPay, this@MyOrderDetailsActivity, alipayInfoImpli, object : IPayCallback {
            override fun failed() {
                toast("支付失败")
            }

            override fun cancel() {
                toast("支付取消")
            }

            override fun success() {
                toast("支付成功")
                finish()
            }
        })
    }

    /**
     * Copies the server's fields into the WeChat request, mapping "paysign" to the sign and the
     * other keys by name; a missing key becomes the literal text "null" here.
     */
    private fun wxpay(map: Map<*, *>) {
        val wxPay = WXPay.getInstance(this@MyOrderDetailsActivity, "YOUR_WECHAT_APP_ID")
        val wxPayInfoImpli = WXPayInfoImpli()
        wxPayInfoImpli.setTimestamp(map["timestamp"].toString())
        wxPayInfoImpli.setSign(map["paysign"].toString())
        wxPayInfoImpli.setPrepayId(map["prepayid"].toString())
        wxPayInfoImpli.setPartnerid(map["partnerid"].toString())
        wxPayInfoImpli.setAppid(map["appid"].toString())
        wxPayInfoImpli.setNonceStr(map["noncestr"].toString())
        // The package value is fixed rather than taken from the response.
        wxPayInfoImpli.setPackageValue("Sign=WXPay")
        EasyPay.pay(wxPay, this@MyOrderDetailsActivity, wxPayInfoImpli, object : IPayCallback {
            override fun failed() {
                toast("支付失败")
            }

            override fun cancel() {
                toast("支付取消")
            }

            // As with Alipay, only a successful payment closes the screen.
            override fun success() {
                toast("支付成功")
                finish()
            }
        })
    }
}
