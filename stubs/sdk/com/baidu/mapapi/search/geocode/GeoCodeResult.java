package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu map SDK's GeoCodeResult; the stand-in GeoCoder makes none. */
public class GeoCodeResult {
}
