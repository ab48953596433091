/*
 * Shows a list of wharf notices, one row per NoticesBean with its title and creation date. The
 * adapter only reads listData. A tap on a row is passed back as the adapter position to the
 * OnItemClick host, which must look up the notice itself.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.WharfNoticeListBean

class WharfNoticeAdapter(val context: Context, private val listData: List<WharfNoticeListBean.NoticesBean>,val onClick: OnItemClick) : RecyclerView.Adapter<WharfNoticeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wharf_notice,parent,false))

    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener is set again on every bind, so a recycled row reports the position it was
        // last bound to.
        holder.itemView.setOnClickListener {
            onClick.onClick(position)
        }
        holder.title.text = listData[position].notice_title
        holder.time.text = listData[position].createDate
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val title = itemView.findViewById<TextView>(R.id.adapter_txt_wharf_notice_title)
        val time = itemView.findViewById<TextView>(R.id.adapter_txt_wharf_notice_time)



    }
    interface OnItemClick{
        fun onClick(position:Int)
    }


}
