/*
 * Renders schedule entries as cards showing the ship name, the report date, the port and stop, a
 * nested list of cargo lines and two buttons whose look depends on the entry's state. On each
 * bind, the entry's cargo lines are turned into key maps and shown through a SimpleAdapter in the
 * row's ListView, which is then resized. Only the right button gets a listener here. It reports
 * the row position plus an action code to the setOnClick host, which decides what that action
 * does.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView

import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.WharfPShipBean
import com.calridor.shipcargo.util.Util

class WharfPShipAdapter(val context: Context,val list_data : List<WharfPShipBean.DataBean.SchedulelistBean>,val onclick : setOnClick) : RecyclerView.Adapter<WharfPShipAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wharfp_ship,parent,false))

    override fun getItemCount(): Int = list_data.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // The row view is tagged with its position at the time of this bind.
        holder!!.itemView.tag = position
        holder.txt_name.text = list_data[position].ship_name
        holder.txt_time.text = list_data[position].report_date
        // Port name and stop are joined by "--". When port_stop is null, a fixed placeholder text
        // is shown in its place.
        holder.txt_wahrf.text = "${list_data[position].pory_id.port_name}--${if (list_data[position].port_stop==null) "不限" else list_data[position].port_stop}"
        // One map is built per cargo line. Keys m1 to m3 must match the from-array given to
        // SimpleAdapter below, which copies them in order into the three text views.
        val list_map : MutableList<HashMap<String,Any>> = ArrayList()
        for (model in list_data[position].sch_cargo) {
            var map = HashMap<String,Any>()
            map["m1"]=model.schedule_name
            // specifications is either "-1", meaning no spec, or a digit used as an index into the
            // five labels, so "2" picks the third label. Any other value fails in toInt or at the
            // array bound.
            map["m2"]= if(model.specifications=="-1") "无规格" else arrayOf("请选择","一类","二类","三类","四类")[model.specifications.toInt()]
            // Quantity and unit are joined with no space, so shu "50" and conversion "t" give
            // "50t".
            map["m3"]="${model.shu}${model.conversion}"
            list_map.add(map)
        }
        // Action codes sent to onRightOnClick are 1 for states "0" and "4", 2 for "1" and 3 for
        // "2". State "3" greys both buttons and clears the right listener, so a reused holder
        // cannot fire an action from its previous row.
        when(list_data[position].state_id){
            "0"->{
                holder.btn_left.text="已取消"
                holder.btn_right.text="删除"
                holder.btn_left.setBackgroundResource(R.drawable.gray_solid_circle60)
                holder.btn_right.setBackgroundResource(R.drawable.blue_solid_circle60)
                holder.btn_right.setOnClickListener({
                    onclick.onRightOnClick(position,1)
                })
            }
            "1"->{
                holder.btn_left.text="待确认..."
                holder.btn_right.text="取消排期"
                holder.btn_left.setBackgroundResource(R.drawable.gray_solid_circle60)
                holder.btn_right.setBackgroundResource(R.drawable.blue_solid_circle60)
                holder.btn_right.setOnClickListener({
                    onclick.onRightOnClick(position,2)
                })
            }
            "2"->{
                holder.btn_left.text="已排期"
                holder.btn_right.text="取消排期"
                holder.btn_left.setBackgroundResource(R.drawable.gray_solid_circle60)
                holder.btn_right.setBackgroundResource(R.drawable.blue_solid_circle60)
                holder.btn_right.setOnClickListener({
                    onclick.onRightOnClick(position,3)
                })
            }
            "3"->{
                holder.btn_left.text="作业中...."
                holder.btn_right.text="作业中...."
                holder.btn_left.setBackgroundResource(R.drawable.gray_solid_circle60)
                holder.btn_right.setBackgroundResource(R.drawable.gray_solid_circle60)
                holder.btn_right.setOnClickListener(null)
            }
            "4"->{
                holder.btn_left.text="已完成"
                holder.btn_right.text="删除"
                holder.btn_left.setBackgroundResource(R.drawable.gray_solid_circle60)
                holder.btn_right.setBackgroundResource(R.drawable.blue_solid_circle60)
                holder.btn_right.setOnClickListener({
                    onclick.onRightOnClick(position,1)
                })
            }
        }
        holder.lv.adapter = SimpleAdapter(context,list_map,R.layout.adapter_wharffship_item, arrayOf("m1","m2","m3"), intArrayOf(R.id.txt_item_adapter_portship1,R.id.txt_item_adapter_portship2,R.id.txt_item_adapter_portship3))
        // This is called after the adapter is set, so it works on the filled list.
        Util().setListViewHeightBasedOnChildren(holder.lv)
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt_name = itemView.findViewById<TextView>(R.id.txt_adapter_wharfpship_name)
        val txt_time = itemView.findViewById<TextView>(R.id.txt_adapter_wharfpship_time)
        val txt_wahrf = itemView.findViewById<TextView>(R.id.txt_adapter_wharfpship_wahrf)
        val lv = itemView.findViewById<ListView>(R.id.lv_adapter_wharfpship)
        val btn_left = itemView.findViewById<Button>(R.id.btn_adapter_wharfpship_left)
        val btn_right = itemView.findViewById<Button>(R.id.btn_adapter_wharfpship_right)

    }
    /**
     * The host receives the row position and the action code chosen from the entry's state.
     */
    interface setOnClick{
        fun onRightOnClick(position:Int,type:Int)
    }
}
