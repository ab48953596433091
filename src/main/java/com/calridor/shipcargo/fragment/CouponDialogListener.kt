/*
 * When clicked, shows a list dialog of the fragment's coupon_msg entries and passes the chosen
 * index to CouponItemListener, which reads this listener's fragment and text views.
 */
package com.calridor.shipcargo.fragment

import android.app.AlertDialog
import android.view.View
import android.widget.TextView

class CouponDialogListener(val fragment: AddGoodsFragment, val txt_coupon: TextView, val txt_money_submit: TextView)
    :View.OnClickListener {
    override fun onClick(it: View?) {
        var builder: AlertDialog.Builder = AlertDialog.Builder(fragment.activity)
        builder.setItems(fragment.coupon_msg!!.toTypedArray(), CouponItemListener(this)).create().show()
    }
}
