/*
 * Handles a delete tap on one image of UpdateGoodsActivity. After a confirm dialog it clears that
 * image's path slot and hides its dot. It then removes the entry from list_img, shows the add
 * button and puts a freshly built adapter on the ViewPager.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.calridor.shipcargo.R

class DeleteImageClickListener(private val activity: UpdateGoodsActivity, private val position: Int) : View.OnClickListener{

    override fun onClick(p0: View?) {
        // 只剩一张图片时不允许删除
        if (activity.list_img!!.size != 1){
            // Nothing changes unless the positive button is pressed; 取消 only dismisses the dialog.
            activity.let { it-> AlertDialog.Builder(it)
                    .setTitle("温馨提示")
                    .setMessage("确定删除这个图片吗？")
                    .setPositiveButton("确定"){dialog, which ->
                        if (position == 0){
                            // Positions 0 to 2 map to img_path1 to img_path3 and dot_1 to dot_3;
                            // any other position clears no path and hides no dot.
                            activity.img_path1 = ""
                            activity.findViewById<View>(R.id.dot_1).visibility = View.GONE
                        }else if (position == 1){
                            activity.img_path2 = ""
                            activity.findViewById<View>(R.id.dot_2).visibility = View.GONE
                        }else if (position == 2){
                            activity.img_path3 = ""
                            activity.findViewById<View>(R.id.dot_3).visibility = View.GONE
                        }
                        val img_market_add = activity.findViewById<ImageView>(R.id.img_marketadd)
                        // The add button is shown after every deletion, whichever image was
                        // removed.
                        img_market_add.visibility = View.VISIBLE
                        // removeAt runs before the new MainPagerAdapter is built and attached, so
                        // the adapter is created after list_img has lost the entry.
                        activity.list_img!!.removeAt(position)
                        activity.pagerAdapter = activity.MainPagerAdapter()
                        val vp_mareket_add = activity.findViewById<ViewPager>(R.id.vp_mareketadd)
                        vp_mareket_add.adapter = activity.pagerAdapter
                    }
                    .setNegativeButton("取消",null)
                    .create()
                    .show()
            }
        }
    }
}
