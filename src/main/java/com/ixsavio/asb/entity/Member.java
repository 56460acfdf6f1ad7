/*
 * Holds a member's display data: head photo address, intimacy score, member info id, name and
 * mobile. It has plain accessors and no validation.
 */
package com.ixsavio.asb.entity;

public class Member {
	private String headPhotoUrl;
	/**
	 * An int that reads 0 until set.
	 */
	private int intimacy;
	/**
	 * A string here but an int in NormalMember, so moving an id between the two types needs a
	 * conversion. That conversion fails on non-numeric text.
	 */
	private String memberInfoId;
	private String memberName;
	private String mobile;

	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}

	public void setHeadPhotoUrl(String headPhotoUrl) {
		this.headPhotoUrl = headPhotoUrl;
	}

	public int getIntimacy() {
		return intimacy;
	}

	public void setIntimacy(int intimacy) {
		this.intimacy = intimacy;
	}

	public String getMemberInfoId() {
		return memberInfoId;
	}

	public void setMemberInfoId(String memberInfoId) {
		this.memberInfoId = memberInfoId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
