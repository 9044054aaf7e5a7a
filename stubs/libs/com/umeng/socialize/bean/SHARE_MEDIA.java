package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social (com.umeng.socialize), written from the app's calls: the platforms
 * the app signs in with or shares to.
 */
public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE, QZONE
}
