/*
 * Shows a list of coupons in a RecyclerView, one row per entry of listData, filling each inflated
 * adapter_coupon row with the coupon's amount, name and end time. Rows are only displayed; the
 * adapter sets no click handling.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ChbCouponBean

class WalletCouponAdapter(val context: Context, val listData: List<ChbCouponBean.DataBean>) : RecyclerView.Adapter<WalletCouponAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_coupon, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.money.text = listData[position].chb_coupon.coupon_money
        holder.name.text = listData[position].chb_coupon.coupon_name
        // The end time is appended to a fixed label as is, so the date format shown is whatever
        // the bean's end_time string holds.
        holder.content.text = "有效期至" + listData[position].chb_coupon.end_time
    }

    override fun getItemCount(): Int = listData.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val money = itemView.findViewById<TextView>(R.id.txt_adapter_coupon_money)
        val name = itemView.findViewById<TextView>(R.id.txt_adapter_coupon_name)
        val content = itemView.findViewById<TextView>(R.id.txt_adapter_coupon_content)
    }
}
