/*
 * Holds one delivery address as strings: an id, the receiver's name, the receiver's phone number
 * and the address text. It does no checks, so every field stays null until it is set.
 */
package com.cyvanex.entity;

public class AddressInfo {
    private String id;
    private String recvAddress;
    private String recvPersonName;
    /**
     * These receiver fields use the same names as those in EntityAwardInner.
     */
    private String recvPhoneNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecvPhoneNum() {
        return recvPhoneNum;
    }

    public void setRecvPhoneNum(String recvPhoneNum) {
        this.recvPhoneNum = recvPhoneNum;
    }

    public String getRecvAddress() {
        return recvAddress;
    }

    public void setRecvAddress(String recvAddress) {
        this.recvAddress = recvAddress;
    }

    public String getRecvPersonName() {
        return recvPersonName;
    }

    public void setRecvPersonName(String recvPersonName) {
        this.recvPersonName = recvPersonName;
    }

}
