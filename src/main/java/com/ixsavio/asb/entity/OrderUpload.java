/*
 * Order submission values: memberId, leaderId, productId and productLeaderId as strings, plus a
 * quantity in number.
 */
package com.ixsavio.asb.entity;

public class OrderUpload {
	private String leaderId;
	private String memberId;
	private String productId;
	private String productLeaderId;
	/**
	 * An int that reads 0 if it is never set; nothing in this class bounds it or checks the ids'
	 * format.
	 */
	private int number;

	public String getLeaderId() {
		return leaderId;
	}

	public void setLeaderId(String leaderId) {
		this.leaderId = leaderId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductLeaderId() {
		return productLeaderId;
	}

	public void setProductLeaderId(String productLeaderId) {
		this.productLeaderId = productLeaderId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
