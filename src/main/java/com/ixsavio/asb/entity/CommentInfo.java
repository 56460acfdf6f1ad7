/*
 * Pairs a sysNo with a body holding a member id, a commentsType integer and the paging values
 * pageNo and size.
 */
package com.ixsavio.asb.entity;

public class CommentInfo {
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
		private String memberId;
		/**
		 * commentsType is a plain int that is 0 when unset, and no allowed range is checked here.
		 */
		private int commentsType;
		/**
		 * pageNo and size also default to 0 and accept any int.
		 */
		private int pageNo;
		private int size;

		public String getMemberId() {
			return memberId;
		}

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}

		public int getCommentsType() {
			return commentsType;
		}

		public void setCommentsType(int commentsType) {
			this.commentsType = commentsType;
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
