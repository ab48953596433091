/*
 * Binds a list of service orders into RecyclerView rows, each wrapped in a SwipeListLayout that
 * can slide open to reveal a delete view. onCreateViewHolder inflates a row, and ViewHolder looks
 * up its views once. onBindViewHolder fills those views from the order at that position and
 * attaches a swipe status listener. Every listener shares the adapter's sets collection of open
 * rows, so opening one row can close the others. Taps on a row's body and on its delete view are
 * passed to onItemClickListener with the bound position.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ServiceOrderBean
import com.calridor.shipcargo.view.SwipeListLayout

import java.util.HashSet

class ServiceOrderAdapter(val context: Context, val list_data: List<ServiceOrderBean.DataBean>, val onClick: onItemClickListener) : RecyclerView.Adapter<ServiceOrderAdapter.ViewHolder>() {

    /**
     * Rows whose swipe menu is currently open, shared by every MyOnSlipStatusListener this adapter
     * creates.
     */
    private val sets = HashSet<SwipeListLayout>()

    /**
     * 侧滑菜单的监听
     * 开关互斥
     */
    inner class MyOnSlipStatusListener(private val slipListLayout: SwipeListLayout) : SwipeListLayout.OnSwipeStatusListener {
        // When this row opens, every row already recorded is closed with animation and removed,
        // and then this row is recorded. Any other status drops this row from the collection if it
        // is there.
        override fun onStatusChanged(status: SwipeListLayout.Status) {
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的菜单处于打开状态，则关闭
                if (sets.size > 0) {
                    for (s in sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true)
                        sets.remove(s)
                    }
                }
                sets.add(slipListLayout)
            } else {
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout)

            }
        }

        // Animation starts need no action here, because only status changes affect the open-row
        // collection.
        override fun onStartCloseAnimation() {

        }

        override fun onStartOpenAnimation() {

        }
    }

    override fun getItemCount(): Int {
        return list_data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bind attaches a new listener tied to this holder's own swipe layout.
        holder.sll.setOnSwipeStatusListener(MyOnSlipStatusListener(holder.sll))

        holder.txt_number.text = "订单编号：${list_data.get(position).order_no}"
        // An order_style of "0" is drawn in the highlight colour, and every other value is drawn
        // in grey.
        if (list_data.get(position).order_style.equals("0")) {
            holder.txt_type.setTextColor(Color.parseColor("#da5848"))
        } else {
            holder.txt_type.setTextColor(Color.parseColor("#b4b4b4"))
        }
        // order_style is parsed as an index into the three labels, so "0", "1" and "2" pick the
        // first, second and third label. A value that is not numeric or falls outside 0–2 throws.
        holder.txt_type.text = arrayOf("待支付", "已付款", "已取消").get(list_data.get(position).order_style.toInt())
        // An order_type of "1" selects the first label, and any other value selects the second.
        holder.txt_name.text = if (list_data.get(position).order_type.equals("1")) "商贸发布" else "码头排船"
        holder.txt_service.text = list_data.get(position).subject
        holder.txt_price.text = "${list_data.get(position).paid_price}元"

        // Both click handlers report the position passed to this bind.
        holder.layout_item.setOnClickListener {
            onClick.onItemClick(position)
        }

        holder.txt_del.setOnClickListener {
            onClick.onDelClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_serviceorder, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt_number = itemView.findViewById(R.id.txt_serviceorder_number) as TextView
        val txt_type = itemView.findViewById(R.id.txt_serviceorder_type) as TextView
        val txt_name = itemView.findViewById(R.id.txt_serviceorder_name) as TextView
        val txt_service = itemView.findViewById(R.id.txt_serviceorder_service) as TextView
        val txt_price = itemView.findViewById(R.id.txt_serviceorder_price) as TextView
        val sll = itemView.findViewById(R.id.sll_main) as SwipeListLayout
        val txt_del = itemView.findViewById(R.id.tv_off) as TextView
        val layout_item = itemView.findViewById(R.id.layout_serviceorder_item) as LinearLayout
    }

    /**
     * Callbacks for the host: onItemClick for a tap on the row body, onDelClick for a tap on the
     * swipe menu's delete view.
     */
    interface onItemClickListener {
        fun onItemClick(position: Int)
        fun onDelClick(position: Int)
    }

}
