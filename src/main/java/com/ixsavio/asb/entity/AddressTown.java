/*
 * Holds a county code and name together with the name and number of the city it belongs to.
 * toString shows only the county name.
 */
package com.ixsavio.asb.entity;

/** A county; the app adds rows for whole cities (city=true, countyName=cityName). */
public class AddressTown {
	private String countyCodes;
	private String countyName;
	private String cityName;
	private String cityNo;
	/**
	 * Defaults to false, so a row counts as an ordinary county unless setCity(true) is called.
	 */
	private boolean city;

	public String getCountyCodes() {
		return countyCodes;
	}

	public void setCountyCodes(String countyCodes) {
		this.countyCodes = countyCodes;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityNo() {
		return cityNo;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public boolean isCity() {
		return city;
	}

	public void setCity(boolean city) {
		this.city = city;
	}

	/**
	 * Returns null when countyName was never set.
	 */
	@Override
	public String toString() {
		return countyName;
	}
}
