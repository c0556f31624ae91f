// Stand-in for the Google Maps add-on (com.google.android.maps), a device library no registry serves.
package com.google.android.maps;

import android.graphics.Canvas;

/** A layer over the map; the MapView draws it and hands it taps. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
