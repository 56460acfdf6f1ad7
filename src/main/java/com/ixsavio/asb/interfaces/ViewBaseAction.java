/*
 * Contract for objects that can be shown and hidden through two no-argument calls.
 */
package com.ixsavio.asb.interfaces;

public interface ViewBaseAction {
	void show();
	void hide();
}
