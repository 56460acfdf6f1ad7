/*
 * Holds its own label and value plus a list of KVBean choices beneath it. kvList stays null until
 * set, and the getter returns that same list object.
 */
package com.ixsavio.asb.entity;

import java.util.List;

public class KVBeanList {
	private String label;
	private String value;
	private List<KVBean> kvList;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<KVBean> getKvList() {
		return kvList;
	}

	public void setKvList(List<KVBean> kvList) {
		this.kvList = kvList;
	}
}
