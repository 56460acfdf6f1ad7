/*
 * Serializable holder for one group-buying participant (参团人), linking a member's id, name and
 * avatar URL to an order id, pickup type and delivery address. Every field has a plain
 * getter/setter pair with no validation; the only logic is the starting value of status.
 */
package com.ixsavio.asb.entity;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 参团人
 */
public class OrderPerson implements Serializable {

    private String memberInfoId;
    private String memberName;
    private String headPhotoUrl;
    private String orderInfoId;
    private int productPickupType;
    /**
     * Kept as text even though it describes a number of extra places, so callers must parse it
     * before doing any arithmetic with it.
     */
    private String offeredNo;//多出多少名额
    /**
     * Starts at 1 instead of the int default 0, so a newly built participant already reports
     * status 1 before setStatus runs.
     */
    private int status=1;//状态
    private String memberAddress;//用户地址
    /**
     * Uses the Baidu map SDK's LatLng type. It sits beside the free-text memberAddress with no
     * check that the two describe the same place.
     */
    private LatLng location;//地址定位

    public String getMemberInfoId() {
        return memberInfoId;
    }

    public void setMemberInfoId(String memberInfoId) {
        this.memberInfoId = memberInfoId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getHeadPhotoUrl() {
        return headPhotoUrl;
    }

    public void setHeadPhotoUrl(String headPhotoUrl) {
        this.headPhotoUrl = headPhotoUrl;
    }

    public String getOrderInfoId() {
        return orderInfoId;
    }

    public void setOrderInfoId(String orderInfoId) {
        this.orderInfoId = orderInfoId;
    }

    public int getProductPickupType() {
        return productPickupType;
    }

    public void setProductPickupType(int productPickupType) {
        this.productPickupType = productPickupType;
    }

    public String getOfferedNo() {
        return offeredNo;
    }

    public void setOfferedNo(String offeredNo) {
        this.offeredNo = offeredNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMemberAddress() {
        return memberAddress;
    }

    public void setMemberAddress(String memberAddress) {
        this.memberAddress = memberAddress;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }
}
