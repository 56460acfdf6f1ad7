/*
 * One comment in a product's comment list: the commenter's name and head photo URL, the text, an
 * int score and the attached ListOrderCommentPic pictures. Unlike MyComments, it names the member
 * rather than the merchant or product.
 */
package com.ixsavio.asb.entity;

import java.util.List;

public class OrderCommentList {
	private String content;
	private String memberName;
	private String headPhotoUrl;
	private int score;
	/**
	 * Null, not empty, until set.
	 */
	private List<ListOrderCommentPic> listOrderCommentPic;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}

	public void setHeadPhotoUrl(String headPhotoUrl) {
		this.headPhotoUrl = headPhotoUrl;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<ListOrderCommentPic> getListOrderCommentPic() {
		return listOrderCommentPic;
	}

	public void setListOrderCommentPic(List<ListOrderCommentPic> listOrderCommentPic) {
		this.listOrderCommentPic = listOrderCommentPic;
	}
}
