/*
 * Holds one order: an overdue flag, the list of ListOrderProduct lines and a total amount, set and
 * read through plain accessors.
 */
package com.ixsavio.asb.entity;

import java.util.List;

public class MyOrder {
	/**
	 * The getter is isIfOverdue, following the JavaBeans is-prefix for booleans. The flag is false
	 * until set.
	 */
	private boolean ifOverdue;

	/**
	 * Null until set, so callers must check it before iterating.
	 */
	private List<ListOrderProduct> listOrderProduct;
	/**
	 * A double is binary floating point. Adding 0.1 and 0.2 gives 0.30000000000000004, so round
	 * before displaying or comparing amounts.
	 */
	private double rental;

	public boolean isIfOverdue() {
		return ifOverdue;
	}

	public void setIfOverdue(boolean ifOverdue) {
		this.ifOverdue = ifOverdue;
	}

	public List<ListOrderProduct> getListOrderProduct() {
		return listOrderProduct;
	}

	public void setListOrderProduct(List<ListOrderProduct> listOrderProduct) {
		this.listOrderProduct = listOrderProduct;
	}

	public double getRental() {
		return rental;
	}

	public void setRental(double rental) {
		this.rental = rental;
	}

}
