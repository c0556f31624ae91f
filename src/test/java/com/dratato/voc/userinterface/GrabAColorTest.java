/*
 * Drives grab-a-colour end to end under Robolectric with native graphics, so bitmaps are painted
 * and read for real. Each test puts the shipped database in place and paints a 400 by 400 photo of
 * four horizontal bands from catalogue RGB values. The photo goes through the captured-image
 * screen's Select button, and the activity is built from the intent that button starts. Expected
 * colours are always read from ColorInfo and HarmonyTable through a separate SQLiteDatabase handle
 * on the same file, so assertions follow the shipped data rather than fixed RGB values.
 */
package com.dratato.voc.userinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dratato.voc.R;
import com.dratato.voc.dbhandler.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 7: grab a colour from a photo of four bands of catalogue colours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrabAColorTest {

	/** Band colours, largest band first: heights 160, 120, 80 and 40 of a 400 x 400 photo. */
	static final String[] BANDS = { "101-4", "113-4", "110-4", "107-4" };
	/**
	 * The eight strip views in display order: index 0 and 1 show the current colour, and the
	 * palette starts at index 2.
	 */
	static final int[] STRIPS = { R.id.primaryColorLl, R.id.color2Ll, R.id.color3Ll, R.id.color4Ll, R.id.color5Ll,
			R.id.color6Ll, R.id.color7Ll, R.id.color8Ll };

	/**
	 * Read-write handle on the same database file the app uses, used for expected values and to
	 * fill the cart directly.
	 */
	private SQLiteDatabase db;

	@Before
	public void copyDatabase() throws Exception {
		new DBHelper(RuntimeEnvironment.getApplication()).createDataBase();
		// Opens the file that createDataBase just put at the "VOC_DB" database path.
		db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("VOC_DB").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
	}

	private List<String> strings(String sql, String... args) {
		List<String> out = new ArrayList<String>();
		// Every column of every row is flattened into one list, so one row of three columns comes
		// back as three strings in column order.
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				out.add(c.getString(i));
			}
		}
		c.close();
		return out;
	}

	private int rgb(String number) {
		List<String> v = strings("select rColor, gColor, bColor from ColorInfo where ColorNumber = ?", number);
		// The number must exist in ColorInfo; an unknown number leaves v empty, and get(0) throws
		// IndexOutOfBoundsException.
		return Color.rgb(Integer.parseInt(v.get(0)), Integer.parseInt(v.get(1)), Integer.parseInt(v.get(2)));
	}

	/** Opens grab-a-colour the way the app does: captured-image screen with the photo, then Select. */
	private Activity grab() {
		Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		Paint paint = new Paint();
		int[] bottoms = { 160, 280, 360, 400 };
		// top starts at 0 and the update clause sets it to the band just drawn's bottom, so the
		// bands touch: 0 to 160, 160 to 280, 280 to 360 and 360 to 400.
		for (int i = 0, top = 0; i < BANDS.length; top = bottoms[i++]) {
			paint.setColor(rgb(BANDS[i]));
			canvas.drawRect(0, top, 400, bottoms[i], paint);
		}
		Activity captured = Robolectric.buildActivity(CapturedImageActivity.class,
				new Intent().putExtra("data", photo)).setup().get();
		captured.findViewById(R.id.selectPhotoBtn).performClick();
		Intent next = shadowOf(captured).getNextStartedActivity();
		// visible() lays the views out with real sizes, which the touch helper needs to turn
		// fractions into coordinates.
		return Robolectric.buildActivity(GrabAColorActivity.class, next).setup().visible().get();
	}

	private int strip(Activity a, int i) {
		// Assumes the strip's background is a ColorDrawable; the strips are compared by colour
		// value.
		return ((ColorDrawable) a.findViewById(STRIPS[i]).getBackground()).getColor();
	}

	private int art(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void touch(Activity a, float x, float y) {
		View photo = a.findViewById(R.id.selectColorAbsoluteLayout);
		long t = SystemClock.uptimeMillis();
		// x and y are fractions of the photo view's size, so 0.5, 0.55 on a view 400 high lands at
		// (width / 2, 220) whatever size the layout gives.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
				x * photo.getWidth(), y * photo.getHeight(), 0));
	}

	@Test
	public void mainColoursTapAddToCartAndFavouritesThenFullScreen() {
		Activity a = grab();
		assertEquals(R.drawable.main_colors, art(a, R.id.stripTextDescIv));
		// Strips 0 and 1 show the largest band; strips 2 to 5 show the four bands largest first;
		// strip 6 stays transparent because only four colours were found.
		assertEquals(rgb(BANDS[0]), strip(a, 0));
		assertEquals(rgb(BANDS[0]), strip(a, 1));
		for (int i = 0; i < BANDS.length; i++) {
			assertEquals(BANDS[i], rgb(BANDS[i]), strip(a, i + 2));
		}
		assertEquals(Color.TRANSPARENT, strip(a, 6));

		// tap the second main colour: its name, number, popularity (rating 2) and a flat background
		a.findViewById(STRIPS[3]).performClick();
		assertEquals("Tidewater Glow", text(a, R.id.colorNameNoTv));
		assertEquals("113-4", text(a, R.id.selectColorNumberTv));
		int[] dots = { R.id.popularityIv01, R.id.popularityIv02, R.id.popularityIv03, R.id.popularityIv04,
				R.id.popularityIv05 };
		for (int i = 0; i < 5; i++) {
			assertEquals(i < 2 ? R.drawable.black_circle : R.drawable.semitransparent_black_circle, art(a, dots[i]));
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.popularityRl).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.colorNameRl).getVisibility());
		View photo = a.findViewById(R.id.selectColorAbsoluteLayout);
		// The photo is replaced by a flat fill of the tapped colour, which now leads the palette
		// with 101-4 after it.
		assertEquals(rgb("113-4"), ((ColorDrawable) photo.getBackground()).getColor());
		assertEquals(rgb("113-4"), strip(a, 0));
		assertEquals(rgb("113-4"), strip(a, 2));
		assertEquals(rgb("101-4"), strip(a, 3));

		// add to cart and favourites store the colour and mark its strip
		a.findViewById(R.id.saveToCartBtn).performClick();
		a.findViewById(R.id.saveToFavBtn).performClick();
		assertEquals(List.of("113-4"), strings("select colorNumber from ShoppingCartDetails"));
		assertEquals(List.of("113-4", "Tidewater Glow"), strings("select colorId, colorName from FavoriteDetails"));
		// The marks follow the colour: 113-4 now sits in color3Ll, so the number 3 marks show, and
		// after going back it returns to color4Ll, where inCart4Iv shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.inCart3Iv).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.inFav3Iv).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.inCart4Iv).getVisibility());
		assertEquals(R.drawable.small_cart_black, art(a, R.id.saveToCartBtn));
		assertEquals(R.drawable.big_black_star, art(a, R.id.saveToFavBtn));

		// a touch after a choice opens the full-screen colour
		touch(a, 0.5f, 0.1f);
		Intent full = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowColorFullScreenActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("113-4", full.getStringExtra("colorNumber"));

		// back to main colours: the photo and the strip in its first order, the marks kept
		a.findViewById(R.id.backToMainColorBtn).performClick();
		assertTrue(photo.getBackground() instanceof BitmapDrawable);
		assertEquals(View.GONE, a.findViewById(R.id.colorNameRl).getVisibility());
		for (int i = 0; i < BANDS.length; i++) {
			assertEquals(rgb(BANDS[i]), strip(a, i + 2));
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.inCart4Iv).getVisibility());

		// the cart holds 24 colours at most
		for (int i = 1; i < 24; i++) {
			db.execSQL("insert into ShoppingCartDetails (colorNumber, orderId, emailId) values (?, 'null', 'null')",
					new Object[] { "119-" + i });
		}
		// STRIPS[2] is 101-4 again after going back; adding it is refused with a toast, and the
		// count stays at 24.
		a.findViewById(STRIPS[2]).performClick();
		a.findViewById(R.id.saveToCartBtn).performClick();
		assertEquals("Maximum of 24 colors can be added to shopping cart!", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("24"), strings("select count(*) from ShoppingCartDetails"));
	}

	@Test
	public void touchGivesShadesOfThatColourAndHarmonyGivesItsComplements() {
		Activity a = grab();
		// the second band covers 40% to 70% of the photo's height
		touch(a, 0.5f, 0.55f);
		assertEquals(R.drawable.shades, art(a, R.id.stripTextDescIv));
		assertEquals(R.drawable.shades_btn_active, art(a, R.id.shadesBtn));
		assertEquals(View.VISIBLE, a.findViewById(R.id.bubbleLl).getVisibility());
		assertEquals(rgb("113-4"), strip(a, 0));
		assertEquals(rgb("113-4"), strip(a, 1));
		List<Integer> shades = new ArrayList<Integer>();
		// Every ColorInfo number starting with 113- counts as a shade of the matched colour.
		for (String n : strings("select ColorNumber from ColorInfo where ColorNumber like '113-%'")) {
			shades.add(rgb(n));
		}
		List<Integer> shown = new ArrayList<Integer>();
		for (int i = 1; i < 8; i++) {
			shown.add(strip(a, i));
		}
		// Checking containment both ways compares the two lists as sets, ignoring order and
		// duplicates.
		assertTrue(shown.containsAll(shades) && shades.containsAll(shown));

		// harmony: the matched colour and its five harmony colours
		a.findViewById(R.id.complementBtn).performClick();
		assertEquals(R.drawable.complements, art(a, R.id.stripTextDescIv));
		assertEquals(R.drawable.harmony_btn_active, art(a, R.id.complementBtn));
		assertEquals(R.drawable.shades_btn_inactive, art(a, R.id.shadesBtn));
		// One HarmonyTable row flattened to six values, the matched colour first, then its five
		// harmony colours in column order.
		List<String> harmony = strings("select * from HarmonyTable where ColorNumber = '113-4'");
		assertEquals(6, harmony.size());
		for (int i = 0; i < 6; i++) {
			// Each harmony value is used as the failure message and its catalogue RGB as the
			// expected strip colour, in order from strip 2.
			assertEquals(harmony.get(i), rgb(harmony.get(i)), strip(a, i + 2));
		}
	}
}
