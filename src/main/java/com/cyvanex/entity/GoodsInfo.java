/*
 * Summarises one round for listing: image, round id and name, award name, needed and joined
 * counts, scoreCanUse, buy unit, join limit and the user's own joined count. All fields are
 * strings, and setters are grouped before getters. needJoinCount, joinedCount, buyCountUnit and
 * joinCountLimit share their names with fields in GoodsDetails.
 */
package com.cyvanex.entity;

public class GoodsInfo {
	private String imgUrl;
	private String roundId;
	private String roundName;
	private String awardName;
	/**
	 * Counts are text, so callers must parse them before any arithmetic, such as comparing joined
	 * with needed.
	 */
	private String needJoinCount;
	private String joinedCount;
	/**
	 * Kept as given, with no check against the other counts.
	 */
	private String  scoreCanUse;
	private String buyCountUnit;
	private String  joinCountLimit;
	/**
	 * Kept separately from joinedCount, and nothing here relates the two.
	 */
	private String  myJoinedCount;
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setRoundId(String roundId) {
		this.roundId = roundId;
	}
	public void setRoundName(String roundName) {
		this.roundName = roundName;
	}
	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}
	public void setNeedJoinCount(String needJoinCount) {
		this.needJoinCount = needJoinCount;
	}
	public void setJoinedCount(String joinedCount) {
		this.joinedCount = joinedCount;
	}
	public void setScoreCanUse(String scoreCanUse) {
		this.scoreCanUse = scoreCanUse;
	}
	public void setBuyCountUnit(String buyCountUnit) {
		this.buyCountUnit = buyCountUnit;
	}
	public void setJoinCountLimit(String joinCountLimit) {
		this.joinCountLimit = joinCountLimit;
	}
	public void setMyJoinedCount(String myJoinedCount) {
		this.myJoinedCount = myJoinedCount;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getRoundId() {
		return roundId;
	}
	public String getRoundName() {
		return roundName;
	}
	public String getAwardName() {
		return awardName;
	}
	public String getNeedJoinCount() {
		return needJoinCount;
	}
	public String getJoinedCount() {
		return joinedCount;
	}
	public String getScoreCanUse() {
		return scoreCanUse;
	}
	public String getBuyCountUnit() {
		return buyCountUnit;
	}
	public String getJoinCountLimit() {
		return joinCountLimit;
	}
	public String getMyJoinedCount() {
		return myJoinedCount;
	}
	
	
	
}
