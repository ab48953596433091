/*
 * Shows a list of ports, each row giving a short title, the full port name, the contact, the phone
 * and an icon that depends on the port's state. This adapter is set as the click listener on every
 * row root at creation. Each bind stores the row position in the root's tag, so a tap passes that
 * position to onItemClickListener.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.WharfListBean

import java.util.ArrayList

class WharfListAdapter(val context: Context, val data: ArrayList<WharfListBean.DataBean.PortsBean>, val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<WharfListAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * The tag holds the position from the most recent bind of this row, so a recycled row reports
     * the entry it now shows.
     */
    override fun onClick(v: View?) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v!!, v.tag as Int)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder!!.itemView.tag = position
        // The title is the characters at indices 2 and 3 of port_name, so "ABCDEF" shows "CD";
        // a shorter name shows what it has of them.
        holder.title.text = data[position].port_name.take(4).takeLast(2)
        holder.name.text = data[position].port_name
        holder.linkman.text = data[position].contact
        holder.phone.text = data[position].phone
        // Only a state of exactly "0" hides the icon; any other value shows it.
        holder.img.visibility = if (data[position].state == "0") View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_wharflist, parent, false)
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView!!.findViewById<TextView>(R.id.adapter_wharflist_title)
        val name = itemView.findViewById<TextView>(R.id.adapter_wharflist_name)
        val linkman = itemView.findViewById<TextView>(R.id.adapter_wharflist_linkman)
        val phone = itemView.findViewById<TextView>(R.id.adapter_wharflist_phone)
        val img = itemView.findViewById<ImageView>(R.id.adapter_wharflist_img)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

}
