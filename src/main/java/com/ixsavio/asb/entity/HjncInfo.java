/*
 * Pairs a sysNo with a body carrying a position and the paging values pageNo and size.
 */
package com.ixsavio.asb.entity;

public class HjncInfo {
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
		 * longitude and latitude are set independently and stay 0.0 when unset, so both need
		 * setting to give a real point.
		 */
		private double longitude;
		private double latitude;
		/**
		 * pageNo and size default to 0 and accept any int, including a negative one.
		 */
		private int pageNo;
		private int size;

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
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
