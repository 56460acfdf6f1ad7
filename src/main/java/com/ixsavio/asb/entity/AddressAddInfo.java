/*
 * Wraps a single sysNo string, readable and replaceable through one getter and one setter.
 */
package com.ixsavio.asb.entity;

public class AddressAddInfo {
	private String sysNo;

	public String getSysNo() {
		return sysNo;
	}

	public void setSysNo(String sysNo) {
		this.sysNo = sysNo;
	}
}
