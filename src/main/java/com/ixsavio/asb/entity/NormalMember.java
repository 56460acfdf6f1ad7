/*
 * Holds a nearby member's data: distance, member info id, intimacy score, head photo address and
 * name. It has plain accessors and no validation.
 */
package com.ixsavio.asb.entity;

public class NormalMember {

	/**
	 * Numeric here, unlike the string distance in the leader types, so it can be sorted directly.
	 * It reads 0.0 until set.
	 */
	private double distance;
	/**
	 * An int, so the id must be numeric. Text that is not a number cannot be stored without
	 * parsing first, and it reads 0 until set.
	 */
	private int memberInfoId;
	private int intimacy;
	private String headPhotoUrl;
	private String memberName;

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getMemberInfoId() {
		return memberInfoId;
	}

	public void setMemberInfoId(int memberInfoId) {
		this.memberInfoId = memberInfoId;
	}

	public int getIntimacy() {
		return intimacy;
	}

	public void setIntimacy(int intimacy) {
		this.intimacy = intimacy;
	}

	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}

	public void setHeadPhotoUrl(String headPhotoUrl) {
		this.headPhotoUrl = headPhotoUrl;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

}
