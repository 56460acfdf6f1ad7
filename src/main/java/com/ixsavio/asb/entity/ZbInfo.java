package com.ixsavio.asb.entity;

/** The same request as HomeInfo: the member's coordinates. */
public class ZbInfo extends HomeInfo {
}
