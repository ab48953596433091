/*
 * Binds ship entries from ShipSourceBean into order rows showing the ship name, tonnage with a
 * booking count, time, date, ports and two buttons. The row's state string controls two things:
 * whether the left button looks active and responds to taps, and whether a status label is
 * visible. Button taps are passed on as positions to the OnItemClickListener supplied by the
 * caller.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ShipSourceBean

class MyShipOrderAdapter(val context: Context, val list_data: List<ShipSourceBean.DataBean>, val onItemClick: OnItemClickListener) : RecyclerView.Adapter<MyShipOrderAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list_data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.txt_name.text = list_data[position].the_ship.ship_name
        // Tonnage plus a booking note: ship_shu 30 with number 0 shows "30吨（暂无预约）", and with
        // number 5 shows "30吨（5人预约）".
        holder.txt_weight.text = list_data[position].ship_shu.toString() + "吨" + if (list_data[position].number == 0) "（暂无预约）" else "（${list_data[position].number}人预约）"
        holder.txt_time.text = list_data[position].pasttime
        // A one-character zf is shown as a tolerance, so zf "3" prints empty_date followed by
        // "±3". A zf of any other length is joined to empty_date with "--", like a range.
        if (list_data[position].zf.length == 1)
            holder.txt_date.text = list_data[position].empty_date + "±" + list_data[position].zf
        else
            holder.txt_date.text = list_data[position].empty_date + "--" + list_data[position].zf
        holder.txt_wharf.text = list_data[position].start_port + "--" + list_data[position].end_port
        // 左按钮颜色状态
        if (list_data[position].state == "1" || list_data[position].state == "3") {
            holder.btn_left.setBackgroundResource(R.drawable.bg_circle_20_solid_red)
            // 左按钮点击
            holder.btn_left.setOnClickListener {
                onItemClick.onLeftClick(position)
            }
        } else {
            // 不可点击
            holder.btn_left.setBackgroundResource(R.drawable.gray_solid_circle60)
            // The empty listener replaces any listener set when this holder last showed a state
            // "1" or "3" row, so a recycled view stops passing on left clicks.
            holder.btn_left.setOnClickListener {

            }
        }
        // 状态标签显示
        if (list_data[position].state == "2" || list_data[position].state == "3") {
            holder.txt_type.visibility = View.VISIBLE
        } else {
            holder.txt_type.visibility = View.GONE
        }
        // 右按钮点击
        holder.btn_right.setOnClickListener {
            onItemClick.onRightClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_my_ship_order, parent, false))
    }

    interface OnItemClickListener {
        fun onLeftClick(position: Int)
        fun onRightClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt_name: TextView
        val txt_weight: TextView
        val txt_type: TextView
        val txt_time: TextView
        val txt_date: TextView
        val txt_wharf: TextView
        val btn_left: Button
        val btn_right: Button

        init {
            txt_name = itemView.findViewById(R.id.txt_adapter_ordername)
            txt_weight = itemView.findViewById(R.id.txt_adapter_orderton)
            txt_type = itemView.findViewById(R.id.txt_adapter_ordertype)
            txt_time = itemView.findViewById(R.id.txt_adapter_ordertime)
            txt_date = itemView.findViewById(R.id.txt_adapter_orderdate)
            txt_wharf = itemView.findViewById(R.id.txt_adapter_orderdestination)
            btn_left = itemView.findViewById(R.id.btn_adapter_order_left)
            btn_right = itemView.findViewById(R.id.btn_adapter_order_right)
        }
    }
}
