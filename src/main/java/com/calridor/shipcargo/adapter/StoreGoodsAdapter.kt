package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ShopDetailsBean

/**
 * The goods of a store on its detail page, in the same rows as GoodsAdapter. A tap hands the row's position on.
 */
class StoreGoodsAdapter(val context: Context, private val list_data: List<ShopDetailsBean.DataBean.StoreGoodsBean>, private val listener: OnItemClickListener) :
        RecyclerView.Adapter<GoodsAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: GoodsAdapter.ViewHolder, position: Int) {
        val goods = list_data[position]
        holder.bind(context, goods.goods_picture, goods.goods_name, goods.goods_standard, goods.goods_price)
        holder.itemView.setOnClickListener { listener.onItemClick(position) }
    }

    override fun getItemCount(): Int = list_data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsAdapter.ViewHolder =
            GoodsAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_store_goods, parent, false))

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
