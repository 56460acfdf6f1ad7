/*
 * Holds one of the member's own comments: the merchant and product it is about, its text, date and
 * score, and the pictures attached to it as ListOrderCommentPic items.
 */
package com.ixsavio.asb.entity;

import java.util.List;

public class MyComments {
	private String merchantName;
	/**
	 * Kept as the text it arrives in; nothing in this class parses it as a date.
	 */
	private String createDate;
	private String content;
	private String productId;
	private String productName;
	/**
	 * Plain int with no range check; it reads 0 when it is never set.
	 */
	private int score;
	private int productType;
	/**
	 * Null until set. It shares the ListOrderCommentPic element type with OrderCommentList.
	 */
	private List<ListOrderCommentPic> listOrderCommentPic;

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public List<ListOrderCommentPic> getListOrderCommentPic() {
		return listOrderCommentPic;
	}

	public void setListOrderCommentPic(List<ListOrderCommentPic> listOrderCommentPic) {
		this.listOrderCommentPic = listOrderCommentPic;
	}
}
