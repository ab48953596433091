/*
 * Asks for confirmation before deleting the picture at a pager position. On confirm, it clears
 * that slot's path, hides its view and shows the add control again. It then drops the page from
 * viewList and rebuilds the pager adapter.
 */
package com.calridor.shipcargo.fragment

import android.app.AlertDialog
import android.view.View

class DeletePhotoClickListener(val adapter: AddGoodsFragment.MainPagerAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(it: View?) {
        // the last remaining picture cannot be deleted
        if (adapter.fragment.viewList!!.size == 1)
            return
        var builder: AlertDialog.Builder = AlertDialog.Builder(adapter.fragment.activity)
        builder.setTitle("温馨提示")
        builder.setMessage("确定删除这个图片吗？")
        builder.setPositiveButton("确定", { dialog, which ->
            if (position == 0) {
                adapter.fragment.img_path1 = ""
                adapter.fragment.view1!!.visibility = View.GONE
            } else if (position == 1) {
                adapter.fragment.img_path2 = ""
                adapter.fragment.view2!!.visibility = View.GONE
            } else if (position == 2) {
                adapter.fragment.img_path3 = ""
                adapter.fragment.view3!!.visibility = View.GONE
            }
            // Removing a picture frees a slot, so the add control becomes visible again.
            adapter.fragment.img_add!!.visibility = View.VISIBLE
            adapter.fragment.viewList!!.removeAt(position)
            // A fresh adapter is set rather than refreshing the old one, so the pager redraws from
            // the shortened viewList.
            adapter.fragment.pagerAdapter = adapter.fragment.MainPagerAdapter()
            adapter.fragment.viewPager!!.adapter = adapter.fragment.pagerAdapter
        })
        // Cancel has no handler, so dismissing changes nothing.
        builder.setNegativeButton("取消", null)
        builder.create().show()
    }
}
