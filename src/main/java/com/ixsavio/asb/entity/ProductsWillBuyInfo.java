/*
 * Purchase request holder: sysNo beside a Body that names the member, the leader, the chosen
 * receive address id and an int type, plus the order lines as OrderInfoList items.
 */
package com.ixsavio.asb.entity;

import java.util.List;

public class ProductsWillBuyInfo {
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
		private String leaderId;
		private String memberReceiveAddressId;
		/**
		 * Int type with no meaning fixed here; it reads 0 when unset.
		 */
		private int type;
		/**
		 * The setter stores the reference it is given, so changing that list afterwards changes
		 * what this Body holds. Null means no list was set.
		 */
		private List<OrderInfoList> orderInfoList;

		public String getMemberId() {
			return memberId;
		}

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}

		public String getLeaderId() {
			return leaderId;
		}

		public void setLeaderId(String leaderId) {
			this.leaderId = leaderId;
		}

		public String getMemberReceiveAddressId() {
			return memberReceiveAddressId;
		}

		public void setMemberReceiveAddressId(String memberReceiveAddressId) {
			this.memberReceiveAddressId = memberReceiveAddressId;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public List<OrderInfoList> getOrderInfoList() {
			return orderInfoList;
		}

		public void setOrderInfoList(List<OrderInfoList> orderInfoList) {
			this.orderInfoList = orderInfoList;
		}
	}
}
