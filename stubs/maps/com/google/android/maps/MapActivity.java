// Stand-in for the Google Maps add-on (com.google.android.maps), a device library no registry serves.
package com.google.android.maps;

import android.app.Activity;

/** The activity that hosts a MapView. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
