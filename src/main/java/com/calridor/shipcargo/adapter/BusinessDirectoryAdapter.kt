/*
 * Shows business directory entries in a RecyclerView, one row per item of list_data. Binding fills
 * each row from its item: a logo loaded by Glide with a fallback image picked by enterprise type,
 * plus the name, the description, a location string and the creation date. A tap on a row passes
 * that row's position to the onItemClick callback given by the caller. The adapter reads the list
 * the caller passed in at bind time, so after changing that list the caller must notify the
 * adapter before rows show the change.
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
import com.calridor.shipcargo.bean.BusinessDirectoryBean

class BusinessDirectoryAdapter(val context: Context, val list_data: MutableList<BusinessDirectoryBean.DataBean.ContentBean>, val onClick: onItemClick) :
        RecyclerView.Adapter<BusinessDirectoryAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_business_directory, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list_data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // enterprise_type must parse to an integer, e.g. "2" picks index 1, the second fallback image;
        // 0 ("其他") has no image of its own and shows img_error.
        val index = list_data[position].enterprise_type.toInt() - 1
        // Index 0 to 3 maps to types 1 to 4, e.g. type "4" gives index 3 and img_shuini. getOrElse
        // turns any index outside 0..3 into img_error, so type "5" (index 4) also gets img_error.
        val imgs = intArrayOf(R.mipmap.img_zhuangbei, R.mipmap.img_shashi, R.mipmap.img_hunnitu, R.mipmap.img_shuini)
        // The logo path is appended to the server base. The type image is used only when that load
        // fails.
        Glide.with(context)
                .load("http://shipcargo-server.example/chb" + list_data[position].enterprise_logo)
                .error(imgs.getOrElse(index) { R.mipmap.img_error })
                .into(holder.img)
        holder.txt_name.text = list_data[position].enterprise_name
        holder.txt_content.text = list_data[position].enterprise_content
        // A null province or city adds nothing, e.g. null, "A", "B" gives "AB". The area is
        // appended as it is.
        holder.txt_area.text = (list_data[position].enterprise_province ?: "") + (list_data[position].enterprise_city ?: "") + list_data[position].enterprise_area
        holder.txt_time.text = list_data[position].createDate

        // The listener keeps the position this row was bound at, so the list must be rebound after
        // items move for taps to report the right index.
        holder.itemView.setOnClickListener {
            onClick.onClick(position)
        }
    }


    /**
     * Looks up the five views once per created row, so each later bind reuses them instead of
     * searching the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById(R.id.img_adapter_business_directory) as ImageView
        val txt_name: TextView = itemView.findViewById(R.id.txt_adapter_business_directory_name) as TextView
        val txt_content: TextView = itemView.findViewById(R.id.txt_adapter_business_directory_content) as TextView
        val txt_area: TextView = itemView.findViewById(R.id.txt_adapter_business_directory_area) as TextView
        val txt_time: TextView = itemView.findViewById(R.id.txt_adapter_business_directory_time) as TextView
    }

    //点击事件
    interface onItemClick {
        fun onClick(position: Int)
    }
}
