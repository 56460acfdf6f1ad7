/*
 * Holds one product entry for a listing. It carries id and text fields, address and distance text,
 * a star string, the merchant coordinates, two counters, a price and a list of KeyValueList tags.
 * All values pass through getters and setters unchanged.
 */
package com.ixsavio.asb.entity;

import java.util.List;

public class FourList {
	private String productId;
	private String productName;
	private String productPicUrl;
	private String address;
	/**
	 * distance and star are strings, not numbers, so any arithmetic or sorting on them needs
	 * parsing first.
	 */
	private String distance;
	private String star;
	private String productVld;
	private int productType;
	/**
	 * count and leaderCount default to 0 when absent.
	 */
	private int count;
	private int leaderCount;
	/**
	 * productPrice is a double, so decimal amounts may not be exact; for example, 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double productPrice;
	/**
	 * merchantLat and merchantLng default to 0.0 when unset.
	 */
	private double merchantLat;
	private double merchantLng;
	/**
	 * Null until set. The getter returns the stored list itself, so changes made through it alter
	 * this object.
	 */
	private List<KeyValueList> keyValueList;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getLeaderCount() {
		return leaderCount;
	}

	public void setLeaderCount(int leaderCount) {
		this.leaderCount = leaderCount;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public double getMerchantLat() {
		return merchantLat;
	}

	public void setMerchantLat(double merchantLat) {
		this.merchantLat = merchantLat;
	}

	public double getMerchantLng() {
		return merchantLng;
	}

	public void setMerchantLng(double merchantLng) {
		this.merchantLng = merchantLng;
	}

	public List<KeyValueList> getKeyValueList() {
		return keyValueList;
	}

	public void setKeyValueList(List<KeyValueList> keyValueList) {
		this.keyValueList = keyValueList;
	}
}
