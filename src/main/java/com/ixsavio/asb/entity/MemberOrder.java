/*
 * Holds one product entry with merchant, unit and validity text, the ints productType and
 * riseStandard, and two doubles, productPrice and backMoney.
 */
package com.ixsavio.asb.entity;

public class MemberOrder {
	private String productId;
	private String productName;
	private String productPicUrl;
	private String merchantName;
	private String productUnit;
	/**
	 * productVld is kept as a string, so any date or period logic on it needs parsing first.
	 */
	private String productVld;
	private int productType;
	/**
	 * riseStandard is 0 when unset, and its meaning per value is not fixed in this class.
	 */
	private int riseStandard;
	private double productPrice;
	/**
	 * backMoney is independent of productPrice. No relation between them is enforced, so it may
	 * even exceed the price.
	 */
	private double backMoney;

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

	public String getProductVld() {
		return productVld;
	}

	public void setProductVld(String productVld) {
		this.productVld = productVld;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getRiseStandard() {
		return riseStandard;
	}

	public void setRiseStandard(int riseStandard) {
		this.riseStandard = riseStandard;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public double getBackMoney() {
		return backMoney;
	}

	public void setBackMoney(double backMoney) {
		this.backMoney = backMoney;
	}
}
