// Stand-in for the Baidu map SDK's Overlay: something BaiduMap shows; it stays in the map's list until removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

	final BaiduMap map;
	private Bundle extraInfo;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		map.overlays.remove(this);
	}
}
