/*
 * Stores two strings and overrides equals and hashCode together, so instances behave consistently
 * as keys in hash-based collections.
 */
package com.ixsavio.asb.entity;

/** A choice in a filter menu; equal when label and value match. */
public class KVBean {
	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof KVBean)) {
			return false;
		}
		KVBean b = (KVBean) o;
		return eq(label, b.label) && eq(value, b.value);
	}

	/**
	 * Treats two nulls as equal and a null against a non-null as different, so unset fields never
	 * throw.
	 */
	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Example: label "a" with value null gives 97 * 31 + 0 = 3007. Equal beans always produce
		// the same hash.
		return (label == null ? 0 : label.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
	}
}
