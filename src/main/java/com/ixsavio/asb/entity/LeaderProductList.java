/*
 * Holds one product entry as strings for id, name, picture URL, merchant name, unit and pickup
 * type, plus a double price.
 */
package com.ixsavio.asb.entity;

public class LeaderProductList {
	private String productId;
	private String productName;
	private String productPicUrl;
	private String merchantName;
	private String productUnit;
	/**
	 * The pickup type is held as a string, unlike the int productType used by other entities in
	 * this package.
	 */
	private String productPickupType;
	/**
	 * A double price may not store decimal amounts exactly; for example, 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double productPrice;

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

	public String getProductPickupType() {
		return productPickupType;
	}

	public void setProductPickupType(String productPickupType) {
		this.productPickupType = productPickupType;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}
}
