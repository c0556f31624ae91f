/*
 * Robolectric tests that drive the catalogue screens through their views and compare what they
 * show with the bundled SQLite database itself. setUp prepares the database before each test.
 * expected reads rows straight from the database, and cells taps each grid cell to capture the
 * colour number its full-screen intent carries together with the cell's background colour, so both
 * sides give "number:colour" lists that can be compared entry by entry. The other helpers read
 * which drawable a view was loaded from, click adapter items, run a search and press back.
 */
package com.dratato.voc.userinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratato.voc.R;
import com.dratato.voc.constants.Constants;
import com.dratato.voc.dbhandler.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 8-11: collections, harmony collections, colour families and search, full-screen colour. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Runs before each test, because expected opens VOC_DB directly with flags 0, which means
		// read-write without create, and would fail if the file were absent.
		new DBHelper(ctx).createDataBase();
	}

	/** "number:colour" of the rows the query (ColorNumber, r, g, b) returns, read straight from the database. */
	private List<String> expected(String sql, String... args) {
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
				ctx.getDatabasePath("VOC_DB").getPath(), null, 0);
		Cursor cur = db.rawQuery(sql, args);
		List<String> out = new ArrayList<String>();
		while (cur.moveToNext()) {
			// Color.rgb packs the three channels into the same int a ColorDrawable reports, so
			// these strings line up with those built by cells. For example, 101-2 with 238, 160,
			// 160 gives "101-2:" followed by that packed int.
			out.add(cur.getString(0) + ":" + Color.rgb(cur.getInt(1), cur.getInt(2), cur.getInt(3)));
		}
		cur.close();
		db.close();
		return out;
	}

	private static List<String> cells(AdapterView<?> grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is built fresh from the adapter rather than taken from the laid-out grid,
			// so cells outside the visible area are checked too.
			View cell = grid.getAdapter().getView(i, null, grid);
			cell.performClick();
			// getNextStartedActivity removes the start it returns, so each click's intent is read
			// once and the next cell starts from a clean state.
			Intent full = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
			assertEquals(ShowColorFullScreenActivity.class.getName(), full.getComponent().getClassName());
			out.add(full.getStringExtra(Constants.COLORNUMBER_FULLSCREEN) + ":" + color(cell));
		}
		return out;
	}

	private static int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	private static int res(View v) {
		// getCreatedFromResId gives the drawable resource the background was loaded from, which
		// lets the tests compare images by resource ID.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static Intent clickItem(AdapterView<?> grid, int position) {
		// Calls the grid's item listener with the built view as if that position were tapped,
		// passing the position as the id too.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf((Activity) grid.getContext()).getNextStartedActivity();
	}

	@Test
	public void collectionGridOpensACollectionWhoseCellsOpenItsColoursFullScreen() {
		Activity main = Robolectric.buildActivity(CollectionMainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.gridView);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals(HarmonyCollectionActivity.class.getName(), clickItem(grid, 0).getComponent().getClassName());

		Intent open = clickItem(grid, 3);
		assertEquals(CollectionWithoutSubCollectionActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(3, open.getIntExtra(Constants.CALLMAIN_COLLECTION_ACITVITY, -1));
		// a new screen each time, as it reads the position only when created
		assertEquals(0, open.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		Activity historic = Robolectric.buildActivity(CollectionWithoutSubCollectionActivity.class, open).setup().get();
		assertEquals(R.drawable.historic_title, res(historic.findViewById(R.id.collectionNameTv)));
		assertEquals(R.drawable.historic_big, res(historic.findViewById(R.id.collectionDisplayIv)));
		List<String> want = expected("select c.ColorNumber, rColor, gColor, bColor from collectionInfo i "
				+ "join ColorInfo c on c.ColorNumber = i.colorNumber where i.colorCollection = ? order by i.rowid",
				"Historic");
		// Requiring five rows keeps the grid comparison from passing on an empty collection.
		assertEquals(5, want.size());
		assertEquals(want, cells((GridView) historic.findViewById(R.id.collectionGridView)));
	}

	@Test
	public void harmonyGridOpensSubCollectionRowsWhoseSwatchesOpenFullScreen() {
		Activity harmony = Robolectric.buildActivity(HarmonyCollectionActivity.class).setup().get();
		GridView grid = harmony.findViewById(R.id.gridView);
		assertEquals(8, grid.getAdapter().getCount());
		Intent open = clickItem(grid, 2);
		assertEquals(HarmonySubCollectionActivity.class.getName(), open.getComponent().getClassName());
		// The extra joins the harmony prefix and the name at index 2 with " - ".
		assertEquals("Harmony - Desert Spice", open.getStringExtra(Constants.HARMONY_COLLECTION));

		Activity sub = Robolectric.buildActivity(HarmonySubCollectionActivity.class, open).setup().get();
		assertEquals(R.drawable.harmony_title_desert_spice, res(sub.findViewById(R.id.collectionNameTitleTv)));
		assertEquals(R.drawable.desert_spice_big, res(sub.findViewById(R.id.collectionDisplayIv)));
		ListView rows = sub.findViewById(R.id.collectionColorListLv);
		String[] subs = { "Dune", "Paprika", "Canyon" };
		assertEquals(3, rows.getAdapter().getCount());
		int[] swatches = { R.id.color1Iv, R.id.color2Iv, R.id.color3Iv, R.id.color4Iv, R.id.color5Iv };
		View row = null;
		for (int r = 0; r < subs.length; r++) {
			// rows are recycled: the four-colour Canyon row reuses the five-colour Paprika row
			row = rows.getAdapter().getView(r, row, rows);
			assertEquals(subs[r], ((TextView) row.findViewById(R.id.subCollectionTitleTv)).getText().toString());
			List<String> want = expected("select c.ColorNumber, rColor, gColor, bColor from collectionInfo i "
					+ "join ColorInfo c on c.ColorNumber = i.colorNumber where i.colorCollection = ? order by i.rowid",
					"Harmony - Desert Spice - " + subs[r]);
			List<String> got = new ArrayList<String>();
			// All five swatch slots are tapped. Slots past the sub-collection's colour count must
			// be transparent and start nothing, which catches colours left over on a recycled row.
			for (int s = 0; s < 5; s++) {
				View swatch = row.findViewById(swatches[s]);
				swatch.performClick();
				Intent full = shadowOf(sub).getNextStartedActivity();
				if (s < want.size()) {
					got.add(full.getStringExtra(Constants.COLORNUMBER_FULLSCREEN) + ":" + color(swatch));
				} else {
					assertNull("empty swatch opens nothing", full);
					assertEquals(Color.TRANSPARENT, color(swatch));
				}
			}
			assertEquals(want, got);
		}

		// a position past the title images is logged: no list, and the tab bar still works
		Activity past = Robolectric.buildActivity(HarmonySubCollectionActivity.class,
				new Intent(open).putExtra(Constants.SUBCOLLECTION_POSITION, 8)).setup().get();
		// A null adapter shows the list was never filled.
		assertNull(((ListView) past.findViewById(R.id.collectionColorListLv)).getAdapter());
		past.findViewById(R.id.favoritesTabBtn).performClick();
		assertEquals(FavoriteActivity.class.getName(), shadowOf(past).getNextStartedActivity().getComponent().getClassName());
	}

	private static final int[] FAMILY_BUTTONS = { R.id.redBtn, R.id.orangeBtn, R.id.yellowBtn, R.id.greenBtn,
			R.id.blueBtn, R.id.purpleBtn, R.id.blackBtn, R.id.whiteBtn };

	private void assertFamilyShown(Activity act, int family) {
		// Only the shown family's button has its active image; every other button has its inactive
		// one, per the parallel arrays in Constants.
		for (int i = 0; i < FAMILY_BUTTONS.length; i++) {
			assertEquals(i == family ? Constants.arrayOfNormal[i] : Constants.arrayOfInactive[i],
					res(act.findViewById(FAMILY_BUTTONS[i])));
		}
		List<String> want = expected("select ColorNumber, rColor, gColor, bColor from ColorInfo where colorFamily = ?",
				Constants.arrayOfFamilyName[family]);
		// At least 14 colours per family ensures the grid comparison covers a real set, not an
		// empty one.
		assertTrue(want.size() >= 14);
		assertEquals(want, cells((GridView) act.findViewById(R.id.colorFamilyGv)));
	}

	@Test
	public void familyButtonShowsThatFamilysColours() {
		Activity act = Robolectric.buildActivity(ColorFamilyActivity.class).setup().get();
		// The screen opens on index 0 (red); blue and white then check switching forward and to
		// the last family.
		assertFamilyShown(act, 0);
		act.findViewById(R.id.blueBtn).performClick();
		assertFamilyShown(act, 4);
		act.findViewById(R.id.whiteBtn).performClick();
		assertFamilyShown(act, 7);
	}

	private static ListView search(Activity act, String text) {
		EditText et = act.findViewById(R.id.enterColorSearchEt);
		// the field the user types in has the focus (Robolectric reports it only when told)
		shadowOf(act).setCurrentFocus(et);
		et.setText(text);
		act.findViewById(R.id.colorFamilySearchBtn).performClick();
		return act.findViewById(R.id.colorlist);
	}

	/** Name and number, collection, and the popularity circles (1 solid, 0 faded) of a result row. */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder dots = new StringBuilder();
		for (int id : new int[] { R.id.popularityIv1, R.id.popularityIv2, R.id.popularityIv3, R.id.popularityIv4,
				R.id.popularityIv5 }) {
			// Each circle must be one of the two drawables, so a missing or different image fails
			// instead of counting as faded.
			int r = res(row.findViewById(id));
			assertTrue(r == R.drawable.black_circle || r == R.drawable.semitransparent_black_circle);
			dots.append(r == R.drawable.black_circle ? 1 : 0);
		}
		// Gives strings such as "Tidewater Mist  113-2||11000": name and number separated by two
		// spaces, then the collection text, here empty, then the circles, here two solid.
		return ((TextView) row.findViewById(R.id.colorNameNoTv)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.collectionNameTv)).getText() + "|" + dots;
	}

	@Test
	public void searchByPartOfANameOrANumberListsTheMatchesAndARowOpensFullScreen() {
		Activity act = Robolectric.buildActivity(ColorFamilyActivity.class).setup().get();
		ListView list = search(act, "tidewater");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.colorFamilyGv).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.colorFamilyLl).getVisibility());
		// Seven colours match, even though the query is lower case and the names are capitalised,
		// so matching ignores case.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Tidewater Whisper  113-1|Collection: Harmony - Water Beads - Ripple|11111", row(list, 0));
		// A colour that belongs to no collection shows empty text, not the "Collection:" label.
		assertEquals("Tidewater Mist  113-2||11000", row(list, 1));
		// Several collections are listed after one label, separated by ", ".
		assertEquals("Tidewater Tone  113-5|Collection: Outside, Harmony - Tapestry Mosaic - Weave|11111",
				row(list, 4));

		// A colour number also matches; 101-4 gives exactly one row.
		list = search(act, "101-4");
		assertEquals(1, list.getAdapter().getCount());
		// a collection text past 50 characters is cut there
		assertEquals("Cinder Glow  101-4|Collection: Harmony - Al Fresco - Shade, Harmony - Desert Spice...|11000",
				row(list, 0));
		Intent full = clickItem(list, 0);
		assertEquals(ShowColorFullScreenActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("101-4", full.getStringExtra(Constants.COLORNUMBER_FULLSCREEN));
	}

	private static void back(Activity act) {
		// Sends a full down and up pair, as a real key press does.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void emptySearchShakesNoMatchSaysSoAndBackRestoresTheGrid() {
		Activity act = Robolectric.buildActivity(ColorFamilyActivity.class).setup().get();
		EditText et = act.findViewById(R.id.enterColorSearchEt);
		ListView list = search(act, "   ");
		// Text made only of whitespace counts as empty: it gets the prompt toast and a shake
		// animation, and the grid stays visible.
		assertEquals("Please enter a search item", ShadowToast.getTextOfLatestToast());
		assertNotNull(et.getAnimation());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.colorFamilyGv).getVisibility());

		// Green is chosen before the failed search so the back check can prove that family index 3
		// survives the search.
		act.findViewById(R.id.greenBtn).performClick();
		list = search(act, "zzqq");
		assertEquals("No result found for entered text", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(0, list.getAdapter().getCount());

		// The first back only leaves search mode: the list is hidden, the buttons and green grid
		// return and the field is cleared. The second back finishes the screen.
		back(act);
		assertFalse(act.isFinishing());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.colorFamilyLl).getVisibility());
		assertEquals("", et.getText().toString());
		assertFamilyShown(act, 3);
		back(act);
		assertTrue(act.isFinishing());
	}

	private static Activity fullScreen(String number) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowColorFullScreenActivity.class);
		intent.putExtra(Constants.COLORNUMBER_FULLSCREEN, number);
		return Robolectric.buildActivity(ShowColorFullScreenActivity.class, intent).setup().get();
	}

	private static String dots(Activity act) {
		StringBuilder out = new StringBuilder();
		for (int id : new int[] { R.id.popularityIv01, R.id.popularityIv02, R.id.popularityIv03, R.id.popularityIv04,
				R.id.popularityIv05 }) {
			int r = res(act.findViewById(id));
			out.append(r == R.drawable.black_circle ? "B" : r == R.drawable.semitransparent_black_circle ? "b"
					: r == R.drawable.white_circle ? "W" : r == R.drawable.semitransparent_white_circle ? "w" : "?");
		}
		return out.toString();
	}

	/** Checks the cart and favourite icons before and after tapping each. */
	private static void addToCartAndFavourites(Activity act, int cartBefore, int favBefore, int cartAfter,
			int favAfter) {
		View cart = act.findViewById(R.id.saveToCartBtn), fav = act.findViewById(R.id.saveToFavBtn);
		assertEquals(cartBefore, res(cart));
		assertEquals(favBefore, res(fav));
		cart.performClick();
		fav.performClick();
		assertEquals(cartAfter, res(cart));
		assertEquals(favAfter, res(fav));
	}

	@Test
	public void fullScreenShowsTheColourAddsToCartAndFavouritesAndCloses() {
		Activity act = fullScreen("101-2");
		// This light colour pairs with the black text, black circles and black icons checked
		// below; darkColourGetsWhiteTextAndIcons checks the dark case.
		assertEquals(Color.rgb(238, 160, 160), color(act.findViewById(R.id.colorContentRl)));
		// The full-screen layout has no select tab, so the lookup returns null.
		assertNull(act.findViewById(R.id.selectColorTabBtn));
		TextView name = act.findViewById(R.id.colorNameTv);
		assertEquals("Cinder Mist", name.getText().toString());
		assertEquals(Color.BLACK, name.getCurrentTextColor());
		assertEquals("101-2", ((TextView) act.findViewById(R.id.selectColorNumberTv)).getText().toString());
		// BBbbb means two solid and three faded black circles.
		assertEquals("BBbbb", dots(act));
		addToCartAndFavourites(act, R.drawable.cart_black, R.drawable.black, R.drawable.fullscreen_cart_black,
				R.drawable.fullscreen_star_black);
		// Checks the taps in the database as well, not only through the icons.
		DBHelper db = new DBHelper(ctx).open();
		assertTrue(db.colorExistsInShoppingCart("101-2"));
		assertTrue(db.colorExistInFavourites("101-2"));
		db.close();
		act.findViewById(R.id.closeBtn).performClick();
		assertTrue(act.isFinishing());

		// reopened, it shows the colour as saved
		act = fullScreen("101-2");
		assertEquals(R.drawable.fullscreen_cart_black, res(act.findViewById(R.id.saveToCartBtn)));
		assertEquals(R.drawable.fullscreen_star_black, res(act.findViewById(R.id.saveToFavBtn)));
	}

	@Test
	public void darkColourGetsWhiteTextAndIcons() {
		Activity act = fullScreen("101-7");
		assertEquals(Color.WHITE, ((TextView) act.findViewById(R.id.colorNameTv)).getCurrentTextColor());
		assertEquals("WWWWW", dots(act));
		addToCartAndFavourites(act, R.drawable.cart_white, R.drawable.white, R.drawable.fullscreen_cart_white,
				R.drawable.fullscreen_star_white);
	}

	@Test
	public void aTwentyFifthCartColourIsRefused() {
		DBHelper db = new DBHelper(ctx).open();
		for (int i = 1; i <= 24; i++) {
			android.content.ContentValues row = new android.content.ContentValues();
			// Builds 24 distinct numbers, 101-1 to 101-7, then 102-1 and on to 104-3. For example,
			// i = 8 gives (8 + 6) / 7 = 2, so 102, and (8 - 1) % 7 + 1 = 1, giving 102-1.
			row.put("colorNumber", (100 + (i + 6) / 7) + "-" + ((i - 1) % 7 + 1));
			assertTrue(db.addIntoShoppingCartDetails(row));
		}
		db.close();
		// 124-7 is not among the 24 inserted, so the refusal can only come from the count limit,
		// not from a duplicate.
		Activity act = fullScreen("124-7");
		View cart = act.findViewById(R.id.saveToCartBtn);
		cart.performClick();
		assertEquals("Maximum of 24 colors can be added to shopping cart!", ShadowToast.getTextOfLatestToast());
		// The icon stays the unsaved black cart, and the stored count stays at 24.
		assertEquals(R.drawable.cart_black, res(cart));
		db = new DBHelper(ctx).open();
		assertEquals(24, db.getShoppingCartSize());
		assertFalse(db.colorExistsInShoppingCart("124-7"));
		db.close();
	}
}
