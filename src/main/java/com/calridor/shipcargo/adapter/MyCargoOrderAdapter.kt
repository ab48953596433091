/*
 * Lists cargo-source orders, one row per entry, showing the name, the weight with its unit and
 * booking count, the loading date, the port route and the elapsed time. The entry's state string
 * decides whether the left button is active and whether a status label is shown, while the right
 * button is always wired. Both buttons report the row position through the OnItemClickListener
 * given at construction.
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
import com.calridor.shipcargo.bean.CargoSourceBean

class MyCargoOrderAdapter(val context:Context, val list_data: List<CargoSourceBean.DataBean>,val onItemClick:OnItemClickListener) :RecyclerView.Adapter<MyCargoOrderAdapter.ViewHolder>(){
    override fun getItemCount(): Int {
        return list_data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.txt_name.text=list_data[position].cargo_name
        // Builds the text as weight, then unit (a fixed fallback label when conversion is null),
        // then a booking note. The note is fixed text when number is 0, and otherwise shows the
        // count in brackets, e.g. number 3 puts "3" inside the note.
        holder.txt_weight.text=list_data[position].cargo_weight.toString()+(list_data[position].conversion?:"吨")+(if (list_data[position].number==0) "（暂无预约）" else "("+list_data[position].number+"人预约）")
        holder.txt_time.text=list_data[position].pasttime
        // A one-character zf is shown as a tolerance, e.g. loading_date "05-01" with zf "3" gives
        // "05-01±3". Longer values are treated as a range end and joined with "--".
        if (list_data[position].zf.length==1){
            holder.txt_date.text=list_data[position].loading_date+"±"+list_data[position].zf
        }else{
            holder.txt_date.text=list_data[position].loading_date+"--"+list_data[position].zf
        }

        holder.txt_wharf.text=list_data[position].start_port+"--"+list_data[position].end_port

        // Only states "1" and "3" get the red button that calls onLeftClick. Every other state
        // gets grey and an empty handler, which also replaces any handler left on a recycled row.
        if (list_data[position].state!="1"&& list_data[position].state!="3"){
            holder.btn_left.setBackgroundResource(R.drawable.gray_solid_circle60)
            holder.btn_left.setOnClickListener {

            }
        }else{
            holder.btn_left.setBackgroundResource(R.drawable.bg_circle_20_solid_red)
            holder.btn_left.setOnClickListener {
                onItemClick.onLeftClick(position)
            }
        }

        // States "2" and "3" show the fixed status label; every other state hides it with GONE, so
        // it takes no space in the row.
        if (list_data[position].state=="2"|| list_data[position].state=="3"){
            holder.txt_type.text="封盘"
            holder.txt_type.visibility=View.VISIBLE
        }else{
            holder.txt_type.visibility=View.GONE
        }


        // Set for every state, so the right button always reports its position.
        holder.btn_right.setOnClickListener {
            onItemClick.onRightClick(position)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_my_ship_order,parent,false))
    }

    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val txt_name:TextView=itemView.findViewById<TextView>(R.id.txt_adapter_ordername)
        val txt_weight:TextView=itemView.findViewById<TextView>(R.id.txt_adapter_orderton)
        val txt_type:TextView=itemView.findViewById<TextView>(R.id.txt_adapter_ordertype)
        val txt_time:TextView=itemView.findViewById<TextView>(R.id.txt_adapter_ordertime)
        val txt_date:TextView=itemView.findViewById<TextView>(R.id.txt_adapter_orderdate)
        val txt_wharf:TextView=itemView.findViewById<TextView>(R.id.txt_adapter_orderdestination)
        val btn_left:Button=itemView.findViewById<Button>(R.id.btn_adapter_order_left)
        val btn_right:Button=itemView.findViewById<Button>(R.id.btn_adapter_order_right)

    }
    interface OnItemClickListener{
        fun onLeftClick(position: Int)
        fun onRightClick(position: Int)
    }

}
