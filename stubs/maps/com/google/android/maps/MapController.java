// Stand-in for the Google Maps add-on (com.google.android.maps), a device library no registry serves.
package com.google.android.maps;

/** Moves and zooms its MapView. There is no animation: animateTo moves at once. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		mapView.moveTo(mapView.getMapCenter(), Math.max(1, Math.min(21, zoomLevel)));
		return mapView.getZoomLevel();
	}
}
