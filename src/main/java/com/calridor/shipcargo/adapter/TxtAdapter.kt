/*
 * Shows two-column rows built from strings of the form "key,value", splitting each string at its
 * commas into a key view and a value view.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calridor.shipcargo.R

class TxtAdapter(val context: Context, val list_data: MutableList<String>) : RecyclerView.Adapter<TxtAdapter.ViewHolde>() {
    override fun getItemCount(): Int {
        return list_data.size
    }

    override fun onBindViewHolder(holder: ViewHolde?, position: Int) {
        // Only the first two pieces are shown, so "a,b,c" displays a and b. A string with no comma
        // yields a single piece, and get(1) then throws.
        val array = list_data.get(position).split(",")
        holder!!.key.text = array.get(0)
        holder.value.text = array.get(1)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolde {
        return ViewHolde(LayoutInflater.from(context).inflate(R.layout.adapter_txt, parent, false))
    }

    class ViewHolde(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val key = itemView.findViewById(R.id.adapter_txt_key) as TextView
        val value = itemView.findViewById(R.id.adapter_txt_value) as TextView
    }

}
