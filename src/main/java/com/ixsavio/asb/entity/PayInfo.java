/*
 * Payment request envelope with the same shape as the order upload: sysNo sits beside a nested
 * Body that names the member, the order to pay and an int payType.
 */
package com.ixsavio.asb.entity;

public class PayInfo {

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
        private String orderInfoId;
        /**
         * There is no check on which values payType may take, and it reads 0 until setPayType is
         * called.
         */
        private int payType;

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getOrderInfoId() {
            return orderInfoId;
        }

        public void setOrderInfoId(String orderInfoId) {
            this.orderInfoId = orderInfoId;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }
    }
}
