/*
 * Checks app start and the main menu screens. The splash test sets up the splash activity, opens
 * the database file it wrote and lists sqlite_master to find the six tables the app uses. It then
 * polls the main looper until the splash starts the main menu, and only then checks that all
 * images and palettes are shown. The menu tests click each entry and compare the started
 * activity's class, or, for link buttons, the browser intent's action and URI.
 */
package com.dratato.voc.userinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dratato.voc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

	@Test
	public void splashCopiesDatabaseRevealsImagesThenOpensMainMenu() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

		// Opened read-only under the app's database path as "VOC_DB"; the file must already exist
		// once setup returns.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(splash.getDatabasePath("VOC_DB").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		List<String> tables = new ArrayList<String>();
		Cursor cur = db.rawQuery("select name from sqlite_master where type='table'", null);
		while (cur.moveToNext()) {
			tables.add(cur.getString(0));
		}
		cur.close();
		db.close();
		for (String table : new String[] { "ColorInfo", "HarmonyTable", "collectionInfo", "ShoppingCartDetails",
				"ShoppingCartUserDetails", "FavoriteDetails" }) {
			assertTrue(table, tables.contains(table));
		}
		// Before the wait, the last palette is still INVISIBLE; the images are revealed over time.
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.palette4).getVisibility());

		ShadowActivity shadow = shadowOf(splash);
		Intent next = null;
		// Polls every 100 ms for at most 20 s of wall-clock time, idling the main looper on each
		// pass so that work posted from other threads runs; it stops as soon as an activity has
		// been started.
		for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadow.getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		for (int id : new int[] { R.id.image1, R.id.palette1, R.id.image2, R.id.palette2, R.id.image3,
				R.id.palette3, R.id.image4, R.id.palette4 }) {
			assertEquals(View.VISIBLE, splash.findViewById(id).getVisibility());
		}
		// The splash finishes itself after starting the menu, so Back does not return to it.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainMenuEntriesOpenTheirScreens() {
		Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertOpens(menu, R.id.grabColorLl, SelectImageMenuActivity.class);
		assertOpens(menu, R.id.collectionLl, CollectionMainActivity.class);
		assertOpens(menu, R.id.colorfamilyLl, ColorFamilyActivity.class);
		assertOpens(menu, R.id.menuLinkBtn, MainMenuLinkActivity.class);
		assertOpens(menu, R.id.favoritesTabBtn, FavoriteActivity.class);
		assertOpens(menu, R.id.shoppingCartTabBtn, ShoppingCartLandingActivity.class);
		assertOpens(menu, R.id.storeLocatorTabBtn, StoreLocatorActivity.class);
	}

	@Test
	public void menuLinkButtonsOpenTheBrowserAndCloseFinishes() {
		Activity link = Robolectric.buildActivity(MainMenuLinkActivity.class).setup().get();
		String[] urls = { "http://www.brand.example/", "http://www.facebook.com/examplebrand",
				"http://www.twitter.com/examplebrand" };
		int[] buttons = { R.id.voiceOfColorBtn, R.id.facebookBtn, R.id.twitterBtn };
		// The i-th button must open the i-th URL as an ACTION_VIEW intent.
		for (int i = 0; i < buttons.length; i++) {
			link.findViewById(buttons[i]).performClick();
			Intent sent = shadowOf(link).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, sent.getAction());
			assertEquals(Uri.parse(urls[i]), sent.getData());
		}
		link.findViewById(R.id.closeBtn).performClick();
		// Close only finishes the link screen.
		assertTrue(link.isFinishing());
	}

	private static void assertOpens(Activity from, int viewId, Class<?> screen) {
		// If the click starts nothing, getNextStartedActivity gives null and the chained
		// getComponent throws instead of failing an assertion; the intent is consumed, so the next
		// call sees only its own screen.
		from.findViewById(viewId).performClick();
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}
}
