/*
 * Holds one cart row: a cart id, product id, name, picture URL, quantity, unit price and a
 * selection flag.
 */
package com.ixsavio.asb.entity;

public class ListShoppingCart {
	/**
	 * The field and its accessors use the lower-case spelling shoppingCartid, so renaming either
	 * changes the bean property name.
	 */
	private String shoppingCartid;
	private String productId;
	private String productName;
	private String productPicUrl;
	private int number;
	private double price;
	/**
	 * Defaults to false, so a row starts unselected unless setSelectOrNot(true) is called.
	 */
	private boolean selectOrNot;

	public String getShoppingCartid() {
		return shoppingCartid;
	}

	public void setShoppingCartid(String shoppingCartid) {
		this.shoppingCartid = shoppingCartid;
	}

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

	public boolean isSelectOrNot() {
		return selectOrNot;
	}

	public void setSelectOrNot(boolean selectOrNot) {
		this.selectOrNot = selectOrNot;
	}
}
