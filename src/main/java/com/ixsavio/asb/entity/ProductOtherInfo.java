/*
 * Adds detail-page fields to everything inherited from Product: the merchant id, a details URL,
 * product type, travel mode, agricolaId, and comment, leader and attention values. Each new field
 * has a plain getter/setter pair with no validation, and nothing inherited from Product is
 * overridden.
 */
package com.ixsavio.asb.entity;

public class ProductOtherInfo extends Product {

    private String merchantId;//商家ID
    private String productDetailsUrl;//商品详情地址
    private int productType;
    private int travelMode;//出发方式
    private String agricolaId;
    /**
     * The counters are plain ints with no lower bound, so nothing here stops a negative count from
     * being stored.
     */
    private int commentCount;//评论数
    private int leaderCount;//参加人数
    /**
     * This is an int flag rather than a boolean, so any integer can be stored, not only 0 or 1.
     */
    private int ifAttention;//是否关注

    public int getIfAttention() {
        return ifAttention;
    }

    public void setIfAttention(int ifAttention) {
        this.ifAttention = ifAttention;
    }

    public int getLeaderCount() {
        return leaderCount;
    }

    public void setLeaderCount(int leaderCount) {
        this.leaderCount = leaderCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(int travelMode) {
        this.travelMode = travelMode;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getProductDetailsUrl() {
        return productDetailsUrl;
    }

    public void setProductDetailsUrl(String productDetailsUrl) {
        this.productDetailsUrl = productDetailsUrl;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getAgricolaId() {
        return agricolaId;
    }

    public void setAgricolaId(String agricolaId) {
        this.agricolaId = agricolaId;
    }
}
