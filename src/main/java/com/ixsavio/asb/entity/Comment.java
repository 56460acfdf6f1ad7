/*
 * Carries one order product's id together with its product name, picture URL, leader name and
 * merchant name. It has no numeric fields and no behaviour beyond getters and setters.
 */
package com.ixsavio.asb.entity;

public class Comment {
	/**
	 * This is the only identifier the class holds, so every other field is display text tied to
	 * it.
	 */
	private String orderProductId;
	private String productName;
	private String leaderName;
	private String merchantName;
	private String productPicUrl;

	public String getOrderProductId() {
		return orderProductId;
	}

	public void setOrderProductId(String orderProductId) {
		this.orderProductId = orderProductId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getProductPicUrl() {
		return productPicUrl;
	}

	public void setProductPicUrl(String productPicUrl) {
		this.productPicUrl = productPicUrl;
	}
}
