/*
 * Behaves the same as SelectAliListener: a click checks rad_ali and clears rad_weixin.
 */
package com.calridor.shipcargo.fragment

import android.view.View
import android.widget.RadioButton

class SelectAliListenerAlt(val rad_ali: RadioButton, val rad_weixin: RadioButton) : View.OnClickListener {
    override fun onClick(it: View?) {
        rad_ali.isChecked = true
        rad_weixin.isChecked = false
    }
}
