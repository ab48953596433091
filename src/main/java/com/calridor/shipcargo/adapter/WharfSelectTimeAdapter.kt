/*
 * Binds stock dates into RecyclerView rows, each showing the date and whether it can be booked,
 * and sends taps on bookable rows to the supplied OnItemClick by list position. A row is greyed
 * and unclickable only when its stock_shu is the string "0"; any other value is shown as the
 * count.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.WharfSelectTimeBean

class WharfSelectTimeAdapter(val context: Context, val listData: List<WharfSelectTimeBean.StocksBean>, val onItemClick: OnItemClick) : RecyclerView.Adapter<WharfSelectTimeAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.time.text = listData[position].stock_date
        // This is an exact string match, so only "0" disables the row; "3", for example, shows a
        // count of 3 on a transparent background.
        if (listData[position].stock_shu == "0") {
            holder.count.text = "不可预约"
            holder.count.setBackgroundColor(Color.parseColor("#EFEFEF"))
            // Holders are recycled, so the listener left by an earlier bookable row must be
            // cleared here, or a full date would still respond to taps.
            holder.itemView.setOnClickListener(null)
        } else {
            holder.itemView.setOnClickListener { onItemClick.onClick(position) }
            holder.count.setBackgroundColor(Color.TRANSPARENT)
            holder.count.text = "可预约:" + listData[position].stock_shu + "条"
        }
    }

    override fun getItemCount(): Int = listData.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wharf_select_time, parent, false))
    }

    class ViewHolder : RecyclerView.ViewHolder {
        val time: TextView
        val count: TextView

        constructor(itemView: View) : super(itemView) {
            time = itemView.findViewById<TextView>(R.id.adapter_txt_wharf_select_time_time)
            count = itemView.findViewById<TextView>(R.id.adapter_txt_wharf_select_time_count)
        }
    }

    /**
     * The host implements this to get the list index of a tapped bookable row.
     */
    interface OnItemClick {
        fun onClick(position: Int)
    }

}
