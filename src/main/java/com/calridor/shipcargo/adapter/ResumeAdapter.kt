/*
 * Lists ResumeBean resume entries with name, job, pay level, work area and creation date. The
 * adapter itself is the click listener for every row. Each bind stores the row position in the
 * item view's tag, and a click reads that tag back and passes the view and position to the
 * caller's OnItemClickListener.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ResumeBean

class ResumeAdapter(val context: Context, val list_data: List<ResumeBean.DataBean.ResumesBean>, val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<ResumeAdapter.ViewHolder>(), View.OnClickListener {
    override fun onClick(v: View?) {
        // The tag is set to an Int in onBindViewHolder before this listener is attached, so the
        // cast holds for any row view this adapter has bound.
        onItemClickListener.onItemClick(v!!, v.tag as Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_jobs, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rewritten on every bind so a recycled view reports its current position, not the one it
        // first held.
        holder.itemView.tag = position
        // One shared listener instance serves all rows, which is why the position has to travel in
        // the tag.
        holder.itemView.setOnClickListener(this)
        holder.name.text = list_data[position].name
        holder.job.text = list_data[position].job
        holder.money.text = list_data[position].pay_level
        holder.address.text = list_data[position].work_area
        holder.time.text = list_data[position].createDate
    }

    override fun getItemCount(): Int {
        return list_data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView
        val job: TextView
        val money: TextView
        val address: TextView
        val time: TextView

        init {
            name = itemView.findViewById(R.id.adapter_txt_jobs_name)
            job = itemView.findViewById(R.id.adapter_txt_jobs_job)
            money = itemView.findViewById(R.id.adapter_txt_jobs_money)
            address = itemView.findViewById(R.id.adapter_txt_jobs_address)
            time = itemView.findViewById(R.id.adapter_txt_jobs_time)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
