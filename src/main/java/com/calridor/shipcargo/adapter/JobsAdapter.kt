/*
 * Binds a list of recruitment entries into RecyclerView rows inflated from adapter_jobs, filling
 * five text fields per row from the matching entry. Each bound row stores its adapter position in
 * its view tag and sends its click back through this adapter, which passes the view and that
 * position to the listener given at construction.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.JobsBean

class JobsAdapter(val context: Context, val list_data: List<JobsBean.DataBean.RecruitsBean>, val onItemClickListener: OnItemClickListener): RecyclerView.Adapter<JobsAdapter.ViewHolder>(),View.OnClickListener {
    override fun onClick(v: View?) {
        // The position is read from the tag set in onBindViewHolder, so a view without that Int
        // tag would fail the cast.
        onItemClickListener.onItemClick(v!!,v.tag as Int)

    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int) = ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_jobs,parent,false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The tag is rewritten on every bind, so a recycled row view reports its current position
        // rather than one from an earlier bind.
        holder.itemView.tag=position
        holder.itemView.setOnClickListener(this)
        holder.name.text=list_data[position].name
        holder.job.text=list_data[position].job
        holder.money.text=list_data[position].pay_level
        holder.address.text=list_data[position].work_area
        holder.time.text=list_data[position].createDate
    }

    override fun getItemCount(): Int {

        return list_data.size
    }
    /**
     * Looks up the five text views once per inflated row, so each bind reuses them.
     */
    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val name=itemView.findViewById<TextView>(R.id.adapter_txt_jobs_name)
        val job=itemView.findViewById<TextView>(R.id.adapter_txt_jobs_job)
        val money=itemView.findViewById<TextView>(R.id.adapter_txt_jobs_money)
        val address=itemView.findViewById<TextView>(R.id.adapter_txt_jobs_address)
        val time=itemView.findViewById<TextView>(R.id.adapter_txt_jobs_time)
    }

    interface OnItemClickListener{
        fun onItemClick(view:View,position: Int)
    }
}
