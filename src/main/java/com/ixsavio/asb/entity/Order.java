/*
 * One order row as a bean: the product's id, name, picture URL and unit, the merchant name, an
 * offeredNo string, a status code, a count and a unit price.
 */
package com.ixsavio.asb.entity;

public class Order {
	private String productId;
	private String offeredNo;
	private String productName;
	private String productPicUrl;
	private String merchantName;
	private String productUnit;
	/**
	 * Status is a bare int; this class fixes no meaning for its values.
	 */
	private int status;
	private int count;
	/**
	 * Price is a double and count an int, and no total is stored. A caller that needs one
	 * multiplies them, e.g. price 2.5 with count 4 gives 10.0.
	 */
	private double productPrice;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getOfferedNo() {
		return offeredNo;
	}

	public void setOfferedNo(String offeredNo) {
		this.offeredNo = offeredNo;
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

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getProductUnit() {
		return productUnit;
	}

	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}
}
