/*
 * Renders a list of community posts in a RecyclerView, each row showing a round avatar, zero to
 * three pictures, the post text, a follow or delete button, and like and comment counts.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up its child views once per
 * row. onBindViewHolder fills those views from list_data at the given position. It also attaches
 * click listeners that report the position, plus a state code worked out during binding, to the
 * OnItemChildClickListener passed in the constructor.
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
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.DinasCommunityBean
import com.calridor.shipcargo.util.Util

/**
 * type only decides whether the focus button shows: 1 hides it and any other value shows it.
 * list_data is read by position, and its size is the item count.
 */
class DinasRightAdapter(val context: Context, val list_data: List<DinasCommunityBean.DataBean.ContentBean>, val type: Int, val onClick: OnItemChildClickListener) : RecyclerView.Adapter<DinasRightAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list_data.size
    }

    /**
     * Rows are recycled, so every branch below sets each view's visibility explicitly; otherwise a
     * row could keep the visibility left by an earlier post.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (type == 1) {
            holder.focus.visibility = View.GONE
        } else {
            holder.focus.visibility = View.VISIBLE
        }

        // The avatar address is a fixed prefix joined with mood_user_id_head. If loading fails,
        // the img_userphoto placeholder is shown instead.
        Glide.with(context)
                .load("http://shipcargo.example/chb" + list_data[position].mood_user_id_head)
                .asBitmap().error(R.mipmap.img_userphoto)
                .into(object : BitmapImageViewTarget(holder.img) {


                    // Wraps the loaded bitmap in a drawable marked circular, so the avatar is
                    // drawn as a round image rather than a square.
                    override fun setResource(resource: Bitmap?) {
                        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                        circularBitmapDrawable.setCircular(true)
                        holder.img.setImageDrawable(circularBitmapDrawable)
                    }
                })

        // The display width is the base for the picture heights below.
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

        // This one layout params object belongs to img_content1. In the two- and three-picture
        // cases it is also assigned to the other picture views, so they all share its height.
        val lp = holder.img_content1.layoutParams

        if (list_data[position].mood_pictures.size == 1) {
            holder.img_content1.visibility = View.VISIBLE

            // A single picture gets a height of the display width minus dip2px(26). For example,
            // if dip2px returns 78 on a 1080-pixel display, the height is 1002.
            lp.height = display.width - Util().dip2px(context, 26f)

            holder.img_content1.layoutParams = lp


            holder.img_content2.visibility = View.GONE
            holder.img_content3.visibility = View.GONE

            Glide.with(context).load("http://shipcargo.example/chb" + list_data[position].mood_pictures[0].picture_address).error(R.mipmap.img_error).into(holder.img_content1)
        } else if (list_data[position].mood_pictures.size == 2) {
            holder.img_content1.visibility = View.VISIBLE
            holder.img_content2.visibility = View.VISIBLE

            // Two pictures split the width after removing dip2px(32). With 1080 and 96, the height
            // is (1080 - 96) / 2 = 492, and integer division drops any remainder.
            lp.height = (display.width - Util().dip2px(context, 32f)) / 2
            holder.img_content1.layoutParams = lp
            holder.img_content2.layoutParams = lp
            holder.img_content3.visibility = View.GONE

            Glide.with(context).load("http://shipcargo.example/chb" + list_data[position].mood_pictures[0].picture_address).error(R.mipmap.img_error).into(holder.img_content1)
            Glide.with(context).load("http://shipcargo.example/chb" + list_data[position].mood_pictures[1].picture_address).error(R.mipmap.img_error).into(holder.img_content2)
        } else if (list_data[position].mood_pictures.size == 3) {
            holder.img_content1.visibility = View.VISIBLE
            holder.img_content2.visibility = View.VISIBLE
            holder.img_content3.visibility = View.VISIBLE

            // Three pictures use dip2px(38). With 1080 and 114, the height is (1080 - 114) / 3 =
            // 322.
            lp.height = (display.width - Util().dip2px(context, 38f)) / 3
            holder.img_content1.layoutParams = lp
            holder.img_content2.layoutParams = lp
            holder.img_content3.layoutParams = lp

            Glide.with(context).load("http://shipcargo.example/chb" + list_data[position].mood_pictures[0].picture_address).error(R.mipmap.img_error).into(holder.img_content1)
            Glide.with(context).load("http://shipcargo.example/chb" + list_data[position].mood_pictures[1].picture_address).error(R.mipmap.img_error).into(holder.img_content2)
            Glide.with(context).load("http://shipcargo.example/chb" + list_data[position].mood_pictures[2].picture_address).error(R.mipmap.img_error).into(holder.img_content3)
        } else {
            holder.img_content1.visibility = View.GONE
            holder.img_content2.visibility = View.GONE
            holder.img_content3.visibility = View.GONE
        }


        holder.name.text = list_data[position].mood_user_id_name

        holder.time.text = list_data[position].createDate

        holder.content.text = list_data[position].mood_content

        // followType is the code passed to onClickFocus: 1 means the post is the user's own
        // (delete), 2 means not followed (follow), and 3 means followed (unfollow).
        var followType: Int

        // isMe is checked first, so the user's own post shows delete whatever isFollow holds. Any
        // isFollow value other than 0 is treated as followed.
        if (list_data[position].isMe == 1) {
            holder.focus.text = "删除"
            holder.focus.setBackgroundResource(R.drawable.bg_circle_10_border_red_dinas)
            holder.focus.setTextColor(Color.RED)
            followType = 1
        } else if (list_data[position].isFollow == 0) {
            holder.focus.text = "关注"
            holder.focus.setBackgroundResource(R.drawable.bg_circle_10_border_red_dinas)
            holder.focus.setTextColor(Color.RED)
            followType = 2
        } else {
            holder.focus.text = "取消关注"
            holder.focus.setBackgroundResource(R.drawable.bg_circle_10_border_grale_dinas)
            holder.focus.setTextColor(Color.parseColor("#9F9F9F"))
            followType = 3
        }

        // priseType is 1 when isLike is 1 and 0 for any other value; it is passed to
        // onClickPrasie.
        var priseType: Int

        if (list_data[position].isLike == 1) {
            Glide.with(context).load(R.mipmap.img_zan_yes).into(holder.img_prasie)
            priseType = 1
        } else {
            Glide.with(context).load(R.mipmap.img_zan_no).into(holder.img_prasie)
            priseType = 0
        }


        holder.prasie.text = list_data[position].like_num.toString()

        holder.evaluate.text = list_data[position].comment_num.toString()

        // Each listener captures the position, followType and priseType from this bind, and is
        // replaced on the next bind of the same row.
        holder.itemView.setOnClickListener {
            onClick.onClickItem(position)
        }

        holder.focus.setOnClickListener {
            onClick.onClickFocus(followType, position)
        }

        // The picture callbacks report only the row position, so the receiver picks the picture by
        // which of the three methods was called. Views set to GONE are not shown and cannot be
        // clicked.
        holder.img_content1.setOnClickListener {
            onClick.onClickContent1(position)
        }

        holder.img_content2.setOnClickListener {
            onClick.onClickContent2(position)
        }

        holder.img_content3.setOnClickListener {
            onClick.onClickContent3(position)
        }

        holder.layout_praise.setOnClickListener {
            onClick.onClickPrasie(priseType, position)
        }

        holder.layout_evaluate.setOnClickListener {
            onClick.onClickEvaluate(position)
        }

        holder.layout_share.setOnClickListener {
            onClick.onClickShare(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the view to the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_dinas_right, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again. Each cast throws if the layout gives an id a different view type.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img = itemView.findViewById(R.id.adapter_dinas_img) as ImageView

        val name = itemView.findViewById(R.id.adapter_dinas_txt_name) as TextView

        val time = itemView.findViewById(R.id.adapter_dinas_txt_time) as TextView

        val focus = itemView.findViewById(R.id.adapter_dinas_txt_focus) as TextView

        val content = itemView.findViewById(R.id.adapter_dinas_txt_content) as TextView

        val img_content1 = itemView.findViewById(R.id.adapter_dinas_img_content1) as ImageView

        val img_content2 = itemView.findViewById(R.id.adapter_dinas_img_content2) as ImageView

        val img_content3 = itemView.findViewById(R.id.adapter_dinas_img_content3) as ImageView

        val img_prasie = itemView.findViewById(R.id.adapter_dinas_img_praise) as ImageView

        val img_evaluate = itemView.findViewById(R.id.adapter_dinas_img_evaluate) as ImageView

        val prasie = itemView.findViewById(R.id.adapter_dinas_txt_praise) as TextView

        val evaluate = itemView.findViewById(R.id.adapter_dinas_txt_evaluate) as TextView

        val share = itemView.findViewById(R.id.adapter_dinas_txt_share) as ImageView

        val layout_share = itemView.findViewById(R.id.adapter_dinas_layout_share) as RelativeLayout

        val layout_evaluate = itemView.findViewById(R.id.adapter_dinas_layout_evaluate) as RelativeLayout

        val layout_praise = itemView.findViewById(R.id.adapter_dinas_layout_praise) as RelativeLayout

    }

    /**
     * Callbacks receive the adapter position of the row. onClickFocus receives the followType code
     * (1, 2 or 3), and onClickPrasie receives priseType (1 or 0).
     */
    interface OnItemChildClickListener {
        fun onClickItem(position: Int)

        fun onClickFocus(type: Int, position: Int)

        fun onClickContent1(position: Int)

        fun onClickContent2(position: Int)

        fun onClickContent3(position: Int)

        fun onClickPrasie(type: Int, position: Int)

        fun onClickEvaluate(position: Int)

        fun onClickShare(position: Int)
    }
}
