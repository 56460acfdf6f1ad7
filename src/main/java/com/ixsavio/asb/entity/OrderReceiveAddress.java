/*
 * Delivery address record: its id, the receiver's name and telephone, the city and county names
 * and the street address, all as strings.
 */
package com.ixsavio.asb.entity;

import java.io.Serializable;

public class OrderReceiveAddress implements Serializable {
	/**
	 * A fixed id keeps Java serialization of this class matching while the field set is unchanged;
	 * adding or removing fields still changes what the stream holds.
	 */
	private static final long serialVersionUID = 1L;
	private String orderReceiveAddressId;
	private String name;
	private String telephone;
	private String cityName;
	private String countyName;
	/**
	 * Only the street part, since city and county are held separately in cityName and countyName.
	 */
	private String address;

	public String getOrderReceiveAddressId() {
		return orderReceiveAddressId;
	}

	public void setOrderReceiveAddressId(String orderReceiveAddressId) {
		this.orderReceiveAddressId = orderReceiveAddressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
