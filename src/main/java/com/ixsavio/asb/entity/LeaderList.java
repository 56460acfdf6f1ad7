/*
 * Holds one entry of a leader listing with the same display fields as the other leader types plus
 * a finished-order count. Unlike LeadManWithProduct and ListLeader, it does not implement
 * Serializable, so it cannot be passed where a Serializable is required.
 */
package com.ixsavio.asb.entity;

public class LeaderList {

	private String name;
	/**
	 * A string, so any text is accepted without parsing.
	 */
	private String distance;
	private String leaderInfoid;
	private int countOrder;
	private String successRate;
	private int thumbUp;
	private String headPhotoUrl;
	/**
	 * A separate int from countOrder, and both read 0 until set. No rule here ties the finished
	 * count to the total count, so a finished count above the total is accepted.
	 */
	private int finishOrderCount;

	public int getCountOrder() {
		return countOrder;
	}

	public void setCountOrder(int countOrder) {
		this.countOrder = countOrder;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getFinishOrderCount() {
		return finishOrderCount;
	}

	public void setFinishOrderCount(int finishOrderCount) {
		this.finishOrderCount = finishOrderCount;
	}

	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}

	public void setHeadPhotoUrl(String headPhotoUrl) {
		this.headPhotoUrl = headPhotoUrl;
	}

	public String getLeaderInfoid() {
		return leaderInfoid;
	}

	public void setLeaderInfoid(String leaderInfoid) {
		this.leaderInfoid = leaderInfoid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

}
