/*
 * Behaves the same as SelectWeixinListener: a click checks rad_weixin and clears rad_ali.
 */
package com.calridor.shipcargo.fragment

import android.view.View
import android.widget.RadioButton

class SelectWeixinListenerAlt(val rad_weixin: RadioButton, val rad_ali: RadioButton) : View.OnClickListener {
    override fun onClick(it: View?) {
        rad_weixin.isChecked = true
        rad_ali.isChecked = false
    }
}
