/*
 * Request envelope for uploading a list of orders: the outer object pairs a sysNo string with a
 * nested Body that holds the order type, an invoice flag, the OrderUpload entries and a
 * receive-address id. Callers fill Body through its setters and attach it with setBody. The
 * setters store the caller's references as given, so the list inside Body is the same list the
 * caller passed in.
 */
package com.ixsavio.asb.entity;

import java.util.List;

public class OrderListUploadInfo {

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
         * type and ifInvoice are plain ints with no range check, so both read as 0 until their
         * setters are called.
         */
        private int type;
        private int ifInvoice;
        private List<OrderUpload> orderInfoList;
        private String orderReceiveAddressId;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIfInvoice() {
            return ifInvoice;
        }

        public void setIfInvoice(int ifInvoice) {
            this.ifInvoice = ifInvoice;
        }

        public List<OrderUpload> getOrderInfoList() {
            return orderInfoList;
        }

        public void setOrderInfoList(List<OrderUpload> orderInfoList) {
            this.orderInfoList = orderInfoList;
        }

        public String getOrderReceiveAddressId() {
            return orderReceiveAddressId;
        }

        public void setOrderReceiveAddressId(String orderReceiveAddressId) {
            this.orderReceiveAddressId = orderReceiveAddressId;
        }
    }
}
