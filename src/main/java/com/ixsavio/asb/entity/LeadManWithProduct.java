/*
 * Carries one leader offered for a product, combining the leader's display data with pickup type,
 * a product-leader id and a selection flag. It implements Serializable and all fields are Strings,
 * ints or a boolean, so default serialization can write the whole object.
 */
package com.ixsavio.asb.entity;

import java.io.Serializable;

public class LeadManWithProduct implements Serializable {
	/**
	 * This ID is fixed, so serialized instances keep matching this class across builds as long as
	 * the fields stay compatible. Changing it makes previously serialized data fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 3827785272758863589L;
	private String name;
	private String distance;
	/**
	 * leaderInfoid and productLeaderId are two separate id strings. Nothing here links or checks
	 * one against the other.
	 */
	private String leaderInfoid;
	private int countOrder;
	private String successRate;
	private int thumbUp;
	private String headPhotoUrl;
	/**
	 * An int that reads 0 until set. The meanings of its values are not defined in this class.
	 */
	private int productPickupType;
	private String productLeaderId;
	/**
	 * Defaults to false. The getter uses the JavaBeans is-prefix for booleans, so bean-based
	 * readers see a property named selectOrNot.
	 */
	private boolean selectOrNot;

	public String getProductLeaderId() {
		return productLeaderId;
	}

	public void setProductLeaderId(String productLeaderId) {
		this.productLeaderId = productLeaderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public String getLeaderInfoid() {
		return leaderInfoid;
	}

	public void setLeaderInfoid(String leaderInfoid) {
		this.leaderInfoid = leaderInfoid;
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

	public int getProductPickupType() {
		return productPickupType;
	}

	public void setProductPickupType(int productPickupType) {
		this.productPickupType = productPickupType;
	}

	public boolean isSelectOrNot() {
		return selectOrNot;
	}

	public void setSelectOrNot(boolean selectOrNot) {
		this.selectOrNot = selectOrNot;
	}

}
