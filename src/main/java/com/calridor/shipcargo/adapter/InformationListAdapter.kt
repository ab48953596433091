/*
 * Lists information articles in a RecyclerView: binding fills title, author and date text and
 * loads the article image through Glide, falling back to shipcargo_icon on failure. Each item view
 * carries its position in its tag and uses the adapter as click listener, so onClick passes the
 * tapped view and that position to the supplied OnItemClickListener.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.InformationBean

class InformationListAdapter(val context: Context, val list_data: List<InformationBean.DataBean.InformationsBean>, val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<InformationListAdapter.ViewHolder>(), View.OnClickListener {
    override fun onClick(v: View?) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(v!!, v.tag as Int)
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // The tag is rewritten on every bind because recycled holders move between positions;
        // onClick casts it back to Int, so the tag must hold only this position.
        holder!!.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        holder.title.text = list_data[position].informationTitle
        holder.name.text = list_data[position].author
        holder.date.text = list_data[position].createDate
        Glide.with(context).load("http://images.example/app" + list_data[position].informationImage).error(R.mipmap.shipcargo_icon).into(holder.img)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_information, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list_data.size


    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Finds the four row views once per inflated row; the casts throw if adapter_information lacks
     * an id or uses another view type.
     */
    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val title = item.findViewById(R.id.txt_adapter_information_title) as TextView
        val name = item.findViewById(R.id.txt_adapter_information_name) as TextView
        val date = item.findViewById(R.id.txt_adapter_information_date) as TextView
        val img = item.findViewById(R.id.img_adapter_information) as ImageView
    }
}
