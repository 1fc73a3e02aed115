/*
 * Wraps the WeChat pay request of a purchase record in a nested class. WxPayInfo holds the seven
 * strings of that request: app id, partner id, prepay id, package, nonce, timestamp and signature.
 * All of them are read-only.
 */
package com.cyvanex.entity;

/** Pay information of a purchase record; wxPayInfo holds the WeChat pay request. */
public class PayRecord {
    private WxPayInfo wxPayInfo;

    public WxPayInfo getWxPayInfo() {
        return wxPayInfo;
    }

    /**
     * The class is static, so it can be created without a PayRecord instance.
     */
    public static class WxPayInfo {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
