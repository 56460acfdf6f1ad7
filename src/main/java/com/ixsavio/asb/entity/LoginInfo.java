/*
 * Pairs a sysNo with a body holding a vipNo, a password and a position.
 */
package com.ixsavio.asb.entity;

public class LoginInfo {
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
		 * vipNo and password are strings kept exactly as given, with no format check here.
		 */
		private String vipNo;
		private String password;
		/**
		 * latitude and longitude default to 0.0 when not set, and each setter changes only its own
		 * value.
		 */
		private double latitude;
		private double longitude;

		public String getVipNo() {
			return vipNo;
		}

		public void setVipNo(String vipNo) {
			this.vipNo = vipNo;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
	}
}
