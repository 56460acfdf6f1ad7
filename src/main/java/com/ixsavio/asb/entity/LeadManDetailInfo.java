/*
 * Pairs a sysNo with a body naming a leader id and a member id. Both are plain strings, null until
 * set, and nothing checks that either is present.
 */
package com.ixsavio.asb.entity;

public class LeadManDetailInfo {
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
		private String leaderId;
		private String memberId;

		public String getLeaderId() {
			return leaderId;
		}

		public void setLeaderId(String leaderId) {
			this.leaderId = leaderId;
		}

		public String getMemberId() {
			return memberId;
		}

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}
	}
}
