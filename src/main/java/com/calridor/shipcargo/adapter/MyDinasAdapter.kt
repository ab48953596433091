/*
 * Shows a list of DinasCommunityBean content entries with their creation date and mood text, each
 * inside a SwipeListLayout row. Tapping a row's right-hand layout reports that row's position to
 * the OnItemClick passed in, which handles the deletion. Every row also gets a
 * MyOnSlipStatusListener, and all of those listeners are handed one shared set of SwipeListLayout
 * instances.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.DinasCommunityBean
import com.calridor.shipcargo.view.MyOnSlipStatusListener
import com.calridor.shipcargo.view.SwipeListLayout

import java.util.HashSet

class MyDinasAdapter(val context: Context, val list_data: List<DinasCommunityBean.DataBean.ContentBean>, val onClick: OnItemClick) : RecyclerView.Adapter<MyDinasAdapter.ViewHolder>() {
    /**
     * One set for the whole adapter, passed to every row's MyOnSlipStatusListener, so all
     * listeners work with the same collection of layouts.
     */
    private val sets = HashSet<SwipeListLayout>()

    override fun getItemCount(): Int {
        return list_data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.time.text = list_data[position].createDate
        holder.content.text = list_data[position].mood_content
        // The lambda captures the position given at this bind, and a later rebind replaces it with
        // the current position.
        holder.layout.setOnClickListener {
            // 点击删除
            onClick.onClickDel(position)
        }
        // 滑动监听
        holder.sll.setOnSwipeStatusListener(MyOnSlipStatusListener(holder.sll, sets))
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_my_dinas, parent, false)
        return ViewHolder(view)
    }

    interface OnItemClick {
        fun onClickDel(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val time: TextView
        val content: TextView
        val layout: LinearLayout
        val sll: SwipeListLayout

        init {
            time = itemView.findViewById(R.id.layout_my_dinas_txt_time)
            content = itemView.findViewById(R.id.layout_my_dinas_txt_content)
            layout = itemView.findViewById(R.id.layout_my_dinas_rightchange)
            sll = itemView.findViewById(R.id.sll_main)
        }
    }
}
