/*
 * Shows a plain list of strings, one TextView per row, and reports the index of a tapped row to
 * the OnClick supplied by the caller.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calridor.shipcargo.R

class SelectAreaAdapter(val context: Context, val list_data: List<String>, val onclick: OnClick) : RecyclerView.Adapter<SelectAreaAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list_data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): SelectAreaAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_select_area, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectAreaAdapter.ViewHolder, position: Int) {
        // The listener is replaced on each bind, so a recycled row view reports the position it
        // was last bound to, which indexes list_data.
        holder.itemView.setOnClickListener {
            onclick.onItemClick(position)
        }
        // Row text comes straight from list_data at bind time, so the shown text and the reported
        // position refer to the same entry.
        holder.txt.text = list_data[position]
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt: TextView

        init {
            txt = itemView.findViewById(R.id.adapter_txt_select_area)
        }
    }

    interface OnClick {
        fun onItemClick(position: Int)
    }
}
