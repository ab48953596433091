package com.calridor.shipcargo.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.DinasEvaluateBean
import com.calridor.shipcargo.view.MyOnSlipStatusListener
import com.calridor.shipcargo.view.SwipeListLayout

/**
 * Shows comments in a RecyclerView, each with a circular avatar, author, time, text, like icon and
 * count, and a swipe-revealed delete area. Like and delete taps are not handled here. They go to
 * the caller's OnClickItem with the row's like state and position, and the caller does the work
 * and refreshes the list. Every row's swipe listener receives the same sets collection.
 */
class DinasEvaluateAdapter(val context: Context, val list_data: List<DinasEvaluateBean.DataBean.ContentBean>, val onClickItem: OnClickItem) :
        RecyclerView.Adapter<DinasEvaluateAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_dinas_evaluate, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list_data.size
    }

    /**
     * One set for the whole adapter, handed to each row's MyOnSlipStatusListener together with
     * that row's SwipeListLayout.
     */
    private val sets: HashSet<SwipeListLayout> = HashSet()
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // asBitmap makes Glide deliver a Bitmap, which the custom target wraps in a circular
        // drawable before showing it. A failed load shows img_userphoto instead.
        Glide.with(context)
                .load("http://shipcargo-server.example/chb" + list_data[position].comment_user_head)
                .asBitmap()
                .error(R.mipmap.img_userphoto)
                .into(object : BitmapImageViewTarget(holder.img) {
                    override fun setResource(resource: Bitmap?) {
                        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                        circularBitmapDrawable.isCircular = true
                        holder.img.setImageDrawable(circularBitmapDrawable)
                    }
                })
        holder.name.text = list_data[position].comment_user_name
        holder.time.text = list_data[position].createDate
        holder.content.text = list_data[position].comment_content


        //点赞
        val priseType: Int
        // Only isLike == 1 counts as liked (state 1). Any other value shows the empty icon and
        // state 0.
        if (list_data[position].isLike == 1) {
            Glide.with(context).load(R.mipmap.img_zan_yes).into(holder.img_praise)
            priseType = 1
        } else {
            Glide.with(context).load(R.mipmap.img_zan_no).into(holder.img_praise)
            priseType = 0
        }
        holder.praise.text = list_data[position].like_num.toString()
        // The icon and the count send the same callback with the state captured at bind time, e.g.
        // a liked row at position 2 sends (1, 2), so the caller can tell a like from an unlike.
        holder.img_praise.setOnClickListener {
            onClickItem.onClickPraise(priseType, position)
        }
        holder.praise.setOnClickListener {
            onClickItem.onClickPraise(priseType, position)
        }

        //删除评论
        holder.sll.setOnSwipeStatusListener(MyOnSlipStatusListener(holder.sll, sets))
        // Deletion is requested only for the user's own comment (isMe == 1). The like state is
        // passed along as type.
        holder.layout.setOnClickListener {
            if (list_data[position].isMe == 1) {
                onClickItem.onClickDel(priseType, position)
            }
        }
        // Only isMe == 0 hides the delete area. Any other value shows it, though the handler above
        // acts only on exactly 1.
        if (list_data[position].isMe == 0) {
            holder.layout.visibility = View.GONE
        } else {
            holder.layout.visibility = View.VISIBLE
        }

    }


    /**
     * layout is the tappable delete area, and sll is the swipe container whose status listener is
     * set in onBindViewHolder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById(R.id.adapter_dinas_evaluate_img) as ImageView
        val name: TextView = itemView.findViewById(R.id.adapter_dinas_evaluate_txt_name) as TextView
        val time: TextView = itemView.findViewById(R.id.adapter_dinas_evaluate_txt_time) as TextView
        val praise: TextView = itemView.findViewById(R.id.adapter_dinas_evaluate_txt_praise) as TextView
        val img_praise: ImageView = itemView.findViewById(R.id.adapter_dinas_evaluate_img_praise) as ImageView
        val content: TextView = itemView.findViewById(R.id.adapter_dinas_evaluate_txt_content) as TextView

        val layout: LinearLayout = itemView.findViewById(R.id.adapter_dinas_evaluate) as LinearLayout
        val sll: SwipeListLayout = itemView.findViewById(R.id.sll_main) as SwipeListLayout
    }

    /**
     * In both callbacks, type is the row's like state at bind time, 1 or 0.
     */
    interface OnClickItem {
        fun onClickDel(type: Int, position: Int)

        fun onClickPraise(type: Int, position: Int)
    }
}
