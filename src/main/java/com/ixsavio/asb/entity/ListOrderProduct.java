/*
 * Holds one product line within an order: the order and order-product ids, display names and
 * picture, an int status, a quantity and a price.
 */
package com.ixsavio.asb.entity;

public class ListOrderProduct {
	private String orderInfoId;
	private String orderProductId;
	private String productName;
	private String productPicUrl;
	private String leaderName;
	private String merchantName;
	/**
	 * status is 0 when unset, and its meaning per value is not defined here.
	 */
	private int status;
	/**
	 * Quantity and price are kept apart and no line total is computed here. A caller multiplies
	 * them, so 3 at 2.5 gives 7.5.
	 */
	private int number;
	private double price;

	public String getOrderInfoId() {
		return orderInfoId;
	}

	public void setOrderInfoId(String orderInfoId) {
		this.orderInfoId = orderInfoId;
	}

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

	public String getProductPicUrl() {
		return productPicUrl;
	}

	public void setProductPicUrl(String productPicUrl) {
		this.productPicUrl = productPicUrl;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
