/*
 * Holds one product line with leader details and is Serializable, so whole instances can go
 * through Java serialization. Unlike ListOrderProduct, it keeps productId, productUnit, leaderId
 * and productLeaderId but no order ids. All fields are plain values with getters and setters.
 */
package com.ixsavio.asb.entity;

import java.io.Serializable;

public class ListOrderProductVo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the version check passing after field edits, but changing a
	 * field's type can still fail against older serialized data.
	 */
	private static final long serialVersionUID = 1L;
	private String productId;
	private String productName;
	private String productPicUrl;
	private String productUnit;
	private String leaderId;
	private String leaderName;
	/**
	 * productLeaderId is held separately from productId and leaderId, and nothing keeps the three
	 * consistent.
	 */
	private String productLeaderId;
	private int number;
	private int status;
	/**
	 * price is a double, so decimal amounts may be inexact, and number times price can carry
	 * rounding error.
	 */
	private double price;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPicUrl() {
		return productPicUrl;
	}

	public void setProductPicUrl(String productPicUrl) {
		this.productPicUrl = productPicUrl;
	}

	public String getProductUnit() {
		return productUnit;
	}

	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}

	public String getLeaderId() {
		return leaderId;
	}

	public void setLeaderId(String leaderId) {
		this.leaderId = leaderId;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
