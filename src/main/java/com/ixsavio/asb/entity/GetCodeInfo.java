/*
 * Pairs a sysNo with a body holding a mobile number and an smsType, both kept as strings.
 */
package com.ixsavio.asb.entity;

public class GetCodeInfo {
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
		/**
		 * Kept exactly as given, with no format check, so leading zeros or a plus sign survive.
		 */
		private String mobile;
		private String smsType;

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getSmsType() {
			return smsType;
		}

		public void setSmsType(String smsType) {
			this.smsType = smsType;
		}
	}
}
