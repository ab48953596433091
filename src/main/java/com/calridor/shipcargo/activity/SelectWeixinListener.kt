/*
 * On each click, checks rad_weixin and unchecks rad_ali, so only rad_weixin of the pair stays
 * selected.
 */
package com.calridor.shipcargo.activity

import android.view.View
import android.widget.RadioButton

class SelectWeixinListener(private val rad_weixin: RadioButton, private val rad_ali: RadioButton): View.OnClickListener{

    override fun onClick(p0: View?) {
        rad_weixin.isChecked = true
        rad_ali.isChecked = false
    }

}
