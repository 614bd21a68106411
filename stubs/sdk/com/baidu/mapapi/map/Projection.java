package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Projection: turns points into pixels and back for the map's
 * status when it was asked for, a flat projection centred on the view, 256 * 2^zoom pixels for
 * 360 degrees.
 */
public class Projection {

	private final MapStatus status;
	private final int width;
	private final int height;
	private final double pixelsPerDegree;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
		// Flat: y is linear in latitude, whereas the Baidu SDK's Mercator-based map stretches
		// latitude toward the poles.
		this.pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
	}

	public Point toScreenLocation(LatLng point) {
		return new Point((int) Math.round(width / 2.0 + (point.longitude - status.target.longitude) * pixelsPerDegree),
				(int) Math.round(height / 2.0 - (point.latitude - status.target.latitude) * pixelsPerDegree));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(status.target.latitude - (point.y - height / 2.0) / pixelsPerDegree,
				status.target.longitude + (point.x - width / 2.0) / pixelsPerDegree);
	}
}
