// Stand-in for the Baidu map SDK's LatLngBounds: the box around the points given to its Builder.
package com.baidu.mapapi.model;

public class LatLngBounds {

	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public static class Builder {

		private LatLng ne, sw;

		/** A point the geocoder could not find (null) is left out. */
		public Builder include(LatLng p) {
			if (p == null)
				return this;
			ne = ne == null ? p : new LatLng(Math.max(ne.latitude, p.latitude), Math.max(ne.longitude, p.longitude));
			sw = sw == null ? p : new LatLng(Math.min(sw.latitude, p.latitude), Math.min(sw.longitude, p.longitude));
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(ne, sw);
		}
	}
}
