package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.view.View
import android.widget.TextView

/**
 * Lets the user pick a coupon for a reservation and recomputes the amount to pay from money_zong.
 */
class CouponClick(private val activity: WharfScheduleActivity, private val txtCoupon: TextView, private val txtMoneySubmit: TextView) : View.OnClickListener {

    override fun onClick(p0: View?) {
        AlertDialog.Builder(activity).setItems(activity.coupon_msg!!.toTypedArray()) { _, i ->
            if (i == 0) {
                // 第一项为不使用优惠券 (its caller sends coupon!!, so "" means none)
                activity.coupon = ""
                txtCoupon.text = activity.coupon_msg!![i]
                activity.money = activity.money_zong
            } else {
                activity.coupon = activity.coupon_id!![i].toString()
                // 优惠金额位于第3个字符到"元"之间
                val discount = activity.coupon_msg!![i].substring(2, activity.coupon_msg!![i].indexOf("元"))
                activity.money = Math.max(activity.money_zong - discount.toDouble(), 0.0)
                txtCoupon.text = "-$discount"
            }
            txtMoneySubmit.text = "支付金额:" + activity.money + "元"
        }.create().show()
    }
}
