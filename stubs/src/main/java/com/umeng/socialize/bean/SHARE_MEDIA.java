// Stand-in for Umeng share (com.umeng.socialize): the share platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE
}
