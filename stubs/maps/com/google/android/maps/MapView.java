// Stand-in for the Google Maps add-on (com.google.android.maps), a device library no registry serves.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A map view that renders no map: it keeps its centre, zoom, overlays and child views, draws the
 * overlays, places each child at its map point (Web Mercator, 256-pixel tiles) and hands a tap to
 * the overlays, topmost first, until one takes it.
 */
public class MapView extends ViewGroup {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private volatile GeoPoint center = new GeoPoint(0, 0);
	private volatile int zoomLevel = 1;

	public MapView(Context context, AttributeSet attrs) {
		// Unlike the add-on's MapView, which must be made inside a MapActivity and with an API key
		// among its attributes, this one takes any context and needs no key.
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/** The stand-in draws no zoom controls. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** Called by MapController; like any view, on the thread that made it. */
	void moveTo(GeoPoint point, int zoom) {
		center = point;
		zoomLevel = zoom;
		requestLayout();
		invalidate();
	}

	public Projection getProjection() {
		final double world = 256.0 * (1 << zoomLevel);
		final double cx = worldX(center, world), cy = worldY(center, world);
		final int w = getWidth(), h = getHeight();
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				Point p = out != null ? out : new Point();
				p.set((int) Math.round(worldX(in, world) - cx + w / 2), (int) Math.round(worldY(in, world) - cy + h / 2));
				return p;
			}

			public GeoPoint fromPixels(int x, int y) {
				double lon = (cx + x - w / 2) / world * 360.0 - 180.0;
				double n = Math.PI * (1 - 2 * (cy + y - h / 2) / world);
				double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
				return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
			}
		};
	}

	private static double worldX(GeoPoint p, double world) {
		return (p.getLongitudeE6() / 1E6 + 180.0) / 360.0 * world;
	}

	private static double worldY(GeoPoint p, double world) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Projection projection = getProjection();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child's mode and alignment are read by no code here, so every child sits
			// bottom-centre on its point, whereas the add-on's MapView places a child by the
			// alignment it was given.
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point at = projection.toPixels(lp.point, null);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			// BOTTOM_CENTER: the child's bottom centre sits on its point
			child.layout(at.x - cw / 2, at.y - ch, at.x - cw / 2 + cw, at.y);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, center, LayoutParams.BOTTOM_CENTER);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, center, LayoutParams.BOTTOM_CENTER);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		long when = getDrawingTime();
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true, when);
		}
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false, when);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable()) {
			return false;
		}
		// Only a lifted finger is handled, as a tap at its point; unlike the add-on's MapView,
		// dragging never pans the map, and a drag still ends in a tap.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this)) {
					break;
				}
			}
		}
		return true;
	}

	/** Places a child view at a map point. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int MODE_MAP = 0;
		public static final int BOTTOM_CENTER = 81;
		public int mode = MODE_MAP;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
