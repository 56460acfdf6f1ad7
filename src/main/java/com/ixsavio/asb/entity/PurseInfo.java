package com.ixsavio.asb.entity;

/** The same request as FxflInfo: memberId. */
public class PurseInfo extends FxflInfo {
}
