/*
 * Holds the push settings read by PushHelper: the channel, the app key and message secret, and the
 * key pairs passed to the vendor registrars.
 */
package com.dalritec.social.utils.push;

/**
 * 配置umeng推送参数
 */
public class PushConstants {

    /**
     * Passed as the channel to both preInit and init, so both SDK calls see the same value.
     */
    public static final String CHANNEL = "ddbx_android";

    /**
     * 友盟推送 appKey && message secret， Umeng + Push
     */
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";


    /**
     * 以下为第三方厂商key及密钥
     */
    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";
    public static final String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";
    public static final String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";
    public static final String APP_MASTER_SECRET = "";

}
