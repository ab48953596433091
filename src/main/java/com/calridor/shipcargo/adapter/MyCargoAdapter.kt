/*
 * Shows the user's cargo pallets from a mutable list the owner holds. Each row shows the name with
 * the weight in tons, and the route between its two ports. Deleting is left to the owner: the
 * button only reports the row's position through the abstract listener.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.MyCargoBean

/**
 * My cargo pallets: name and weight, route, and a delete button that hands the row's position to the listener.
 */
class MyCargoAdapter(val context: Context, private val list: MutableList<MyCargoBean.DataBean>, private val onDeleteListener: OnDeleteListener) : RecyclerView.Adapter<MyCargoAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = list[position].cargo_name + "  " + list[position].cargo_weight + "吨"
        holder.route.text = "航线：" + list[position].start_port + "——" + list[position].end_port
        // adapterPosition is read when the button is tapped, not when the row is bound. So after
        // rows are removed the listener still gets the row's current place. It can be -1 while the
        // layout is being updated.
        holder.delete.setOnClickListener { onDeleteListener.onDelete(holder.adapterPosition) }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_my_cargo, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val name = item.findViewById(R.id.adapter_txt_my_cargo_name) as TextView
        val route = item.findViewById(R.id.adapter_txt_my_cargo_route) as TextView
        val delete = item.findViewById(R.id.adapter_txt_my_cargo_delete) as TextView
    }

    abstract class OnDeleteListener {
        abstract fun onDelete(position: Int)
    }
}
