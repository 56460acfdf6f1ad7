/*
 * Registration request holder: sysNo beside a Body with the user name, the security code, the
 * password and a referrer.
 */
package com.ixsavio.asb.entity;

public class RegisterInfo {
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
	 * Static nested class, so a Body is created on its own and attached with setBody; all four
	 * strings start as null.
	 */
	public static class Body {
		private String userName;
		private String securityCode;
		private String password;
		/**
		 * Referrer is an independent string; leaving it unset keeps it null.
		 */
		private String referrer;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getSecurityCode() {
			return securityCode;
		}

		public void setSecurityCode(String securityCode) {
			this.securityCode = securityCode;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getReferrer() {
			return referrer;
		}

		public void setReferrer(String referrer) {
			this.referrer = referrer;
		}
	}
}
