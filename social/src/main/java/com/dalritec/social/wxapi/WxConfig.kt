package com.dalritec.social.wxapi

/** The app's WeChat Open Platform registration. */
object WxConfig {
    const val APPID = "wx0000000000000000"
}
