package com.ixsavio.asb.entity;

/** The same request as AddressListInfo: memberId and a page. */
public class MyTuanInfo extends AddressListInfo {
}
