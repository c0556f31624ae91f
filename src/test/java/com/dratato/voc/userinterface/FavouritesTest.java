/*
 * Exercises the favourites list, the notes screen and the edit screen under Robolectric, using the
 * app's bundled colour database. Each test first has that database put in place and seeds
 * favourite rows through DBHelper. It then builds an activity and checks the rendered rows,
 * dialogs and started intents against what DBHelper reads back. Helpers find views by id and drain
 * the main looper so that queued layout and dialog work has run before anything is read. The
 * edit-screen tests drive TouchListView with synthetic touch sequences aimed at a row's grabber,
 * and compare the order on screen with the stored order to show that only Done writes changes
 * back.
 */
package com.dratato.voc.userinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratato.voc.R;
import com.dratato.voc.dbhandler.DBHelper;
import com.dratato.voc.utility.TouchListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 12-14: the favourites list, a favourite's notes, and the edit screen. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * Application context shared by every helper, so each DBHelper instance opens the same
	 * database file.
	 */
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Runs before every test, so each test starts from the database as shipped; the expected
		// collection names and ratings below come from that copy.
		new DBHelper(ctx).createDataBase();
	}

	/** Adds favourites as the full-screen and grab-a-colour screens do. */
	private void addFavourites(String... numberAndName) {
		// Each call opens its own helper and closes it afterwards, so no connection stays open
		// while an activity opens the database itself.
		DBHelper db = new DBHelper(ctx).open();
		// Arguments come in number-then-name pairs, hence the step of 2; an odd count reads
		// numberAndName[i + 1] past the end and throws ArrayIndexOutOfBoundsException, and every
		// note starts empty.
		for (int i = 0; i < numberAndName.length; i += 2) {
			db.insertIntoFavourites(numberAndName[i], numberAndName[i + 1], "");
		}
		db.close();
	}

	private void addThree() {
		// Later tests rely on this insertion order: notes position 1 is 101-2, position 2 is
		// 106-7, and a drag from first to last moves 101-1.
		addFavourites("101-1", "Cinder Whisper", "101-2", "Cinder Mist", "106-7", "Apricosa Shadow");
	}

	/** Favourite colour numbers in database order, with their notes. */
	private List<String> stored() {
		DBHelper db = new DBHelper(ctx).open();
		List<String> out = new ArrayList<String>();
		// The size check means an empty table yields an empty list without calling getFavourites.
		if (db.getFavouriteSize() > 0) {
			for (ArrayList<String> row : db.getFavourites()) {
				// Column 0 is the colour number and column 2 the note, so a row noted "For the
				// hall" becomes "101-2:For the hall" while an empty note leaves just "101-1".
				out.add(row.get(0) + (row.get(2).isEmpty() ? "" : ":" + row.get(2)));
			}
		}
		db.close();
		return out;
	}

	private static void idle() {
		// Runs every task already queued on the main looper, so posted layout, click and dialog
		// work has finished before the caller reads views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The name-and-number text of each row shown. */
	private static List<String> rows(ListView lv) {
		// Idles first because getChildCount only counts rows the ListView has actually laid out,
		// not every adapter item.
		idle();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Trimming drops only the outer whitespace, so the inner spacing is still compared:
			// two spaces on the list screen, three on the edit screen.
			out.add(((TextView) lv.getChildAt(i).findViewById(R.id.colorNameNoTv)).getText().toString().trim());
		}
		return out;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static int background(View parent, int id) {
		// The shadow reports which drawable resource the background was created from, so
		// assertions compare R.drawable ids rather than pixels.
		return shadowOf(parent.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static Intent next(Activity a) {
		// Each call takes the next recorded start off the shadow's queue, so two calls in a row
		// return two different intents.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void clickDialog(int which) {
		// Acts on the most recently shown dialog, so call it straight after the click that opens
		// the dialog; which is a DialogInterface.BUTTON_ constant.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		idle();
	}

	@Test
	public void withNoFavouritesTheListSaysSoAndHidesEdit() {
		Activity list = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// With an empty favourites table the screen opens a message dialog at once, and the list
		// has no items.
		assertTrue(d.isShowing());
		assertEquals("No colors saved in Favorites", shadowOf(d).getMessage().toString());
		assertEquals(View.GONE, list.findViewById(R.id.editFavoriteBtn).getVisibility());
		assertEquals(0, ((ListView) list.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void listShowsEachFavouriteAddsToCartAndOpensNotes() {
		addFavourites("101-1", "Cinder Whisper", "101-2", "Cinder Mist");
		FavoriteActivity list = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView lv = list.getListView();
		// Going through rows lays the list out, so the child views read next exist.
		assertEquals(Arrays.asList("Cinder Whisper  101-1", "Cinder Mist  101-2"), rows(lv));
		assertEquals(View.VISIBLE, list.findViewById(R.id.editFavoriteBtn).getVisibility());
		View first = lv.getChildAt(0), second = lv.getChildAt(1);
		assertEquals(" ", text(first, R.id.collectionNameTv));
		assertEquals("Collection : Harmony - Water Beads - Lagoon", text(second, R.id.collectionNameTv));
		assertEquals("Popularity :", text(second, R.id.popularityTv));
		// 101-1 is rated 5, 101-2 is rated 2
		int[] circles = { R.id.popularityIv1, R.id.popularityIv2, R.id.popularityIv3, R.id.popularityIv4,
				R.id.popularityIv5 };
		// Rating 5 gives five solid circles on the first row; rating 2 gives solid circles for i =
		// 0 and 1 and semitransparent ones for i = 2 to 4 on the second.
		for (int i = 0; i < 5; i++) {
			assertEquals(R.drawable.black_circle, background(first, circles[i]));
			assertEquals(i < 2 ? R.drawable.black_circle : R.drawable.semitransparent_black_circle,
					background(second, circles[i]));
		}

		View add = second.findViewById(R.id.addToCartBtn);
		assertEquals(View.VISIBLE, add.getVisibility());
		// One click both stores the colour in the cart and hides the button on that row only.
		add.performClick();
		assertEquals(View.GONE, add.getVisibility());
		DBHelper db = new DBHelper(ctx).open();
		assertTrue(db.colorExistsInShoppingCart("101-2"));
		assertFalse(db.colorExistsInShoppingCart("101-1"));
		db.close();
		// a new list keeps the button hidden for the colour in the cart only
		ListView again = Robolectric.buildActivity(FavoriteActivity.class).setup().get().getListView();
		// Called only to lay the new list out; its text is not checked again.
		rows(again);
		assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.addToCartBtn).getVisibility());
		assertEquals(View.GONE, again.getChildAt(1).findViewById(R.id.addToCartBtn).getVisibility());

		// The tapped row's position, 1, is passed through as the "position" extra.
		lv.performItemClick(second, 1, 1);
		Intent notes = next(list);
		assertEquals(FavoritesNotesActivity.class.getName(), notes.getComponent().getClassName());
		assertEquals(1, notes.getIntExtra("position", -1));
		list.findViewById(R.id.editFavoriteBtn).performClick();
		assertEquals(FavoriteDeleteActivity.class.getName(), next(list).getComponent().getClassName());
	}

	@Test
	public void notesAreSavedShownAgainClearedAndTheColourOpensFullScreen() {
		addThree();
		// Position 1 is the second favourite in database order, 101-2 Cinder Mist.
		Intent open = new Intent(ctx, FavoritesNotesActivity.class).putExtra("position", 1);
		Activity notes = Robolectric.buildActivity(FavoritesNotesActivity.class, open).setup().get();
		assertEquals("Cinder Mist", text(notes, R.id.colorNameNumberTv));
		assertEquals("101-2", text(notes, R.id.favColorNumTv));
		assertEquals("Collection : Harmony - Water Beads - Lagoon", text(notes, R.id.collectionTv));
		assertEquals(View.VISIBLE, notes.findViewById(R.id.collectionTv).getVisibility());
		assertEquals(View.INVISIBLE, notes.findViewById(R.id.savedInCartIconIv).getVisibility());

		EditText et = (EditText) notes.findViewById(R.id.notesEt);
		et.setText("For the hall");
		// Save stores the note, shows a toast and finishes the screen in the same click.
		notes.findViewById(R.id.saveBtn).performClick();
		assertEquals("Note saved", ShadowToast.getTextOfLatestToast());
		assertTrue(notes.isFinishing());
		// Only the middle row carries a note; the others keep their empty note and so show as bare
		// numbers.
		assertEquals(Arrays.asList("101-1", "101-2:For the hall", "106-7"), stored());

		// Rebuilt from the same intent to show that the saved note is loaded back into the field.
		notes = Robolectric.buildActivity(FavoritesNotesActivity.class, open).setup().get();
		et = (EditText) notes.findViewById(R.id.notesEt);
		assertEquals("For the hall", et.getText().toString());
		notes.findViewById(R.id.clearBtn).performClick();
		assertEquals("", et.getText().toString());

		// Tapping the name-and-number area opens the full-screen colour, passing the colour number
		// as a string extra.
		notes.findViewById(R.id.colorNumberNameRl).performClick();
		Intent full = next(notes);
		assertEquals(ShowColorFullScreenActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("101-2", full.getStringExtra("colorNumber"));
	}

	@Test
	public void aDarkColourIsShownInWhiteWithItsCartIcon() {
		addThree();
		DBHelper db = new DBHelper(ctx).open();
		// A cart row holding only colorNumber is enough to put 106-7 in the cart for this screen.
		ContentValues cv = new ContentValues();
		cv.put("colorNumber", "106-7");
		db.addIntoShoppingCartDetails(cv);
		db.close();
		// Position 2 is the third favourite, 106-7.
		Intent open = new Intent(ctx, FavoritesNotesActivity.class).putExtra("position", 2);
		Activity notes = Robolectric.buildActivity(FavoritesNotesActivity.class, open).setup().get();
		// For 106-7 the screen switches to white: white text, the white cart icon and white rating
		// circles.
		assertEquals(Color.WHITE, ((TextView) notes.findViewById(R.id.colorNameNumberTv)).getCurrentTextColor());
		assertEquals(View.VISIBLE, notes.findViewById(R.id.savedInCartIconIv).getVisibility());
		assertEquals(R.drawable.small_cart_white, background(notes.findViewById(R.id.colorNumberNameRl), R.id.savedInCartIconIv));
		assertEquals(R.drawable.white_circle, background(notes.findViewById(R.id.colorNumberNameRl), R.id.popularityIv1));
	}

	/** Sends a gesture to the list: down at the given row's grabber, then moves to each point, then up. */
	private static void gesture(TouchListView lv, int row, int... points) {
		View grabber = lv.getChildAt(row).findViewById(R.id.grabberIv);
		Rect r = new Rect(0, 0, grabber.getWidth(), grabber.getHeight());
		// Converts the grabber's own rectangle into list coordinates, so the down event below
		// lands on the grabber's centre as the list sees it.
		lv.offsetDescendantRectToMyCoords(grabber, r);
		long t = SystemClock.uptimeMillis();
		float x = r.centerX(), y = r.centerY();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Points are x, y pairs; each move is stamped 100 ms after the one before so the sequence
		// has increasing event times.
		for (int i = 0; i < points.length; i += 2) {
			x = points[i];
			y = points[i + 1];
			t += 100;
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The up event is sent at the last position reached, or at the grabber's centre when no
		// points were given.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static int middle(ViewGroup lv, int row) {
		View v = lv.getChildAt(row);
		// Vertical midpoint of a laid-out row in list coordinates; a row from 100 to 200 gives
		// 150.
		return (v.getTop() + v.getBottom()) / 2;
	}

	@Test
	public void dragReordersSlideRemovesAndDoneWritesItBack() {
		addThree();
		FavoriteDeleteActivity edit = Robolectric.buildActivity(FavoriteDeleteActivity.class).setup().get();
		TouchListView lv = (TouchListView) edit.getListView();
		assertEquals(Arrays.asList("Cinder Whisper   101-1", "Cinder Mist   101-2", "Apricosa Shadow   106-7"),
				rows(lv));

		// a touch outside the grabber does not drag
		int x = lv.getWidth() / 2;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, middle(lv, 0), 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, middle(lv, 2), 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, middle(lv, 2), 0));
		assertEquals(Arrays.asList("Cinder Whisper   101-1", "Cinder Mist   101-2", "Apricosa Shadow   106-7"),
				rows(lv));

		// the first row dragged by its grabber onto the last
		gesture(lv, 0, 20, middle(lv, 1), 20, middle(lv, 2));
		assertEquals(Arrays.asList("Cinder Mist   101-2", "Apricosa Shadow   106-7", "Cinder Whisper   101-1"),
				rows(lv));
		// After the drop no row is left hidden, including the one that was dragged.
		for (int i = 0; i < lv.getChildCount(); i++) {
			assertEquals(View.VISIBLE, lv.getChildAt(i).getVisibility());
		}

		// a short sideways slide is a drag in place; one past half the width removes the row
		gesture(lv, 1, lv.getWidth() / 3, middle(lv, 1));
		assertEquals(3, rows(lv).size());
		gesture(lv, 1, lv.getWidth() - 5, middle(lv, 1));
		assertEquals(Arrays.asList("Cinder Mist   101-2", "Cinder Whisper   101-1"), rows(lv));
		// Reordering and removal have changed only the screen; the table still has its first
		// order.
		assertEquals(Arrays.asList("101-1", "101-2", "106-7"), stored());

		// Done writes the on-screen order back: 101-2 then 101-1, with 106-7 gone.
		edit.findViewById(R.id.doneFavoriteBtn).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Arrays.asList("101-2", "101-1"), stored());
		ListView list = Robolectric.buildActivity(FavoriteActivity.class).setup().get().getListView();
		assertEquals(Arrays.asList("Cinder Mist  101-2", "Cinder Whisper  101-1"), rows(list));
	}

	@Test
	public void deleteAsksAndYesDeletesTheTappedRowEvenAfterADragNoKeeps() {
		addThree();
		FavoriteDeleteActivity edit = Robolectric.buildActivity(FavoriteDeleteActivity.class).setup().get();
		TouchListView lv = (TouchListView) edit.getListView();
		rows(lv);
		lv.getChildAt(1).findViewById(R.id.deleteFavBtn).performClick();
		assertEquals("Are you sure you want to delete the item?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No closes the dialog without touching the table or the list.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("101-1", "101-2", "106-7"), stored());
		assertEquals(3, rows(lv).size());

		// after the first row is dragged onto the last, Yes on the second row deletes the colour it shows
		gesture(lv, 0, 20, middle(lv, 1), 20, middle(lv, 2));
		assertEquals("Apricosa Shadow   106-7", rows(lv).get(1));
		lv.getChildAt(1).findViewById(R.id.deleteFavBtn).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("101-1", "101-2"), stored());
		// After the delete the list is reloaded from the table, so the dragged order is dropped
		// and 101-1 is first again.
		assertEquals(Arrays.asList("Cinder Whisper   101-1", "Cinder Mist   101-2"), rows(lv));
	}
}
