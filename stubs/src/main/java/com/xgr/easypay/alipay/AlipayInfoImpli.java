// Stand-in for EasyPay (com.xgr.easypay): the Alipay order (the signed order string from the server).
package com.xgr.easypay.alipay;

public class AlipayInfoImpli {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
