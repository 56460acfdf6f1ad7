// Stand-in for the Baidu map SDK's BaiduMap: draws nothing; keeps its overlays in a list, the info window shown,
// the last map status and "my location" data. the getters and clickMarker(Marker) are for tests.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MapStatusUpdate status;

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.newOverlay(this);
		overlays.add(o);
		return o;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update;
	}

	/**
	 * Stores the update at once, as setMapStatus does; the real map animates toward it.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		status = update;
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	/** The last update given to setMapStatus or animateMapStatus. */
	public MapStatusUpdate getMapStatusUpdate() {
		return status;
	}

	/** A tap on a marker: hands it to the marker click listener. */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
