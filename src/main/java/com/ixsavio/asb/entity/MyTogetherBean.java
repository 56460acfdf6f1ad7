package com.ixsavio.asb.entity;

/** A row of the my-together order lists; no field is read in code. */
public class MyTogetherBean {
}
