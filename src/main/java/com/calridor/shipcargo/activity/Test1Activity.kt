/*
 * Minimal screen that sets its layout, dismisses the loading view and sets a fixed title.
 */
package com.calridor.shipcargo.activity

import android.os.Bundle

import com.calridor.shipcargo.R

class Test1Activity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_test1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        finishLoadView()

        setTitle("标题大大")
    }
}
