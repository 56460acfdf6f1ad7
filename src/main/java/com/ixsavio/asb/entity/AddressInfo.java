/*
 * Wraps an address payload in a body, next to a sysNo string. This body-plus-sysNo shape is the
 * same one the other Info classes in this package use. Body repeats the fields of Address but
 * carries id and memberId where Address has memberReceiveAddressId. Unlike Address, Body is not
 * Serializable.
 */
package com.ixsavio.asb.entity;

public class AddressInfo {
	/**
	 * Stays null until setBody is called, so getBody can return null.
	 */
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

	/**
	 * Body is static, so it can be created on its own, filled, and then passed to setBody without
	 * an outer instance.
	 */
	public static class Body {
		/**
		 * id and memberId are separate strings, and nothing here links either one to the other.
		 */
		private String id;
		private String memberId;
		private String memberName;
		private String address;
		private String telephone;
		private String provinceName;
		private String provinceCodes;
		private String cityName;
		private String cityCodes;
		private String countyName;
		private String countyCodes;
		private String zipCode;
		/**
		 * isDefault is an int and is 0 when unset, as in Address.
		 */
		private int isDefault;
		/**
		 * The coordinates default to 0.0 when not set, and each setter changes only its own value.
		 */
		private double latitude;
		private double longitude;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMemberId() {
			return memberId;
		}

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}

		public String getMemberName() {
			return memberName;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		public String getProvinceCodes() {
			return provinceCodes;
		}

		public void setProvinceCodes(String provinceCodes) {
			this.provinceCodes = provinceCodes;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getCityCodes() {
			return cityCodes;
		}

		public void setCityCodes(String cityCodes) {
			this.cityCodes = cityCodes;
		}

		public String getCountyName() {
			return countyName;
		}

		public void setCountyName(String countyName) {
			this.countyName = countyName;
		}

		public String getCountyCodes() {
			return countyCodes;
		}

		public void setCountyCodes(String countyCodes) {
			this.countyCodes = countyCodes;
		}

		public String getZipCode() {
			return zipCode;
		}

		public void setZipCode(String zipCode) {
			this.zipCode = zipCode;
		}

		public int getIsDefault() {
			return isDefault;
		}

		public void setIsDefault(int isDefault) {
			this.isDefault = isDefault;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
	}
}
