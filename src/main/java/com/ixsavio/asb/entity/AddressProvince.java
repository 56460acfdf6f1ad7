/*
 * Models one province as its code string, its display name and a list of AddressCity entries
 * nested under it, all with plain accessors.
 */
package com.ixsavio.asb.entity;

import java.util.List;

public class AddressProvince {
	private String provinceCodes;
	private String provinceName;
	private List<AddressCity> cityTownList;

	public String getProvinceCodes() {
		return provinceCodes;
	}

	public void setProvinceCodes(String provinceCodes) {
		this.provinceCodes = provinceCodes;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public List<AddressCity> getCityTownList() {
		return cityTownList;
	}

	public void setCityTownList(List<AddressCity> cityTownList) {
		this.cityTownList = cityTownList;
	}

	@Override
	public String toString() {

		// Returns only the name, so any list or adapter that renders items through toString shows
		// the province name. If the name was never set, this returns null.
		return provinceName;
	}

}
