package com.ixsavio.asb.entity;

/** Element type of the home and store "cnxh" lists; no field is read in code. */
public class MerchantProductList {
}
