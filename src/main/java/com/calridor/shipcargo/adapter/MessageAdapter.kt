/*
 * Shows message entries as swipeable rows with time and body text, alternating two background
 * colours by even and odd position. Each bind attaches a swipe listener tied to that row's
 * SwipeListLayout. All these listeners share the adapter's set of open layouts, so when one row
 * opens, the others recorded there are closed. Tapping a row's delete text passes its position to
 * the onItemClick callback given at construction.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.MessageBean
import com.calridor.shipcargo.view.SwipeListLayout

class MessageAdapter(val context: Context, val list_data: List<MessageBean.DataBean>, val onClick: onItemClick): RecyclerView.Adapter<MessageAdapter.ViewHolder>() {
    /**
     * Holds the swipe layouts last reported open; it is shared by every MyOnSlipStatusListener
     * created by this adapter.
     */
    private val sets: HashSet<SwipeListLayout>
    init {
        sets= HashSet()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int) = ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_message,parent,false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new listener is built on each bind and is bound to this holder's own layout, so its
        // open or close reports are tracked against that layout.
        holder.sll.setOnSwipeStatusListener(MyOnSlipStatusListener(holder.sll))
        // Even positions (0, 2, 4…) get the lighter colour and odd positions the darker one; both
        // branches set a colour because a recycled view would otherwise keep its previous one.
        if (position%2==0){
            holder.itemView.setBackgroundColor(Color.parseColor("#f9f9f9"))
        }else{
            holder.itemView.setBackgroundColor(Color.parseColor("#EFEFEF"))
        }
        holder.txt_time.text=list_data[position].pasttime
        holder.txt_content.text=list_data[position].body

        // The lambda captures the position at bind time and is replaced whenever the row is bound
        // again.
        holder.txt_del.setOnClickListener { onClick.onDelClick(position) }
    }

    override fun getItemCount(): Int {

        return list_data.size
    }

    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val txt_time=itemView.findViewById<TextView>(R.id.adapter_txt_message_time)
        val txt_content=itemView.findViewById<TextView>(R.id.adapter_txt_message_content)
        val txt_del=itemView.findViewById<TextView>(R.id.adapter_txt_message_del)
        val sll=itemView.findViewById<SwipeListLayout>(R.id.layout_message_sll)
    }

    interface onItemClick{
        fun onDelClick(position: Int)
    }

    // Keeps at most one row swiped open: opening a row closes the previously open ones
    inner class MyOnSlipStatusListener(private val slipListLayout: SwipeListLayout):SwipeListLayout.OnSwipeStatusListener{

        override fun onStatusChanged(status: SwipeListLayout.Status) {

            // On Open, every layout in the set is closed with animation and dropped before this
            // one is recorded; any other status only removes this layout from the set.
            if (status == SwipeListLayout.Status.Open){
                if (sets.size > 0) {
                    for (s in sets) {
                        s.setStatus(SwipeListLayout.Status.Close,true)
                        sets.remove(s)
                    }
                }
                sets.add(slipListLayout)
            }else{
                if (sets.contains(slipListLayout) ){
                    sets.remove(slipListLayout)
                }
            }
        }

        override fun onStartCloseAnimation() {

        }

        override fun onStartOpenAnimation() {

        }
    }
}
