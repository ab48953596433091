/*
 * Binds the editable cargo lines of a schedule, each showing a name, a spec type, a quantity and a
 * unit, with minus and plus controls. Every control forwards only the row position, plus the text
 * for the quantity field, to the OnClick host. The adapter never changes list_data itself, so the
 * host must update the list and refresh the adapter for edits to show.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.WharfPShipBean

class WharfScheduleAdapter(val context: Context,val list_data:List<WharfPShipBean.DataBean.SchedulelistBean.SchCargoBean>,val onClick : OnClick) : RecyclerView.Adapter<WharfScheduleAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wharf_schedule,parent,false))

    override fun getItemCount(): Int = list_data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // All listeners are set again on each bind and capture this bind's position.
        holder.txt_minus.setOnClickListener{
            onClick.onMinusClick(position)
        }
        holder.txt_name.setOnClickListener {
            onClick.onNameClick(position)
        }
        holder.txt_type.setOnClickListener {
            onClick.onTypeClick(position)
        }
        holder.txt_unit.setOnClickListener {
            onClick.onUnitClick(position)
        }
        holder.txt_plus.setOnClickListener {
            onClick.onPlusClick(position)
        }
        // Reports every edit. onEdtWatcher below reports only when the field loses focus. The
        // watcher of the row the holder showed before is removed first.
        holder.edt_weight.removeTextChangedListener(holder.watcher)
        holder.watcher = object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The watcher is attached before edt_weight.text is set below, so each bind also
                // fires this once with the row's stored value. That value is an empty string when
                // shu is "0".
                onClick.onTextWatcher(position,s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        holder.edt_weight.addTextChangedListener(holder.watcher)
        // setOnFocusChangeListener replaces the previous listener, so unlike the text watcher it
        // needs no removal.
        holder.edt_weight.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) onClick.onEdtWatcher(position,holder.edt_weight.text.toString())
        }
        holder.txt_name.text = list_data[position].schedule_name.toString()
        // Uses the same spec mapping as the ship list: "-1" gives a fixed text, and otherwise the
        // digit indexes the five labels, so "1" gives the second.
        holder.txt_type.text = if(list_data[position].specifications=="-1") "无规格" else arrayOf("请选择","一类","二类","三类","四类")[list_data[position].specifications.toInt()]
        // A quantity of "0" is shown as an empty field rather than as 0.
        holder.edt_weight.text = if(list_data[position].shu=="0") "" else list_data[position].shu
        holder.txt_unit.text = list_data[position].conversion
        // A lone row gets no visible minus control. INVISIBLE rather than GONE keeps its space, so
        // the row layout does not shift.
        if(list_data.size==1){
            holder.txt_minus.visibility = View.INVISIBLE
        }else{
            holder.txt_minus.visibility =View.VISIBLE
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt_minus = itemView.findViewById<TextView>(R.id.txt_adapter_wharf_schedule_minus)
        val txt_name = itemView.findViewById<TextView>(R.id.txt_adapter_wharf_schedule_name)
        val txt_type = itemView.findViewById<TextView>(R.id.txt_adapter_wharf_schedule_type)
        val txt_unit = itemView.findViewById<TextView>(R.id.txt_adapter_wharf_schedule_unit)
        val txt_plus = itemView.findViewById<TextView>(R.id.txt_adapter_wharf_schedule_plus)
        val edt_weight = itemView.findViewById<TextView>(R.id.txt_adapter_wharf_schedule_weight)
        /**
         * Replaced on each bind and null before the first one.
         */
        var watcher: TextWatcher? = null

    }
   /**
    * The host must handle all seven callbacks. Each receives the adapter position captured at bind
    * time.
    */
   interface OnClick{
        fun onMinusClick(position:Int)
        fun onPlusClick(position:Int)
        fun onEdtWatcher(position:Int,text:String)
        fun onTextWatcher(position:Int,content:String)
        fun onNameClick(position:Int)
        fun onTypeClick(position:Int)
        fun onUnitClick(position:Int)

    }

}
