/*
 * Carries one product's leader assignment: leader id and photo, pickup type, member name, product
 * id and name, contact mobile, pickup address and date, a product-leader id and a previous leader
 * id. It implements Serializable with only String and int fields, so default serialization covers
 * the whole object.
 */
package com.ixsavio.asb.entity;

import java.io.Serializable;

public class ListLeader implements Serializable {
	/**
	 * A fixed ID keeps serialized instances compatible across builds while the fields stay
	 * compatible. Changing it breaks reading data written under the old value.
	 */
	private static final long serialVersionUID = 3593562038741401826L;
	private String leaderId;
	private String headPhotoUrl;
	/**
	 * An int that reads 0 until set. The meaning of each value is not defined here.
	 */
	private int productPickupType;
	private String memberName;
	private String productId;
	private String productName;
	private String mobile;
	private String pickupAddress;
	/**
	 * Held as text, so no date parsing or format check happens. Compare or sort it only after
	 * converting it to a date.
	 */
	private String pickupDate;
	private String productLeaderId;
	/**
	 * A second leader id beside leaderId. The two are set independently, and nothing here keeps
	 * them consistent or copies one into the other.
	 */
	private String leaderIdOld;

	public String getProductLeaderId() {
		return productLeaderId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPickupAddress() {
		return pickupAddress;
	}

	public void setPickupAddress(String pickupAddress) {
		this.pickupAddress = pickupAddress;
	}

	public String getPickupDate() {
		return pickupDate;
	}

	public void setPickupDate(String pickupDate) {
		this.pickupDate = pickupDate;
	}

	public void setProductLeaderId(String productLeaderId) {
		this.productLeaderId = productLeaderId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getLeaderId() {
		return leaderId;
	}

	public void setLeaderId(String leaderId) {
		this.leaderId = leaderId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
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

	public String getLeaderIdOld() {
		return leaderIdOld;
	}

	public void setLeaderIdOld(String leaderIdOld) {
		this.leaderIdOld = leaderIdOld;
	}

}
