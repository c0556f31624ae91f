/*
 * Tests the store locator screen's searches by zip, by city, by a location fix and through the
 * current-location link, against the dealer service run by StubServers, then opens store details
 * from a map pin or a list row. Every typed search goes through search(), which clicks Search and
 * waits in waitForSearch until the search's ProgressDialog is no longer showing. Results are read
 * with assertRows and row, which switch to the list through the screen's own buttons and build
 * rows from its adapter, while lastPins reads the topmost map overlay. tap turns a GeoPoint into
 * pixels and dispatches a touch down and up on the map, so the overlay handles it as a user's tap.
 * The network-off case is set up through the ConnectivityManager shadow before the screen is
 * built.
 */
package com.dratato.voc.userinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratato.voc.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.StubServers;

/** Store locator (job 19) and store details (job 20), against the dealer service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreLocatorTest {

	/** The stand-in's stores within 50 miles of zip 27601 (Raleigh), nearest first. */
	private static final String[] RALEIGH = { "Oak City Paint Center", "Capital Color Supply", "Cary Home Decor",
			"Bull City Paints" };
	/** The same stores around the location fix in Durham, nearest first. */
	private static final String[] DURHAM = { "Bull City Paints", "Capital Color Supply", "Cary Home Decor",
			"Oak City Paint Center" };

	@BeforeClass
	public static void startDealerService() throws Exception {
		// Started once for the class; the test that stops it restarts it in a finally block.
		StubServers.start();
	}

	@Test
	public void zipAndCitySearchesListNearStoresAndPinThem_pinBalloonOpensDetailsThatDial() throws Exception {
		StoreLocatorActivity screen = Robolectric.buildActivity(StoreLocatorActivity.class).setup().get();
		// The map view also holds the pin overlays and the balloon that a pin tap shows.
		MapView map = screen.findViewById(R.id.mapview);

		// with the dealer service down a search ends with a toast, and the next search completes
		StubServers.stop();
		try {
			// Searched with the service down: the search must end, and the finally block brings
			// the service back for the next search.
			search(screen, "28202");
		} finally {
			StubServers.start();
		}
		search(screen, "28202");
		// showedToast matches any toast shown so far, not only the latest, so the toast from the
		// failed search is still found.
		assertTrue(ShadowToast.showedToast("Please turn on your Internet connection!"));
		assertRows(screen, "Queen City Paint House");
		// One store in the results gives one pin.
		assertEquals(1, lastPins(map).size());

		// a new search's pins replace the old ones
		search(screen, "Raleigh, NC");
		assertRows(screen, RALEIGH);
		// After a second search there is still one overlay: the new pins replace the old overlay,
		// not add to it.
		assertEquals(1, map.getOverlays().size());
		// Row fields, in order: name, street, "city state country", phone and distance, with one
		// decimal and " mi".
		String[] row = row(screen, 0);
		assertEquals("123 Fayetteville St", row[1]);
		assertEquals("Raleigh NC USA", row[2]);
		assertEquals("(919) 555-0141", row[3]);
		assertEquals("0.2 mi", row[4]);
		assertEquals("21.4 mi", row(screen, 3)[4]);
		ItemizedOverlay<?> pins = lastPins(map);
		assertEquals(RALEIGH.length, pins.size());
		// a zip or city search centres the map on the nearest store
		assertEquals(pins.getItem(0).getPoint().getLatitudeE6(), map.getMapCenter().getLatitudeE6());

		// The zip and the city name give the same list, in the same order.
		search(screen, "27601");
		assertRows(screen, RALEIGH);

		// a tap on the second pin shows its balloon; its title opens that store's details
		tap(map, pins.getItem(1).getPoint());
		// The balloon is placed inside the map view, so it is looked up there; its title and
		// snippet are upper case, while the details screen uses mixed case.
		TextView title = map.findViewById(R.id.balloonitemtitleTv);
		assertEquals("CAPITAL COLOR SUPPLY", title.getText().toString());
		assertEquals("4400 GLENWOOD AVE", ((TextView) map.findViewById(R.id.balloonitemsnippetTv)).getText().toString());
		title.performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(DisplayStoreDetailsActivity.class.getName(), details.getComponent().getClassName());

		DisplayStoreDetailsActivity store = Robolectric.buildActivity(DisplayStoreDetailsActivity.class, details)
				.setup().get();
		assertEquals("Capital Color Supply", text(store, R.id.paintMartHeadingTv));
		// Address lines are joined with newlines: name, street, then "city, state, country".
		assertEquals("Capital Color Supply\n4400 Glenwood Ave\nRaleigh, NC, USA", text(store, R.id.addressLinesContentTv));
		assertEquals("(919) 555-0172", text(store, R.id.phoneNumberContentTv));
		// Tapping the phone number dials it as shown, brackets and space included, through
		// ACTION_DIAL.
		store.findViewById(R.id.phoneNumberContentTv).performClick();
		Intent dial = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:(919) 555-0172", dial.getData().toString());
	}

	@Test
	public void locationFixSearchesAroundIt_currentLocationLinkSearchesAgain_rowOpensDetailsWithDirections() {
		StoreLocatorActivity screen = Robolectric.buildActivity(StoreLocatorActivity.class).setup().get();
		MapView map = screen.findViewById(R.id.mapview);
		// A complete GPS fix with accuracy and both timestamps set to the current time.
		Location durham = new Location(LocationManager.GPS_PROVIDER);
		durham.setLatitude(35.9968);
		durham.setLongitude(-78.9017);
		durham.setAccuracy(10);
		durham.setTime(System.currentTimeMillis());
		durham.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The fix goes to the screen's location listeners; the screen starts a search around it by
		// itself, which waitForSearch then waits out.
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(durham);
		waitForSearch();
		assertRows(screen, DURHAM);
		// a search around the current location centres the map on it
		assertEquals(35996800, map.getMapCenter().getLatitudeE6());

		search(screen, "28202");
		assertRows(screen, "Queen City Paint House");
		// The current-location link asks first; Yes clears the typed place and searches around the
		// last fix again.
		screen.findViewById(R.id.searchTextTv).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForSearch();
		assertEquals("", ((EditText) screen.findViewById(R.id.enterZipCityEt)).getText().toString());
		assertRows(screen, DURHAM);

		// a list row opens its store's details; directions go from the current location to the store
		screen.findViewById(R.id.listBtn).performClick();
		// Row 0 is the nearest store to the fix, Bull City Paints.
		shadowOf((ListView) screen.findViewById(R.id.storelist)).performItemClick(0);
		Intent details = shadowOf(screen).getNextStartedActivity();
		DisplayStoreDetailsActivity store = Robolectric.buildActivity(DisplayStoreDetailsActivity.class, details)
				.setup().get();
		assertEquals("Bull City Paints", text(store, R.id.paintMartHeadingTv));
		assertEquals("Bull City Paints\n210 W Main St\nDurham, NC, USA", text(store, R.id.addressLinesContentTv));
		store.findViewById(R.id.directionsBtn).performClick();
		// saddr is the simulated fix as given; daddr is the store's position written with four
		// decimals.
		Intent maps = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("http://maps.google.com/maps?&saddr=35.9968,-78.9017&daddr=35.9960,-78.9030",
				maps.getData().toString());
	}

	@Test
	public void emptySearchShakes_noStoreNearShowsDialog_listAndMapButtonsSwitchViews() {
		StoreLocatorActivity screen = Robolectric.buildActivity(StoreLocatorActivity.class).setup().get();
		View map = screen.findViewById(R.id.mapview), list = screen.findViewById(R.id.storelist),
				none = screen.findViewById(R.id.noResultsFoundLl);
		EditText field = screen.findViewById(R.id.enterZipCityEt);

		// An empty field gives a toast and a shake, and no search starts, so no dialog exists.
		screen.findViewById(R.id.zipCodeCitySearchBtn).performClick();
		assertEquals("Please enter a zipcode or city and state", ShadowToast.getTextOfLatestToast());
		assertNotNull(field.getAnimation());
		assertNull(ShadowDialog.getLatestDialog());

		// no results yet: List shows the no-results view, Map brings the map back
		Button listBtn = screen.findViewById(R.id.listBtn), mapBtn = screen.findViewById(R.id.mapBtn);
		// With no results, List shows the no-results view; each button's background is checked by
		// the drawable resource it was made from, active or inactive.
		listBtn.performClick();
		assertVisible(none, map, list);
		assertEquals(R.drawable.list_btn_active, shadowOf(listBtn.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.map_btn_inactive, shadowOf(mapBtn.getBackground()).getCreatedFromResId());
		mapBtn.performClick();
		assertVisible(map, none, list);
		assertEquals(R.drawable.list_btn_inactive, shadowOf(listBtn.getBackground()).getCreatedFromResId());

		// A zip with no store near it and an unknown place end in the same dialog; after OK, List
		// still shows the no-results view.
		for (String place : new String[] { "99501", "Nowhere, ZZ" }) {
			search(screen, place);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("No store found within 50 miles of current location",
					shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			listBtn.performClick();
			assertVisible(none, map, list);
			mapBtn.performClick();
		}

		// Once a search has found stores, List shows the store list instead of the no-results
		// view.
		search(screen, "27601");
		listBtn.performClick();
		assertVisible(list, map, none);
		mapBtn.performClick();
		assertVisible(map, list, none);
	}

	@Test
	public void withoutNetworkTheScreenSaysSoAndASearchIsCancelled() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile and Wi-Fi are both marked disconnected before the screen is built, so it finds no
		// network during setup.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		StoreLocatorActivity screen = Robolectric.buildActivity(StoreLocatorActivity.class).setup().get();
		assertEquals("Please Turn on your Internt connection!", ShadowToast.getTextOfLatestToast());

		// The search creates its ProgressDialog but dismisses it, so no request is made and
		// waitForSearch returns at once.
		search(screen, "99501");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Types the place, taps Search and lets the dealer service answer. */
	private static void search(StoreLocatorActivity screen, String place) {
		((EditText) screen.findViewById(R.id.enterZipCityEt)).setText(place);
		screen.findViewById(R.id.zipCodeCitySearchBtn).performClick();
		waitForSearch();
	}

	/** Runs the main looper until the search's progress dialog is gone. */
	private static void waitForSearch() {
		// Gives up after 15 s of wall-clock time with an AssertionError.
		long end = System.currentTimeMillis() + 15000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// Returns as soon as the latest dialog is not a ProgressDialog or has been dismissed,
			// so a search that never opened one returns after the first idle.
			if (!(d instanceof ProgressDialog) || !d.isShowing()) {
				return;
			}
			// Pauses 20 ms through SystemClock between passes while the search runs on.
			SystemClock.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("search did not finish");
	}

	/** The list's rows, through the screen's own List button and adapter, by store name. */
	private static void assertRows(StoreLocatorActivity screen, String... names) {
		// Clicks List and, at the end, Map, so the map view is showing again afterwards.
		ListView list = screen.findViewById(R.id.storelist);
		screen.findViewById(R.id.listBtn).performClick();
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], row(screen, i)[0]);
		}
		screen.findViewById(R.id.mapBtn).performClick();
	}

	private static String[] row(StoreLocatorActivity screen, int position) {
		ListView list = screen.findViewById(R.id.storelist);
		// getView with no view to reuse builds a new row, so positions that are off screen can be
		// read too.
		View v = list.getAdapter().getView(position, null, list);
		int[] ids = { R.id.storeHomeImpTv, R.id.storeStreetAddTv, R.id.storeCountryZipTv, R.id.storePhoneNoTv,
				R.id.storeDistanceTv };
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			texts[i] = ((TextView) v.findViewById(ids[i])).getText().toString();
		}
		return texts;
	}

	/** The pins of the last search: the topmost overlay. */
	private static ItemizedOverlay<?> lastPins(MapView map) {
		List<Overlay> overlays = map.getOverlays();
		// Assumes at least one overlay and that the topmost one holds pins; the cast fails
		// otherwise.
		return (ItemizedOverlay<?>) overlays.get(overlays.size() - 1);
	}

	private static void tap(MapView map, GeoPoint at) {
		// Idling first lets the map finish layout, so the projection turns the point into the
		// pixel where its pin is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		Point p = map.getProjection().toPixels(at, null);
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		// Up comes 50 ms after down, at the same pixel, so the map sees a tap rather than a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The first view must be VISIBLE, and the others must be GONE, not merely INVISIBLE.
	 */
	private static void assertVisible(View shown, View... hidden) {
		assertEquals(View.VISIBLE, shown.getVisibility());
		for (View v : hidden) {
			assertEquals(View.GONE, v.getVisibility());
		}
	}

	private static String text(DisplayStoreDetailsActivity store, int id) {
		return ((TextView) store.findViewById(id)).getText().toString();
	}
}
