/*
 * Drives a picture grid from the media list that the owner hands in through setList. It holds up
 * to maxCount pictures, which is 9 unless setMaxCount changes it. getItemCount adds one extra cell
 * while the list is below the maximum. onBindViewHolder treats the position equal to the list size
 * as that add cell and sends its tap to the add listener. Every other position shows its picture.
 */
package com.calridor.shipcargo.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.calridor.shipcargo.R
import com.luck.picture.lib.entity.LocalMedia

/**
 * The pictures picked for a goods form, in a grid, and after them a "+" cell (while fewer than the
 * maximum are picked) that asks for more. A tap on a picture hands its position and view on.
 */
class GridImageAdapter(val context: Context, private val addListener: onAddPicClickListener) :
        RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {

    /**
     * The grid starts empty, so the first count is 1: just the add cell.
     */
    private var medias: MutableList<LocalMedia> = ArrayList()
    private var maxCount = 9
    private var itemListener: OnItemClickListener? = null

    /**
     * The caller's list is kept as given, and nothing is redrawn here, so the caller has to notify
     * the adapter.
     */
    fun setList(list: MutableList<LocalMedia>) {
        medias = list
    }

    fun setMaxCount(count: Int) {
        maxCount = count
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemListener = listener
    }

    /**
     * With 3 of 9 picked there are 4 cells, and the fourth is the add cell. With 9 picked there
     * are 9 cells and no add cell.
     */
    override fun getItemCount(): Int = if (medias.size < maxCount) medias.size + 1 else medias.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == medias.size) {
            // A reused holder may still have a picture load pending. Clearing it first stops that
            // load from replacing the add image.
            Glide.clear(holder.img)
            holder.img.setImageResource(R.mipmap.img_add_jia)
            holder.itemView.setOnClickListener { addListener.onAddPicClick() }
        } else {
            Glide.with(context).load(medias[position].path).centerCrop().error(R.mipmap.img_error).into(holder.img)
            // Picture taps are ignored while no item listener is set.
            holder.itemView.setOnClickListener { v -> itemListener?.onItemClick(position, v) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_grid_image, parent, false))

    interface onAddPicClickListener {
        fun onAddPicClick()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, v: View)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img = itemView.findViewById(R.id.img_adapter_grid_image) as ImageView
    }
}
