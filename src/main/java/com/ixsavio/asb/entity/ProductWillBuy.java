/*
 * Pairs a product name with a LeadManWithProduct object. Both references are null until set, and
 * nothing here checks that they belong together.
 */
package com.ixsavio.asb.entity;

public class ProductWillBuy {
	private String productName;
	private LeadManWithProduct leadManWithProduct;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public LeadManWithProduct getLeadManWithProduct() {
		return leadManWithProduct;
	}

	public void setLeadManWithProduct(LeadManWithProduct leadManWithProduct) {
		this.leadManWithProduct = leadManWithProduct;
	}
}
