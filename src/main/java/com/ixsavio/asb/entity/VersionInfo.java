/*
 * Version-check request whose sysNo starts as AppConfig.SYSNO. The int constructor also builds the
 * Body, while the no-argument constructor leaves body null for a caller to set.
 */
package com.ixsavio.asb.entity;

import com.ixsavio.asb.config.AppConfig;

/** Version check request: {"body":{"versionCode":N},"sysNo":"2"}. */
public class VersionInfo {
	private Body body;
	/**
	 * The field initializer runs for both constructors, so callers never need to set sysNo.
	 */
	private String sysNo = AppConfig.SYSNO;

	public VersionInfo() {
	}

	public VersionInfo(int versionCode) {
		body = new Body();
		body.setVersionCode(versionCode);
	}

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
		private int versionCode;

		public int getVersionCode() {
			return versionCode;
		}

		public void setVersionCode(int versionCode) {
			this.versionCode = versionCode;
		}
	}
}
