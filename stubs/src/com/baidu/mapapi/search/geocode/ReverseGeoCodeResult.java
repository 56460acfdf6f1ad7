// Stand-in for the Baidu map SDK's ReverseGeoCodeResult (GeoCoder never does reverse look-ups here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
