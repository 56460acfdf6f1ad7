/*
 * Pairs a sysNo with a body holding a product id, a member name, a receive-address id, a type
 * string and the paging values pageNo and size.
 */
package com.ixsavio.asb.entity;

public class LeadManWithProductInfo {
	private Body body;
	private String sysNo;

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public String getSysNo() {
		return sysNo;
	}

	public void setSysNo(String sysNo) {
		this.sysNo = sysNo;
	}

	public static class Body {
		private String productId;
		private String memberName;
		/**
		 * Bears the same name as Address's memberReceiveAddressId field, and nothing here checks
		 * that the two match.
		 */
		private String memberReceiveAddressId;
		/**
		 * type is a free string, and no allowed set of values is defined in this class.
		 */
		private String type;
		/**
		 * pageNo and size default to 0 when not set.
		 */
		private int pageNo;
		private int size;

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getMemberName() {
			return memberName;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public String getMemberReceiveAddressId() {
			return memberReceiveAddressId;
		}

		public void setMemberReceiveAddressId(String memberReceiveAddressId) {
			this.memberReceiveAddressId = memberReceiveAddressId;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getPageNo() {
			return pageNo;
		}

		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}
	}
}
