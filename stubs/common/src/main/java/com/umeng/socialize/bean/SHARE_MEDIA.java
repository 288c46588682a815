// Stand-in for Umeng share (com.umeng.share-core, not served), plain: the share services are not rebuilt;
// the platforms a share names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}
