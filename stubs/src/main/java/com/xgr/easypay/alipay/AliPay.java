// Stand-in for EasyPay (com.xgr.easypay): the Alipay way of paying, handed to EasyPay.pay.
package com.xgr.easypay.alipay;

public class AliPay {
}
