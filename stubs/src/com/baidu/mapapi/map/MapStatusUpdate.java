// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of a map's status, kept as given.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	/** The MapStatus, LatLng or LatLngBounds this update moves to. */
	public final Object target;

	MapStatusUpdate(Object target) {
		this.target = target;
	}
}
