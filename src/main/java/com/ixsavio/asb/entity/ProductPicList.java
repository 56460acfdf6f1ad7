/*
 * Bean wrapping one product picture URL, one instance per picture in a list.
 */
package com.ixsavio.asb.entity;

public class ProductPicList {
	private String productPicUrl;

	public String getProductPicUrl() {
		return productPicUrl;
	}

	public void setProductPicUrl(String productPicUrl) {
		this.productPicUrl = productPicUrl;
	}
}
