/*
 * Holds one advert slot: an image path and poster URL, the linked product id and product type, and
 * ints for place, sort and isCanJump.
 */
package com.ixsavio.asb.entity;

public class AdvertisePlaceList {
	private String path;
	private String productId;
	private String posterUrl;
	/**
	 * place and sort default to 0 when absent, and nothing in this class orders instances by sort.
	 */
	private int place;
	private int sort;
	/**
	 * isCanJump is an int rather than a boolean, and its accepted values are not fixed here.
	 */
	private int isCanJump;
	private int productType;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public int getPlace() {
		return place;
	}

	public void setPlace(int place) {
		this.place = place;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getIsCanJump() {
		return isCanJump;
	}

	public void setIsCanJump(int isCanJump) {
		this.isCanJump = isCanJump;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}
}
