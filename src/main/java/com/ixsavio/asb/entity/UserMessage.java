package com.ixsavio.asb.entity;

public class UserMessage {
	private String subType;

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}
}
