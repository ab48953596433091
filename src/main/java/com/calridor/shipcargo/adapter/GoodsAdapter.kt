/*
 * Binds a store's goods to rows. Each row is inflated from the store goods layout and filled from
 * one entry of list_data. The holder joins the first picture path to the server address and shows
 * the name, standard and price as given. A tap gives the listener only the row's position, so the
 * owner looks the entry up in its own list.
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
import com.calridor.shipcargo.bean.ShopBean

/**
 * The goods of a store: first picture, name, standard and price. A tap hands the row's position on.
 */
class GoodsAdapter(val context: Context, private val list_data: List<ShopBean.DataBean.ContentBean.StoreGoodsBean>, private val listener: OnGoodsClickListener) :
        RecyclerView.Adapter<GoodsAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val goods = list_data[position]
        holder.bind(context, goods.goods_picture, goods.goods_name, goods.goods_standard, goods.goods_price)
        // The listener receives the position the row had when it was bound.
        holder.itemView.setOnClickListener { listener.onItemClick(position) }
    }

    override fun getItemCount(): Int = list_data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_store_goods, parent, false))

    interface OnGoodsClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val img = itemView.findViewById(R.id.img_adapter_store_goods) as ImageView
        private val txt_name = itemView.findViewById(R.id.txt_adapter_store_goods_name) as TextView
        private val txt_standard = itemView.findViewById(R.id.txt_adapter_store_goods_standard) as TextView
        private val txt_price = itemView.findViewById(R.id.txt_adapter_store_goods_price) as TextView

        /** pictures is the comma-separated list of picture paths; the first one is shown. */
        fun bind(context: Context, pictures: String?, name: String?, standard: String?, price: String?) {
            // A null pictures value becomes empty text, and split then returns a single empty
            // element, so index 0 always exists. For "a.png,b.png" only a.png is loaded, joined to
            // the base address. The error image is shown if the load fails.
            Glide.with(context).load("http://cargo.example/app" + (pictures ?: "").split(",")[0]).error(R.mipmap.img_error).into(img)
            txt_name.text = name
            txt_standard.text = standard
            txt_price.text = price
        }
    }
}
