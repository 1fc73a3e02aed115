/*
 * Describes one finished round and its winner: the round id and name, the win time, the winner's
 * nickname, phone number and head image url, the buy count and the winning code, plus bysort. All
 * values are strings set through plain setters. The winner fields use the same names as those in
 * GoodsDetails.WinInfo.
 */
package com.cyvanex.entity;

public class LotteryFinished {
	/**
	 * Stored as given; nothing here sorts by it or parses it.
	 */
	private String bysort;
	private String roundId;
	private String roundName;
	private String winTime;
	private String winNickName;
	private String winPhoneNum;
	/**
	 * A count kept as text; callers must parse it before any arithmetic.
	 */
	private String buyCount;
	/**
	 * Kept as text, so a code such as "0012" keeps its leading zeros.
	 */
	private String winLotteryCode;
	private String winHeadImgUrl;
	public String getBysort() {
		return bysort;
	}
	public void setBysort(String bysort) {
		this.bysort = bysort;
	}
	public String getRoundId() {
		return roundId;
	}
	public void setRoundId(String roundId) {
		this.roundId = roundId;
	}
	public String getRoundName() {
		return roundName;
	}
	public void setRoundName(String roundName) {
		this.roundName = roundName;
	}
	public String getWinTime() {
		return winTime;
	}
	public void setWinTime(String winTime) {
		this.winTime = winTime;
	}
	public String getWinNickName() {
		return winNickName;
	}
	public void setWinNickName(String winNickName) {
		this.winNickName = winNickName;
	}
	public String getWinPhoneNum() {
		return winPhoneNum;
	}
	public void setWinPhoneNum(String winPhoneNum) {
		this.winPhoneNum = winPhoneNum;
	}
	public String getBuyCount() {
		return buyCount;
	}
	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}
	public String getWinLotteryCode() {
		return winLotteryCode;
	}
	public void setWinLotteryCode(String winLotteryCode) {
		this.winLotteryCode = winLotteryCode;
	}
	public String getWinHeadImgUrl() {
		return winHeadImgUrl;
	}
	public void setWinHeadImgUrl(String winHeadImgUrl) {
		this.winHeadImgUrl = winHeadImgUrl;
	}
	
	
}
