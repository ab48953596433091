/*
 * Lists ships as numbered rows that show each ship's name and a status label, and passes row taps
 * to the caller by position. onCreateViewHolder inflates a row, ViewHolder keeps its three text
 * views, and onBindViewHolder fills them from list_data.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ShipFileBean

class ShipFileAdapter(val context: Context, val list_data: List<ShipFileBean.DataBean.ChbTheshipBean>, val onItemClick: onItemClickListener) : RecyclerView.Adapter<ShipFileAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list_data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            onItemClick.onItemClick(position)
        }

        // Numbering is one-based, so position 0 shows "1" and position 4 shows "5".
        holder.txt_number.text = "${position + 1}"
        holder.txt_name.text = list_data.get(position).ship_name

        // ship_state is parsed as an index into the three labels, so "1" selects the second label.
        // Non-numeric values, or values outside 0–2, throw.
        holder.txt_type.text = arrayOf("未认证", "已认证", "待审核").get(list_data.get(position).ship_state.toInt())
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_shipfile, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt_number = itemView.findViewById(R.id.txt_adapter_shipfile_one) as TextView
        val txt_name = itemView.findViewById(R.id.txt_adapter_shipfile_two) as TextView
        val txt_type = itemView.findViewById(R.id.txt_adapter_shipfile_three) as TextView
    }

    interface onItemClickListener {
        fun onItemClick(position: Int)
    }

}
