/*
 * Renders ship listings, each row showing the ship name with tonnage, the posting time, the
 * empty-ship date, the route and a verified badge. The adapter itself is the click listener for
 * every row. onBindViewHolder stores the row's position in its tag, and onClick reads that tag
 * back, so both sides depend on the tag being an Int. Each click is passed to OnItemClickListener
 * along with the tapped view.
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
import com.calridor.shipcargo.bean.ShipSourceBean

class ShipSourceListAdapter(val context: Context, private val model: List<ShipSourceBean.DataBean>, private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<ShipSourceListAdapter.ViewHolder>(), View.OnClickListener {
    /**
     * The position comes from the tag that onBindViewHolder set, not from the holder.
     */
    override fun onClick(v: View?) {
        onItemClickListener.onItemClick(v!!, v.tag as Int)
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val name = item.findViewById(R.id.adapter_txt_ship_cargo_source_name) as TextView
        val time = item.findViewById(R.id.adapter_txt_ship_cargo_source_time) as TextView
        val date = item.findViewById(R.id.adapter_txt_ship_cargo_source_date) as TextView
        val wharf = item.findViewById(R.id.adapter_txt_ship_cargo_source_wharf) as TextView
        val verified = item.findViewById(R.id.adapter_img_ship_cargo_source_verified) as ImageView
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The tag is rewritten on every bind, so a recycled row reports the position it currently
        // shows.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        // The text is the ship name, two spaces, then ship_shu followed by the tonnes unit.
        holder.name.text = model[position].the_ship.ship_name + "  " + model[position].ship_shu + "吨"
        holder.time.text = model[position].pasttime
        // A one-character zf is shown as a tolerance, so date "D" with zf "3" gives "D±3". A
        // longer zf is shown as the end of a range after "--".
        if (model[position].zf.length == 1) {
            holder.date.text = "空船期：" + model[position].empty_date + "±" + model[position].zf
        } else {
            holder.date.text = "空船期：" + model[position].empty_date + "--" + model[position].zf
        }
        holder.wharf.text = "航线：" + model[position].start_port + "——" + model[position].end_port
        // Only a ship_state of "1" shows the badge, and GONE also frees its space in the layout.
        if (model[position].the_ship.ship_state.equals("1")) {
            holder.verified.visibility = View.VISIBLE
        } else {
            holder.verified.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_ship_cargo_source, parent, false))
    }

    override fun getItemCount(): Int {
        return model.size
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
