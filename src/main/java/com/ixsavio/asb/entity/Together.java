/*
 * Bean with a product id and a product name, both strings that remain null until set.
 */
package com.ixsavio.asb.entity;

public class Together {
	private String productId;
	private String productName;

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
}
