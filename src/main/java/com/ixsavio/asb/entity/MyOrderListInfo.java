package com.ixsavio.asb.entity;

/** The same request as MemberOrderInfo: memberId, a page and a type. */
public class MyOrderListInfo extends MemberOrderInfo {
}
