/*
 * RecyclerView adapter that shows one row per entry of list_data, each with a circular avatar
 * loaded by Glide, a name, a creation date and a focus text. Taps on the focus text and on the
 * whole row are passed by position to the setOnChildClick callback given to the constructor, so
 * the caller decides what either tap does.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.DinasFollowBean

class DinasLeftAdapter(val context: Context, val list_data: List<DinasFollowBean.DataBean.ContentBean>, val onChildClick: setOnChildClick) : RecyclerView.Adapter<DinasLeftAdapter.ViewHolder>() {
    override fun getItemCount(): Int = list_data.size
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val v = LayoutInflater.from(context).inflate(R.layout.adapter_dinas_community, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Load the avatar and show it clipped to a circle
        Glide.with(context).load("http://app-server.example/chb" + list_data[position].follow_for_id_head).asBitmap().error(R.mipmap.img_userphoto).into(object : BitmapImageViewTarget(holder.img) {
            // Overriding setResource wraps the loaded bitmap in a circular drawable instead of
            // setting it on the view unchanged.
            override fun setResource(resource: Bitmap?) {
                var circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource);
                circularBitmapDrawable.isCircular = true;
                holder.img.setImageDrawable(circularBitmapDrawable)
            }
        })
        holder.name.setText(list_data[position].follow_for_id_name)
        holder.time.setText(list_data[position].createDate)
        // Both listeners capture the position the row had when it was bound.
        holder.focus.setOnClickListener {
            onChildClick.onOnChildClick(position)
        }
        holder.itemView.setOnClickListener {
            onChildClick.onClickItem(position) 
        }
    }

    /**
     * The four child views are looked up once per holder and reused each time the holder is bound
     * again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img = itemView.findViewById(R.id.adapter_dinas_img) as ImageView
        val name = itemView.findViewById(R.id.adapter_dinas_txt_name) as TextView
        val time = itemView.findViewById(R.id.adapter_dinas_txt_time) as TextView
        val focus = itemView.findViewById(R.id.adapter_dinas_txt_focus) as TextView

    }

    /**
     * Callers get the row position and look up the entry in their own list.
     */
    interface setOnChildClick {
        fun onOnChildClick(position: Int)
        fun onClickItem(position: Int)
    }
}
