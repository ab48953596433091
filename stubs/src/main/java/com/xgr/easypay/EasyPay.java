// Stand-in for EasyPay (com.xgr.easypay): the billing entry point. No payment service exists here,
// so every payment answers unpaid; only a test's own call to answerPaidForTests(true) makes it answer paid.
package com.xgr.easypay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xgr.easypay.alipay.AliPay;
import com.xgr.easypay.alipay.AlipayInfoImpli;
import com.xgr.easypay.callback.IPayCallback;
import com.xgr.easypay.wxpay.WXPay;
import com.xgr.easypay.wxpay.WXPayInfoImpli;

public final class EasyPay {

    private static boolean answerPaid = false;

    private EasyPay() {
    }

    /** For tests only: true makes every later payment answer paid, false (the default) unpaid. */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    public static void pay(AliPay payWay, Activity activity, AlipayInfoImpli payInfo, IPayCallback callback) {
        answer(callback);
    }

    public static void pay(WXPay payWay, Activity activity, WXPayInfoImpli payInfo, IPayCallback callback) {
        answer(callback);
    }

    private static void answer(final IPayCallback callback) {
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.success();
                } else {
                    callback.failed();
                }
            }
        });
    }
}
