// Stand-in for the Baidu location SDK's LocationClientOption: the settings are accepted and not used.
package com.baidu.location;

/**
 * Every setter here ignores its argument; the real option keeps it.
 */
public class LocationClientOption {

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
