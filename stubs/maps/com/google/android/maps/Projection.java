// Stand-in for the Google Maps add-on (com.google.android.maps), a device library no registry serves.
package com.google.android.maps;

import android.graphics.Point;

/** Converts between map points and the MapView's pixels. */
public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
