/*
 * Empty class with no fields or methods; it only declares the type.
 */
package com.ixsavio.asb.entity;

public class TogetherDetailInfo {
}
