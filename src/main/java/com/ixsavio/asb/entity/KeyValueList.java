/*
 * Stores two plain strings with getters and setters, and nothing here checks the colour format of
 * label.
 */
package com.ixsavio.asb.entity;

/** A tag: label holds its colour (#RRGGBB), value its text. */
public class KeyValueList {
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
}
