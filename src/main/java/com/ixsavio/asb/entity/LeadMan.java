/*
 * Holds one leader's display data: name, leader id, order count, distance, success rate, thumbs-up
 * count and a head photo address. Each field has a plain getter and setter and no validation or
 * derived values.
 */
package com.ixsavio.asb.entity;

public class LeadMan {
	private String memberName;
	private String leaderId;
	/**
	 * An int that reads 0 until set, as thumbUp does. A 0 cannot be told apart from a missing
	 * value.
	 */
	private int countOrder;
	/**
	 * Kept as text, so whatever string arrives is stored unparsed. Sorting or comparing by
	 * distance needs a numeric conversion first.
	 */
	private String distance;
	/**
	 * Also text, so no range is enforced.
	 */
	private String successRate;
	private int thumbUp;
	private String headPhotoUrl;


	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public int getCountOrder() {
		return countOrder;
	}

	public void setCountOrder(int countOrder) {
		this.countOrder = countOrder;
	}

	public String getLeaderId() {
		return leaderId;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setLeaderId(String leaderId) {
		this.leaderId = leaderId;
	}

	public String getSuccessRate() {
		return successRate;
	}

	public void setSuccessRate(String successRate) {
		this.successRate = successRate;
	}

	public int getThumbUp() {
		return thumbUp;
	}

	public void setThumbUp(int thumbUp) {
		this.thumbUp = thumbUp;
	}

	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}

	public void setHeadPhotoUrl(String headPhotoUrl) {
		this.headPhotoUrl = headPhotoUrl;
	}

}
