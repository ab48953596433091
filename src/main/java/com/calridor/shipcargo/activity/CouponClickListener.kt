/*
 * Shows the activity's coupon_msg entries in a dialog and, on a pick, writes the chosen coupon and
 * the payable money back into UpdateGoodsActivity, then refreshes both TextViews. Item 0 clears
 * the coupon and restores money_zong. Other items parse a discount from the entry's text and
 * subtract it.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

class CouponClickListener(private val activity: UpdateGoodsActivity, private val txtCoupon: TextView, private val txtMoneySubmit: TextView):View.OnClickListener{

    override fun onClick(p0: View?) {
        val dialog = AlertDialog.Builder(activity)
                // 绑定数组
        dialog.setItems(activity.coupon_msg!!.toTypedArray(), DialogInterface.OnClickListener { dialogInterface, i ->
            if (i==0){
                // 第一项为不使用优惠券
                activity.coupon = null
                txtCoupon.text = activity.coupon_msg!![i]
                activity.money = activity.money_zong
                txtMoneySubmit.text="支付金额："+ activity.money.toString()+"元"
            }else{
                // coupon_id is read with the same index as coupon_msg, so the two lists must line
                // up, slot 0 included.
                activity.coupon = activity.coupon_id!![i].toString()
                // 优惠金额位于第3个字符到"元"之间
                val endIndex = activity.coupon_msg!![i].indexOf("元", 0, false)
                activity.money = if ((activity.money_zong-activity.coupon_msg!![i].substring(2,endIndex).toDouble()) <=0){
                    0.0
                }else{
                    activity.money_zong - activity.coupon_msg!![i].substring(2,endIndex).toDouble()
                }
                txtCoupon.text = "-"+activity.coupon_msg!![i].substring(2,endIndex)
                txtMoneySubmit.text="支付金额："+ activity.money.toString()+"元"
            }
        })
        dialog.create().show()
    }
}
