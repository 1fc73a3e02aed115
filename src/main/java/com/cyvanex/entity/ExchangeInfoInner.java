/*
 * One read-only exchange record: what was exchanged and when, the kind of exchange, and the
 * delivery details of whichever kind applies. Those details are an account; a recipient's name,
 * phone and address; or exchange codes. All fields are strings with getters only.
 */
package com.cyvanex.entity;

/** One exchange of points for goods, coupon or account credit. */
public class ExchangeInfoInner {
    private String id;
    private String name;
    private String imgUrl;
    private String time;
    private String exchangeType;
    private String type;
    private String account;
    private String recvPersonName;
    private String recvPhoneNum;
    private String recvAddress;
    /**
     * The codes are kept as one string, and any splitting is left to the reader.
     */
    private String exchangeCodes;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTime() {
        return time;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public String getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public String getRecvPersonName() {
        return recvPersonName;
    }

    public String getRecvPhoneNum() {
        return recvPhoneNum;
    }

    public String getRecvAddress() {
        return recvAddress;
    }

    public String getExchangeCodes() {
        return exchangeCodes;
    }

    public String getUrl() {
        return url;
    }
}
