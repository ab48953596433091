// Stand-in for EasyPay (com.xgr.easypay): the callback a payment answers on the main thread.
package com.xgr.easypay.callback;

public interface IPayCallback {
    void success();

    void failed();

    void cancel();
}
