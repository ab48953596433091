/*
 * Shows evaluation entries in a RecyclerView: onCreateViewHolder inflates adapter_evaluate, the
 * ViewHolder caches its views once, and onBindViewHolder fills them from list_data at each
 * position. A bind loads the reviewer avatar through Glide and crops it to a circle, picks one of
 * eleven star images by the star value, copies the text fields, and styles four tag labels as
 * selected or plain by the digits found in additional.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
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
import com.calridor.shipcargo.bean.EvaluatesBean

/**
 * description:评价recycleview的adapter
 */
class EvaluateAdapter(val context: Context, val list_data:List<EvaluatesBean.DataBean>) : RecyclerView.Adapter<EvaluateAdapter.ViewHolder>() {

    /**
     * Every view is set on each bind, including the plain style of unselected tags, because
     * RecyclerView reuses holders and anything left unset would keep the previous row's image or
     * colours. evaluate and star are unwrapped with !!, so an entry missing either throws here.
     */
    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // The avatar path is appended to a fixed image host prefix and decoded as a Bitmap so the
        // custom target below can reshape it; if loading fails the img_userphoto placeholder is
        // shown instead.
        Glide.with(context).load("http://images.example/app"+list_data[position].evaluate!!.user_img).asBitmap().error(R.mipmap.img_userphoto).into(object :BitmapImageViewTarget(holder!!.img_photo){
            // Overriding setResource replaces the default direct display: the bitmap is wrapped in
            // a RoundedBitmapDrawable whose isCircular flag crops it to a circle before it goes
            // into img_photo.
            override fun setResource(resource: Bitmap?) {
                val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                circularBitmapDrawable.isCircular = true
                holder!!.img_photo.setImageDrawable(circularBitmapDrawable)
            }
        })

        // Star images are indexed by rating, so the star value after toInt() must lie in 0..10;
        // for example 4 selects xing4, while 11 or a negative value throws an index exception.
        val img = arrayOf(R.mipmap.xing0, R.mipmap.xing1, R.mipmap.xing2, R.mipmap.xing3, R.mipmap.xing4, R.mipmap.xing5, R.mipmap.xing6, R.mipmap.xing7, R.mipmap.xing8, R.mipmap.xing9, R.mipmap.xing10)
        Glide.with(context).load(img[list_data[position].star!!.toInt()]).into(holder?.img_star)
        holder?.txt_name?.text = list_data[position].evaluate!!.user_name
        holder?.txt_time?.text = list_data[position].createDate
        holder?.txt_cargo_name?.text = list_data[position].cargo
        holder?.txt_wharf?.text = list_data[position].route
        holder?.txt_content?.text = list_data[position].content

        // additional 中含有对应编号时，该标签显示为选中样式
        if (list_data[position].additional == null) {
            // With no additional value all four tags are reset to the plain text colour and border
            // background.
            holder?.txt_one?.setTextColor(Color.parseColor("#a4a4a4"))
            holder?.txt_one?.setBackgroundResource(R.drawable.bg_circle_20_border_grale)

            holder?.txt_two?.setTextColor(Color.parseColor("#a4a4a4"))
            holder?.txt_two?.setBackgroundResource(R.drawable.bg_circle_20_border_grale)

            holder?.txt_three?.setTextColor(Color.parseColor("#a4a4a4"))
            holder?.txt_three?.setBackgroundResource(R.drawable.bg_circle_20_border_grale)

            holder?.txt_fore?.setTextColor(Color.parseColor("#a4a4a4"))
            holder?.txt_fore?.setBackgroundResource(R.drawable.bg_circle_20_border_grale)


        } else {
            // indexOf does a substring search, so each tag is selected when its digit appears
            // anywhere in additional; for example "1,3" selects tags one and three and leaves two
            // and four plain.
            if (list_data[position].additional!!.indexOf("1") != -1) {
                holder?.txt_one?.setTextColor(Color.parseColor("#da5848"))
                holder?.txt_one?.setBackgroundResource(R.drawable.bg_circle_20_border_red)

            } else {
                holder?.txt_one?.setTextColor(Color.parseColor("#a4a4a4"))
                holder?.txt_one?.setBackgroundResource(R.drawable.bg_circle_20_border_grale)
            }
            if (list_data[position].additional!!.indexOf("2") != -1) {
                holder?.txt_two?.setTextColor(Color.parseColor("#da5848"))
                holder?.txt_two?.setBackgroundResource(R.drawable.bg_circle_20_border_red)

            } else {
                holder?.txt_two?.setTextColor(Color.parseColor("#a4a4a4"))
                holder?.txt_two?.setBackgroundResource(R.drawable.bg_circle_20_border_grale)
            }
            if (list_data[position].additional!!.indexOf("3") != -1) {
                holder?.txt_three?.setTextColor(Color.parseColor("#da5848"))
                holder?.txt_three?.setBackgroundResource(R.drawable.bg_circle_20_border_red)

            } else {
                holder?.txt_three?.setTextColor(Color.parseColor("#a4a4a4"))
                holder?.txt_three?.setBackgroundResource(R.drawable.bg_circle_20_border_grale)
            }
            if (list_data[position].additional!!.indexOf("4") != -1) {
                holder?.txt_fore?.setTextColor(Color.parseColor("#da5848"))
                holder?.txt_fore?.setBackgroundResource(R.drawable.bg_circle_20_border_red)

            } else {
                holder?.txt_fore?.setTextColor(Color.parseColor("#a4a4a4"))
                holder?.txt_fore?.setBackgroundResource(R.drawable.bg_circle_20_border_grale)
            }

        }
    }

    /**
     * The row is inflated against parent for its layout params but with attachToRoot false, since
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_evaluate, parent, false))
    }

    override fun getItemCount(): Int = list_data.size

    /**
     * Looks up each row view once when the holder is created, so binding only assigns values; the
     * casts throw if adapter_evaluate lacks an id or uses another view type.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img_photo = itemView.findViewById(R.id.img_adapter_evaluate_user_photo) as ImageView
        val txt_name = itemView.findViewById(R.id.txt_adapter_evaluate_user_name) as TextView
        val img_star = itemView.findViewById(R.id.img_adapter_evaluate_star) as ImageView
        val txt_time = itemView.findViewById(R.id.txt_adapter_evaluate_star_time) as TextView
        val txt_cargo_name = itemView.findViewById(R.id.txt_adapter_evaluate_cargo_name) as TextView
        val txt_wharf = itemView.findViewById(R.id.txt_adapter_evaluate_wharf) as TextView
        val txt_content = itemView.findViewById(R.id.txt_adapter_evaluate_comment) as TextView

        val txt_one = itemView.findViewById(R.id.txt_adapter_evaluate_one) as TextView
        val txt_two = itemView.findViewById(R.id.txt_adapter_evaluate_two) as TextView
        val txt_three = itemView.findViewById(R.id.txt_adapter_evaluate_three) as TextView
        val txt_fore = itemView.findViewById(R.id.txt_adapter_evaluate_four) as TextView
    }


}
