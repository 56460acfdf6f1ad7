/*
 * Groups a city's code and name with the list of its towns. toString gives only the name, so the
 * object can be shown directly wherever its string form is used.
 */
package com.ixsavio.asb.entity;

import java.util.List;

public class AddressCity {
	private String cityCodes;
	private String cityName;
	private List<AddressTown> townList;

	public String getCityCodes() {
		return cityCodes;
	}

	public void setCityCodes(String cityCodes) {
		this.cityCodes = cityCodes;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public List<AddressTown> getTownList() {
		return townList;
	}

	public void setTownList(List<AddressTown> townList) {
		this.townList = townList;
	}

	/**
	 * Returns null when cityName was never set.
	 */
	@Override
	public String toString() {
		return cityName;
	}
}
