/*
 * Holds the WeChat app credentials, the two WeChat OAuth endpoint prefixes, the grant type, and
 * key names used by WeChat messages and transactions.
 */
package com.cyvanex.wxapi;

public class WXConstants {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";  
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	/**
	 * Ends with '?' so callers append query parameters straight after it, starting with appid.
	 */
	public static final String GET_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?";  
    public static final String GET_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?";
	/**
	 * Sent as grant_type when the login code is exchanged for an access token.
	 */
	public static final String GRANT_TYPE = "authorization_code"; 
	
	public static class ShowMsgActivity 
    {// 微信消息中使用的字段名
        public static final String STitle = "showmsg_title";// 微信消息中的title
        public static final String SMessage = "showmsg_message";// 微信消息中的message
        public static final String BAThumbData = "showmsg_thumb_data";// 微信消息中的thumb
    }

    public interface TRANSACTION
    {
    		String INTERACT_SHARE = "interact_share";
    		String ZHONG_CHOU_PAY = "zhong_chou_pay";
    }
}
