/*
 * Lists a wharf's ship schedule entries in swipeable rows and passes row actions back to the
 * caller through OnClickListener. Each bind compares the entry's ship_user_id with user_id. Rows
 * owned by that user get a highlighted number badge and forward taps on the up and off views, with
 * the row position kept in the view's tag. Other users' rows answer those taps with a toast. Each
 * row's SwipeListLayout gets a MyOnSlipStatusListener, and these listeners share the sets field so
 * that opening one row closes the others.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.WharfDetailsBean
import com.calridor.shipcargo.view.SwipeListLayout

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashSet

class WharfDetailsAdapter(val user_id: Int, val onClickListener: OnClickListener, val context: Context, val data: ArrayList<WharfDetailsBean.DataBean.SchedulelistBean>) : RecyclerView.Adapter<WharfDetailsAdapter.ViewHolder>(), View.OnClickListener {
    /**
     * Reads the position that onBindViewHolder stored in the tag; only the owner branch sets these
     * tags and registers this adapter as the listener, so the cast finds an Int there.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.adapter_txt_wharf_details_up -> {
                onClickListener.onClickUp(v, v.tag as Int)
            }
            R.id.adapter_txt_wharf_details_off -> {
                onClickListener.onClickOff(v, v.tag as Int)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both branches replace the listeners on up and off, so a recycled holder never keeps the
        // handlers of the row it showed before; the up text is reset for the same reason.
        holder.up.text = "升级VIP"
        if (data[position].ship_user_id == user_id) {
            holder.number.setBackgroundResource(R.drawable.bg_circle_red)
            holder.number.setTextColor(context.resources.getColor(R.color.white))
            // A type_id of "1" swaps the up label to the other text; any other type keeps the
            // label that was reset above.
            if (data[position].type_id == "1") {
                holder.up.text = "VIP排期"
            }
            holder.off.tag = position
            holder.up.tag = position
            holder.off.setOnClickListener(this)
            holder.up.setOnClickListener(this)
        } else {
            holder.number.setBackgroundResource(R.drawable.bg_circle_stroke_balck)
            holder.number.setTextColor(context.resources.getColor(R.color.balck))
            holder.off.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Toast.makeText(context, "别人的船不能操作", Toast.LENGTH_LONG).show()
                }
            })
            holder.up.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Toast.makeText(context, "别人的船不能操作", Toast.LENGTH_LONG).show()
                }
            })
        }
        // The badge shows the 1-based position, so the first row reads 1.
        holder.number.text = (position + 1).toString()
        holder.ship_name.text = data[position].ship_name
        var str = StringBuffer()
        // Adds a comma after each schedule name, so cargo entries A and B build "A,B,"; the cargo
        // text then drops the last character to show "A,B".
        data[position].sch_cargo.forEach { t ->
            str.append(t.schedule_name + ",")
        }
        // type_id picks the icon by 1-based index: "1" gives img_wharf_p, "2" gives img_wharf_y
        // and "3" gives img_wharf_v.
        holder.img.setImageResource(arrayOf(R.mipmap.img_wharf_p, R.mipmap.img_wharf_y, R.mipmap.img_wharf_v)[data[position].type_id.toInt() - 1])
        holder.cargo.text = str.toString().substring(0, str.length - 1)
        // ship_dun is parsed as a number and shown with one decimal place, so "12.34" shows 12.3.
        holder.weight.text = DecimalFormat("#.0").format(data[position].ship_dun.toDouble())
        holder.type.text = data[position].sdate
        holder.num.text = data[position].pai_no
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wharfdetails, parent, false))
        // The swipe listener is attached once per holder at creation rather than on each bind, so
        // it stays with that holder's layout while the holder is recycled across rows.
        holder.sll.setOnSwipeStatusListener(MyOnSlipStatusListener(holder.sll))
        return holder
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val up = itemView.findViewById<TextView>(R.id.adapter_txt_wharf_details_up)
        val off = itemView.findViewById<TextView>(R.id.adapter_txt_wharf_details_off)
        val number = itemView.findViewById<TextView>(R.id.adapter_txt_wharf_details_sort)
        val ship_name = itemView.findViewById<TextView>(R.id.adapter_txt_wharf_details_shipname)
        val cargo = itemView.findViewById<TextView>(R.id.adapter_txt_wharf_details_cargo)
        val weight = itemView.findViewById<TextView>(R.id.adapter_txt_wharf_details_weight)
        val type = itemView.findViewById<TextView>(R.id.adapter_txt_wharf_details_type)
        val num = itemView.findViewById<TextView>(R.id.adapter_txt_wharf_details_num)
        val img = itemView.findViewById<ImageView>(R.id.adapter_img_wharf_details_type)
        val sll = itemView.findViewById<SwipeListLayout>(R.id.layout_wharf_details_sll)
        val layout_wharfschedule_rightchange = itemView.findViewById<LinearLayout>(R.id.layout_wharfschedule_rightchange)
    }

    /**
     * Implemented by the caller; receives the tapped view and the adapter position of its row.
     */
    interface OnClickListener {
        fun onClickUp(view: View, position: Int)
        fun onClickOff(view: View, position: Int)
    }

    /**
     * Swipe layouts recorded as open, shared by every MyOnSlipStatusListener of this adapter so
     * that one row opening can close the others.
     */
    private val sets = HashSet<SwipeListLayout>()

    inner class MyOnSlipStatusListener(private val slipListLayout: SwipeListLayout) : SwipeListLayout.OnSwipeStatusListener {
        override fun onStatusChanged(status: SwipeListLayout.Status) {
            // When a row opens, the rows already recorded are closed with animation and removed
            // before the new row is recorded; a row that leaves the Open state is dropped from the
            // set.
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的item的状态为Open，则Close，然后移除
                if (sets.size > 0) {
                    for (s in sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true)
                        sets.remove(s)
                    }
                }
                sets.add(slipListLayout)
            } else {
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout)
            }
        }

        override fun onStartCloseAnimation() {

        }

        override fun onStartOpenAnimation() {

        }
    }
}
