/*
 * Applies the coupon picked in the dialog by setting the fragment's coupon and money from
 * money_zong, then refreshing the coupon and amount text views held by the outer listener.
 */
package com.calridor.shipcargo.fragment

import android.content.DialogInterface

class CouponItemListener(private var outer:CouponDialogListener):DialogInterface.OnClickListener {
    override fun onClick(dialog:DialogInterface, which:Int) {
        // Index 0 is the no-coupon choice: it clears the coupon and restores the full total.
        if (which == 0) {
            outer.fragment.coupon = null
            outer.txt_coupon.text = outer.fragment.coupon_msg!![which]
            outer.fragment.money = outer.fragment.money_zong
            outer.txt_money_submit.text = "支付金额：" + outer.fragment.money + "元"
        } else {
            // coupon_id and coupon_msg are read at the same index, so the two lists must stay
            // aligned.
            outer.fragment.coupon = (outer.fragment.coupon_id!![which]).toString()
            // the discount amount sits between index 2 and the currency unit
            var endIndex = outer.fragment.coupon_msg!![which].indexOf("元")
            // The result is floored at zero: with money_zong 50 and a discount of 20 it is 30.0,
            // and with 60 it is 0.0.
            outer.fragment.money = if (outer.fragment.money_zong - outer.fragment.coupon_msg!![which].substring(2, endIndex).toDouble() <= 0) 0.00 else (outer.fragment.money_zong - outer.fragment.coupon_msg!![which].substring(2, endIndex).toDouble())
            outer.txt_coupon.text = "-" + outer.fragment.coupon_msg!![which].substring(2, endIndex)
            outer.txt_money_submit.text = "支付金额：" + outer.fragment.money + "元"
        }
    }
}
