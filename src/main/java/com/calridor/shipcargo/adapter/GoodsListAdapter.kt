/*
 * Lists goods in a RecyclerView: each bound row stores its position in the item view's tag and
 * registers the adapter itself as click listener, so onClick reads the tag back and forwards view
 * and position to the supplied OnItemClickListener. The first count rows show the img_stick
 * marker, and binding formats weight, address and price with fallback text for missing values.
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
import com.calridor.shipcargo.bean.GoodsBean

class GoodsListAdapter(val context: Context, private val count: Int, private val list_data: List<GoodsBean.DataBean>, private val onItemClickListener: OnItemClickListener) :
        RecyclerView.Adapter<GoodsListAdapter.ViewHolder>(), View.OnClickListener {

    override fun onClick(v: View?) {
        onItemClickListener.onItemClick(v!!, v.tag as Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        // Positions below count show img_stick; with count 2, rows 0 and 1 show it and later rows
        // hide it, and a count of zero or less hides it everywhere.
        if (position < count) {
            holder.img_stick.visibility = View.VISIBLE
        } else {
            holder.img_stick.visibility = View.GONE
        }
        Glide.with(context).load("http://images.example/app" + list_data[position].trade_imageone).error(R.mipmap.img_error).into(holder.img_icon)
        holder.txt_name.text = list_data[position].trade_name
        // A null trade_shu shows "充足"; otherwise the value gets the "吨" suffix, so 20 becomes
        // "20吨". A null trade_price likewise shows "面议" after the currency sign.
        holder.txt_weight.text = if (list_data[position].trade_shu == null) "充足" else list_data[position].trade_shu!!.toString() + "吨"
        // Province, city and area are joined with null parts dropped, so a null city gives
        // province, area and address with no gap between them.
        holder.txt_address.text = "${ list_data[position].trade_province ?: ""}${list_data[position].trade_city ?: ""}${list_data[position].trade_area ?: ""}${list_data[position].trade_address}"
        holder.txt_price.text = "￥ ${list_data[position].trade_price ?: "面议"}"

    }

    override fun getItemCount(): Int = list_data.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_goods_list, parent, false)
        return ViewHolder(view)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img_icon = itemView.findViewById(R.id.img_adapter_goods_icon) as ImageView
        val img_stick = itemView.findViewById(R.id.img_adapter_goods_stick) as ImageView
        val txt_name = itemView.findViewById(R.id.txt_adapter_goods_name) as TextView
        val txt_weight = itemView.findViewById(R.id.txt_adapter_goods_weight) as TextView
        val txt_address = itemView.findViewById(R.id.txt_adapter_goods_address) as TextView
        val txt_price = itemView.findViewById(R.id.txt_adapter_goods_price) as TextView
    }
}
