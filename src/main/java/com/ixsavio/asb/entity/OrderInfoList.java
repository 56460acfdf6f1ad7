/*
 * One order line: a product id, the shopping-cart id it came from and a quantity.
 * ProductsWillBuyInfo.Body carries a list of these.
 */
package com.ixsavio.asb.entity;

import java.io.Serializable;

public class OrderInfoList implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized form matching across builds while the fields
	 * stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String productId;
	private String shoppingCartid;
	private int number;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getShoppingCartid() {
		return shoppingCartid;
	}

	public void setShoppingCartid(String shoppingCartid) {
		this.shoppingCartid = shoppingCartid;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
