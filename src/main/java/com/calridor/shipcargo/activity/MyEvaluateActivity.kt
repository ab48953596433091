/*
 * Shows the details of one order evaluation by reusing an adapter row layout as the whole screen.
 * The evaluation arrives in the intent extra "data" as a MyOrderTypeBean.EvaluatesBean. onCreate
 * hides the layout_evaluate block and shows the layout_evalupte block. It loads the reviewer photo
 * as a circular bitmap and fills the name, time, cargo, route and content texts. It then picks a
 * star image from the star value and colours four tag labels red or grey, depending on which
 * digits appear in additional.
 */
package com.calridor.shipcargo.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.MyOrderTypeBean

import kotlinx.android.synthetic.main.adapter_evaluate.*

class MyEvaluateActivity : BaseActivity() {
    // An adapter item layout is used as the activity's layout; it holds two variants, and onCreate
    // shows only one of them.
    override fun getContentView(): Int {
        return R.layout.adapter_evaluate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "评价详情"
        finishLoadView()
        layout_evaluate.visibility = View.GONE; layout_evalupte.visibility = View.VISIBLE
        // The caller must put an EvaluatesBean under "data"; a missing extra or a different type
        // makes this cast throw.
        var data = intent.getSerializableExtra("data") as MyOrderTypeBean.EvaluatesBean
        // The photo path is appended to the server base; on failure the default user photo is
        // shown. setResource is overridden so that each bitmap is wrapped in a circular drawable
        // before it is displayed.
        Glide.with(this@MyEvaluateActivity)
                .load("http://cargo-app.example/chb${data.evaluate.user_img}")
                .asBitmap()
                .error(R.mipmap.img_userphoto)
                .into(object : BitmapImageViewTarget(img_adapter_evalupte_photo) {
                    override fun setResource(resource: Bitmap?) {
                        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(baseContext.resources, resource)
                        circularBitmapDrawable.isCircular = true
                        img_adapter_evalupte_photo.setImageDrawable(circularBitmapDrawable)
                    }
                })
        txt_adapter_evalupte_name.text = data.evaluate.user_name
        txt_adapter_evalupte_time.text = data.createDate
        txt_adapter_evalupte_cargo_name.text = data.cargo
        txt_adapter_evalupte_wharf.text = data.route
        txt_adapter_evalupte_content.text = data.content
        // star rating images, indexed by the star value
        var img = arrayOf(R.mipmap.xing0, R.mipmap.xing1, R.mipmap.xing2, R.mipmap.xing3, R.mipmap.xing4, R.mipmap.xing5,
                R.mipmap.xing6, R.mipmap.xing7, R.mipmap.xing8, R.mipmap.xing9, R.mipmap.xing10)
        // star is parsed as an int and used as an index into the 11-entry array, so it must be a
        // number from 0 to 10; for example "7" selects xing7. A non-numeric value or one outside
        // that range throws.
        Glide.with(this@MyEvaluateActivity)
                .load(img[Integer.parseInt(data.star)])
                .into(img_adapter_evalupte_star)
        // With no additional tags, all four labels are drawn grey with the grey border.
        if (data.additional == null) {
            txt_adapter_evalupte_one.setTextColor(Color.parseColor("#a4a4a4"))
            txt_adapter_evalupte_one.setBackgroundResource(R.drawable.bg_circle_20_border_grale)
            txt_adapter_evalupte_two.setTextColor(Color.parseColor("#a4a4a4"))
            txt_adapter_evalupte_two.setBackgroundResource(R.drawable.bg_circle_20_border_grale)
            txt_adapter_evalupte_three.setTextColor(Color.parseColor("#a4a4a4"))
            txt_adapter_evalupte_three.setBackgroundResource(R.drawable.bg_circle_20_border_grale)
            txt_adapter_evalupte_fore.setTextColor(Color.parseColor("#a4a4a4"))
            txt_adapter_evalupte_fore.setBackgroundResource(R.drawable.bg_circle_20_border_grale)
        } else {
            // Each label turns red when its digit appears anywhere in additional, found by a
            // substring search; for example "1,3" lights labels one and three and leaves two and
            // four grey.
            if (data.additional.indexOf("1") != -1) {
                txt_adapter_evalupte_one.setTextColor(Color.parseColor("#da5848"))
                txt_adapter_evalupte_one.setBackgroundResource(R.drawable.bg_circle_20_border_red)
            } else {
                txt_adapter_evalupte_one.setTextColor(Color.parseColor("#a4a4a4"))
                txt_adapter_evalupte_one.setBackgroundResource(R.drawable.bg_circle_20_border_grale)
            }
            if (data.additional.indexOf("2") != -1) {
                txt_adapter_evalupte_two.setTextColor(Color.parseColor("#da5848"))
                txt_adapter_evalupte_two.setBackgroundResource(R.drawable.bg_circle_20_border_red)
            } else {
                txt_adapter_evalupte_two.setTextColor(Color.parseColor("#a4a4a4"))
                txt_adapter_evalupte_two.setBackgroundResource(R.drawable.bg_circle_20_border_grale)
            }
            if (data.additional.indexOf("3") != -1) {
                txt_adapter_evalupte_three.setTextColor(Color.parseColor("#da5848"))
                txt_adapter_evalupte_three.setBackgroundResource(R.drawable.bg_circle_20_border_red)
            } else {
                txt_adapter_evalupte_three.setTextColor(Color.parseColor("#a4a4a4"))
                txt_adapter_evalupte_three.setBackgroundResource(R.drawable.bg_circle_20_border_grale)
            }
            if (data.additional.indexOf("4") != -1) {
                txt_adapter_evalupte_fore.setTextColor(Color.parseColor("#da5848"))
                txt_adapter_evalupte_fore.setBackgroundResource(R.drawable.bg_circle_20_border_red)
            } else {
                txt_adapter_evalupte_fore.setTextColor(Color.parseColor("#a4a4a4"))
                txt_adapter_evalupte_fore.setBackgroundResource(R.drawable.bg_circle_20_border_grale)
            }
        }
    }
}
