/*
 * One user message entry: a subType string, a title and a creation date, with the date kept as
 * text rather than parsed.
 */
package com.ixsavio.asb.entity;

public class UserMessage {
	private String subType;
	private String title;
	private String createDate;

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
