/*
 * Shows the service agreement layout under a fixed title and calls finishLoadView at once, since
 * it loads nothing.
 */
package com.calridor.shipcargo.activity

import android.os.Bundle
import com.calridor.shipcargo.R

class RegisterServiceAgreementActivity : BaseActivity() {
    override fun getContentView(): Int =R.layout.activity_register_service_agreement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("船货宝服务协议")
        finishLoadView()
    }
}
