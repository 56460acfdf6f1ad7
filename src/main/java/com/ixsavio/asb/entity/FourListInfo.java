/*
 * Pairs a sysNo with a body of listing query values. These are a position, paging, a product type,
 * a rank flag, city and town codes, and string filters for distance, subtype, capacity sort and
 * search type. Nothing is validated or derived here.
 */
package com.ixsavio.asb.entity;

public class FourListInfo {
	private Body body;
	private String sysNo;

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public String getSysNo() {
		return sysNo;
	}

	public void setSysNo(String sysNo) {
		this.sysNo = sysNo;
	}

	public static class Body {
		/**
		 * The coordinates default to 0.0 when not set.
		 */
		private double longitude;
		private double latitude;
		/**
		 * pageNo, size and productType default to 0 and accept any int.
		 */
		private int pageNo;
		private int size;
		private int productType;
		/**
		 * Defaults to false. Its getter is named isIfRank, following the boolean is-prefix
		 * convention.
		 */
		private boolean ifRank;
		/**
		 * cityCode and townCode are strings that stay null unless set.
		 */
		private String cityCode;
		private String townCode;
		/**
		 * distance is a string here, as it is in FourList, not a number.
		 */
		private String distance;
		private String productSubType;
		private String capacitySort;
		private String productSearchType;

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public int getPageNo() {
			return pageNo;
		}

		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public int getProductType() {
			return productType;
		}

		public void setProductType(int productType) {
			this.productType = productType;
		}

		public boolean isIfRank() {
			return ifRank;
		}

		public void setIfRank(boolean ifRank) {
			this.ifRank = ifRank;
		}

		public String getCityCode() {
			return cityCode;
		}

		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}

		public String getTownCode() {
			return townCode;
		}

		public void setTownCode(String townCode) {
			this.townCode = townCode;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getProductSubType() {
			return productSubType;
		}

		public void setProductSubType(String productSubType) {
			this.productSubType = productSubType;
		}

		public String getCapacitySort() {
			return capacitySort;
		}

		public void setCapacitySort(String capacitySort) {
			this.capacitySort = capacitySort;
		}

		public String getProductSearchType() {
			return productSearchType;
		}

		public void setProductSearchType(String productSearchType) {
			this.productSearchType = productSearchType;
		}
	}
}
