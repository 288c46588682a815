package com.dalritec.social.entry;

public class SsnoteBean {

    public String id;    //消息ID
    public String from; //消息发送人
    public String to;   //消息接收方
    public String range;   //范围
    public String act; //行为
    public String type; //类型
    public String sessionid; //会话ID

    public DataDTO data;
    /**
     * The message-level created and data.created are separate Long fields and may differ or be
     * null.
     */
    public Long created;


    public static class DataDTO {
        public String content;   //内容
        public String layout;  //方向
        /**
         * Long, so it is null when absent. Unboxing to long throws.
         */
        public Long expire;    //删除时间
        public String extra;  //附加信息
        public Long created;    //创建时间
    }
}
