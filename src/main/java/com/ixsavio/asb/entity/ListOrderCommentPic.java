/*
 * Holds one picture attached to an order comment: its own id, the owning comment's id, a preview
 * address and a picture address, all as plain strings.
 */
package com.ixsavio.asb.entity;

public class ListOrderCommentPic {
	private String id;
	private String orderCommentId;
	/**
	 * previaryUrl and picUrl are two independent addresses. Setting one never fills the other.
	 */
	private String previaryUrl;

	public String getPreviaryUrl() {
		return previaryUrl;
	}

	public void setPreviaryUrl(String previaryUrl) {
		this.previaryUrl = previaryUrl;
	}

	/**
	 * Declaring picUrl after the previaryUrl accessors has no effect; field order does not change
	 * behavior.
	 */
	private String picUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderCommentId() {
		return orderCommentId;
	}

	public void setOrderCommentId(String orderCommentId) {
		this.orderCommentId = orderCommentId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
