// Stand-in for EasyPay (com.xgr.easypay): the WeChat Pay way of paying for one WeChat app id, handed to EasyPay.pay.
package com.xgr.easypay.wxpay;

import android.app.Activity;

public class WXPay {

    private final String appId;

    private WXPay(String appId) {
        this.appId = appId;
    }

    public static WXPay getInstance(Activity activity, String appId) {
        return new WXPay(appId);
    }
}
