/*
 * Bean holding a single product name, read and written only through its getter and setter.
 */
package com.ixsavio.asb.entity;

/** A row of the my-together order lists. */
public class MyTogetherBean {
	private String productName;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
