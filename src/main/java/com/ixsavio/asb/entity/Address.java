/*
 * Describes one member address record. It holds the contact name and telephone, then province,
 * city and county, each as a name plus a code string, then street text, zip code, a default flag
 * and coordinates. Every field is a private value with a matching getter and setter, and nothing
 * is checked or derived. The class is Serializable, so a whole instance can go through Java
 * serialization.
 */
package com.ixsavio.asb.entity;

import java.io.Serializable;

public class Address implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the stream's version check passing after fields are added or
	 * removed, but changing a field's type can still make older serialized copies fail to read.
	 */
	private static final long serialVersionUID = 1L;
	private String memberReceiveAddressId;
	private String memberName;
	private String telephone;
	private String provinceName;
	private String provinceCodes;
	private String cityName;
	private String cityCodes;
	private String countyName;
	private String countyCodes;
	private String address;
	private String zipCode;
	/**
	 * isDefault is an int, not a boolean, and is 0 until set; this class does not restrict it to
	 * any set of values.
	 */
	private int isDefault;
	/**
	 * latitude and longitude default to 0.0 when never set, which cannot be told apart from a real
	 * point at 0,0.
	 */
	private double latitude;
	private double longitude;

	public String getMemberReceiveAddressId() {
		return memberReceiveAddressId;
	}

	public void setMemberReceiveAddressId(String memberReceiveAddressId) {
		this.memberReceiveAddressId = memberReceiveAddressId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
