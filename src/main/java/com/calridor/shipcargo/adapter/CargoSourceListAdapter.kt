/*
 * Lists cargo sources, each row showing the name with weight and unit, the posting time, a loading
 * period and a port-to-port route. The adapter is itself the click listener for every row.
 * onBindViewHolder stores the row's position in the view tag, and onClick reads it back and hands
 * the view and position to the caller's OnItemClickListener. This only works because the tag is
 * set in the same bind that attaches the listener.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.CargoSourceBean

class CargoSourceListAdapter(val context: Context, private val model: List<CargoSourceBean.DataBean>, private val onItemClickListener: OnItemClickListener) :
        RecyclerView.Adapter<CargoSourceListAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * The view and its Int tag are taken as always present, since only views prepared in
     * onBindViewHolder get this listener.
     */
    override fun onClick(v: View?) {
        onItemClickListener.onItemClick(v!!, v.tag as Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The tag is rewritten on every bind, so a recycled row reports its current position
        // rather than the one it had before.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        // With a null conversion the default unit suffix is used, e.g. name "Sand", weight "100"
        // gives "Sand  100" followed by that unit.
        holder.name.text = model[position].cargo_name + "  " + model[position].cargo_weight + (model[position].conversion ?: "吨")
        holder.time.text = model[position].pasttime
        // A one-character zf is shown as a ± tolerance, e.g. "3" gives date±3. A longer zf is
        // shown as the end of a range, e.g. "15" gives date--15.
        if (model[position].zf.length == 1) {
            holder.date.text = "受载期：" + model[position].loading_date + "±" + model[position].zf
        } else {
            holder.date.text = "受载期：" + model[position].loading_date + "--" + model[position].zf
        }
        holder.wharf.text = "航线：" + model[position].start_port + "——" + model[position].end_port
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_ship_cargo_source, parent, false))
    }

    override fun getItemCount(): Int {
        return model.size
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val name: TextView = item.findViewById(R.id.adapter_txt_ship_cargo_source_name) as TextView
        val time: TextView = item.findViewById(R.id.adapter_txt_ship_cargo_source_time) as TextView
        val date: TextView = item.findViewById(R.id.adapter_txt_ship_cargo_source_date) as TextView
        val wharf: TextView = item.findViewById(R.id.adapter_txt_ship_cargo_source_wharf) as TextView
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
