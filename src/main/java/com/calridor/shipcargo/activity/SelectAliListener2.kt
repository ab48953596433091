/*
 * Each click sets rad_ali checked and rad_weixin unchecked, leaving rad_ali as the pair's single
 * selection.
 */
package com.calridor.shipcargo.activity

import android.view.View
import android.widget.RadioButton

class SelectAliListener2(private val rad_ali: RadioButton, private val rad_weixin: RadioButton): View.OnClickListener{
    override fun onClick(p0: View?) {
        rad_ali.isChecked = true
        rad_weixin.isChecked = false
    }

}
