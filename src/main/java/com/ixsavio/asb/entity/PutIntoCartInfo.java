/*
 * Add-to-cart request holder: sysNo and a Body carrying memberId, productId, a quantity and a
 * price.
 */
package com.ixsavio.asb.entity;

public class PutIntoCartInfo {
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

	/**
	 * Body is static, so it is built on its own and then attached with setBody.
	 */
	public static class Body {
		private String memberId;
		private String productId;
		/**
		 * number is an int and price a double; both read 0 until set.
		 */
		private int number;
		private double price;

		public String getMemberId() {
			return memberId;
		}

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}
	}
}
